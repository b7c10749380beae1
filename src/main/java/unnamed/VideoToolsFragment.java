/*
 * Hosts one video tool at a time, chosen by the "video_opt" argument: GIF conversion, compression,
 * speed change, MP3 extraction, reversal or music replacement. The source plays in a VideoView
 * preview, and for music replacement the picked track plays in a looping ExoPlayer while the video
 * is muted. The apply button goes through performAction to a method that builds FFmpeg arguments
 * and runs them. Each run shows the export dialog, turns FFmpeg log lines into a percentage of
 * videoDurationInMillis, and on success opens the share screen. The shared isSaveProcessStart flag
 * blocks a second export while one runs, and FFprobe output supplies the video and audio durations
 * that drive progress and looping.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFprobe;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ui.AudioVideoApplication;
import com.ui.activity.ShareImgActivity;
import com.ui.obLogger.ObLogger;
import com.ui.view.MyCardView;
import com.ui.view.SeekbarWithIntervals;
import com.video.editor.converter.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Pattern;

import pl.droidsonroids.gif.GifImageView;

public class VideoToolsFragment extends BaseFragment implements View.OnClickListener, Player.EventListener {

    /**
     * Result codes the audio picker returns with RQ_CODE_PICK_AUDIO, and onActivityResult branches
     * on them. NONE clears the chosen music, TRIMMER_AUDIO carries a trimmed file, and
     * CLOSE_TRIMMER drops the session token.
     */
    public static final int RESULT_CODE_CLOSE_TRIMMER = 66666;
    public static final int RESULT_CODE_NONE = 33333;
    public static final int RESULT_CODE_TRIMMER_AUDIO = 44444;
    public static String logTag = "VideoToolsFragment";
    /**
     * Request code passed to the picker's launch; onActivityResult ignores results that carry any
     * other request code.
     */
    public final int RQ_CODE_PICK_AUDIO = 111;
    public GifImageView imageViewTest;
    public FrameLayout frameLayout, layoutFHostFragment;
    public AdvertiseHandler advertiseHandler;
    /**
     * Tool number read from the "video_opt" argument. onCreate, onCreateView and performAction all
     * switch on it, for example 1 with the GIF strings and 9 with the change-music strings.
     */
    public int selectedOpt;
    /**
     * Raw path of the source file from the "img_path" argument. The preview gets it converted to a
     * file URI, while the FFmpeg commands use it as is.
     */
    public String VIDEO_PATH = null;
    public VideoView videoView;
    public TextView textSize, textTime, textTimeSelection;
    public ImageView ivPlayPause;
    /**
     * Picked music. performAction treats an empty title, a zero length and an empty path together
     * as no selection.
     */
    public String audioPath = "";
    public String audioTitle = "";
    /**
     * Music length. onActivityResult writes it in seconds, and getAudioDuration later overwrites
     * it with milliseconds from FFprobe or the media metadata.
     */
    public float audioDuration = 0;
    public ProgressBar progressBar;
    public LinearLayout layMainContent;
    public Button btnApplyTool;
    public long startTime = 0;
    public long endTime = 0;
    /**
     * True from the moment an export starts until its callback reports success, cancel or failure;
     * performAction starts no other tool while it is set.
     */
    public boolean isSaveProcessStart = false;
    /**
     * Source length, used as the denominator in parseProgress and as the target length in
     * writeConcatList. It starts from the "video_duration" argument, then getVideoDuration
     * replaces it, and for reversal the file's metadata replaces it again.
     */
    public long videoDurationInMillis = 0;
    /**
     * Highest progress percentage shown so far; log lines that parse lower are ignored, so the bar
     * never moves backward.
     */
    public int tempProgress = 0;
    //Audio Selection
    public CardView layMusicView;
    public ImageView btnRemove, btnList;
    public TextView valueMusicTitle, valueMusicDuration, emptyView;
    /**
     * Builds ExoPlayer sources for the music. initMusicPlayer creates it, so that call must come
     * before any prepareExoPlayer call.
     */
    public ExtractorMediaSource.Factory audioSource;
    public boolean isFromShare = false;
    /**
     * Pixel size reported by the preview's size callback. showCompressDialog and compressVideo
     * choose resolutions from vHeight, which stays 0 until the first callback.
     */
    public int vWidth, vHeight;

    public SimpleExoPlayer exoPlayer;
    /**
     * File URI of the picked music. When it is non-empty, playMusic plays the music and mutes the
     * video, and writeConcatList writes this value into the concat list.
     */
    public String musicFilePath = "", musicFileTitle = "";
    public float musicDurationInSec = 6f;
    public SlideShowUtility slideShowUtility;
    public AppStorage storage;
    /**
     * Absolute path of the concat list file that writeConcatList fills and the change-music
     * command reads as its second input.
     */
    public String audio_list = "";
    /**
     * The export dialog currently shown. showExportingDialog overwrites this field, so the
     * previous dialog must be dismissed before a new one is opened.
     */
    public AlertDialog dialog;
    public TextView exportProgressText;
    public ProgressBar exportProgressBar;
    public ImageLoader imageLoader;
    /**
     * Output path that executeCommand's completion callback reads back to open the share screen or
     * to delete a cancelled file.
     */
    public String outPathVideoToMp3 = "";
    public SeekbarWithIntervals SeekbarWithIntervals = null;
    public boolean isReverse = false;
    public boolean isFail = false;
    public String EXT = "";


    /**
     * Returns the cached seekbar. If onCreateView has not assigned it yet, it is looked up in the
     * host activity's views.
     */
    public final SeekbarWithIntervals getSeekbarWithIntervals() {
        if (SeekbarWithIntervals == null) {
            SeekbarWithIntervals = baseActivity.findViewById(R.id.seekbarWithIntervals);
        }
        return SeekbarWithIntervals;
    }

    public boolean isDontActivity = false;
    public CardView layNativeView;
    public InterstitialAd mInterstitialAd;

    /**
     * Shared by both GIF passes, so the palette and the final render see the same frames: 15
     * frames per second, 320 pixels wide, height kept in proportion (-1), Lanczos scaling.
     */
    public String filters = "fps=15,scale=320:-1:flags=lanczos";
    public Gson gson;
    public TextView valueSelected;
    /**
     * Output path for executeCommandWithProgress; its cancel branch deletes the partial file at
     * this path.
     */
    public String outPath = "";

    /**
     * Builds arguments that keep the video of input 0 and take the audio from the concat list at
     * input 1. -f concat and -safe 0 apply to that second input, so absolute paths in the list are
     * accepted. -shortest stops at the shorter stream, so repeated music ends with the video.
     */
    public static String[] appendOverlayImage_AudioOnVideo(String inputVideo, String audioList, String output) {
        ObLogger.info(logTag, "appendOverlayImage_AudioOnVideo:  inputVideo : " + inputVideo + "\n audioList : " + audioList + "\n output : " + output);
        return new String[]{"-i", inputVideo, "-hide_banner", "-f", "concat", "-safe", "0", "-i", audioList, "-map", "0:v", "-map", "1:a", "-strict", "experimental", "-preset", "veryfast", "-shortest", output};
    }

    /**
     * Releases the preview first, then stops and releases the music player. onDestroy calls it,
     * and neither player is used again after that.
     */
    public final void releasePlayers() {
        if (videoView != null) {
            videoView.release();
        }
        stopMusic();
        releaseMusic();
    }

    /**
     * Clears the music fields and swaps the music card back to the empty prompt; callers clear
     * musicFilePath themselves.
     */
    public final void resetAudioSelection() {
        audioTitle = "";
        audioDuration = 0;
        audioPath = "";
        layMusicView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when the interstitial was never created. That is the case for ad-free users,
     * because initInterstitialAd returns before creating it.
     */
    public final void loadInterstitialAd() {
        if (mInterstitialAd != null) {
            final AdRequest adRequest = advertiseHandler.initAdRequest();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Restarts the preview from the beginning but pauses the music. The music plays again only
     * when playVideo calls playMusic.
     */
    public final void restartVideo() {
        ObLogger.info(logTag, "restartVideo: ");
        if (videoView != null) {
            videoView.restart();
        }
        pauseMusic();
    }

    /**
     * Offers 360p plus each standard height below the source height. For vHeight 1080 the list is
     * 360p, 480p, 720p. For vHeight 480, or 0 before the size is known, only 360p qualifies, so
     * 240p is put in front to give at least two choices. The chosen label goes to compressVideo.
     */
    public final void showCompressDialog() {
        final ArrayList<String> listResolution = new ArrayList<>();
        listResolution.add("360p");
        if (vHeight > 480) {
            listResolution.add("480p");
        }
        if (vHeight > 720) {
            listResolution.add("720p");
        }
        if (vHeight > 1080) {
            listResolution.add("1080p");
        }
        if (listResolution.size() < 2) {
            listResolution.add(0, "240p");
        }
        AppDialog optionDialog = OptionListDialog.newInstance(listResolution, "Select a compress mode", false);
        optionDialog.setDialogClickListener(new DialogClickListener() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which, Object data) {
                // The selected label arrives as data; a null or empty selection starts nothing.
                if (data != null && data.toString().length() > 0) {
                    String selectedOutputRes = data.toString();
                    compressVideo(VIDEO_PATH, selectedOutputRes);
                }
            }
        });
        AppDialog.showDialog(optionDialog, baseActivity);
    }

    /**
     * Yes drops the music and restores the video's own sound; No leaves everything unchanged.
     */
    public final void showDeleteDialog() {
        AppDialog appDialog = ConfirmDialogFactory.createConfirmDialog("Delete", "Are you sure?", "Yes", "No");
        appDialog.setDialogClickListener(new DialogClickListener() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which, Object data) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    resetAudioSelection();
                    musicFilePath = "";
                    unMuteVideoPlayer();
                }
            }
        });
        AppDialog.showDialog(appDialog, baseActivity);
    }

    /**
     * Builds a non-cancellable progress dialog that starts indeterminate. updateExportProgress
     * later fills its bar and text through the exportProgressBar and exportProgressText fields
     * assigned here. Nothing is shown once the activity is no longer alive, and any failure while
     * building the dialog is only printed.
     */
    public final void showExportingDialog() {
        ObLogger.info(logTag, "showExportingDialog: hiiiiiii");
        if (AppIntentUtils.isActivityAlive(baseActivity)) {
            try {
                ObLogger.info(logTag, "showExportingDialog: explorting dialog ===");
                final View inflate = getLayoutInflater().inflate(R.layout.obaudiopicker_dialog_download, null);
                ObLogger.info(logTag, "showExportingDialog: explorting dialog ===");
                layNativeView = inflate.findViewById(R.id.layNativeView);
                exportProgressBar = inflate.findViewById(R.id.progressBar);
                exportProgressText = inflate.findViewById(R.id.txtProgress);
                exportProgressBar.setIndeterminate(true);
                ObLogger.info(logTag, "showExportingDialog: Progress Text ====>>>");
                exportProgressBar.setIndeterminate(true);
                AlertDialog.Builder alertDialogBuilder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    alertDialogBuilder = new AlertDialog.Builder(baseActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    alertDialogBuilder = new AlertDialog.Builder(baseActivity);
                }

                // Users without the ad-free purchase get a native ad inside the dialog; purchasers
                // get the ad container hidden.
                if (!SessionManager.getInstance().isPurchasedAdFree()) {
                    if (layNativeView != null) {
                        layNativeView.setVisibility(View.VISIBLE);
                    }
                    final FrameLayout adViewF = inflate.findViewById(R.id.adView_F);
                    final AdvertiseHandler advertiseHandler = new AdvertiseHandler(baseActivity);
                    advertiseHandler.loadNativeAd(adViewF, R.string.native_ad1_video_export, 3, false, false);
                } else {
                    if (layNativeView != null) {
                        layNativeView.setVisibility(View.GONE);
                    }
                }

                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setView(inflate);
                // Cancel dismisses the dialog itself and asks the FFmpeg executor to stop. The run
                // then ends in the completion callback's cancel branch, which deletes the output
                // but does not touch the dialog.
                alertDialogBuilder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.dismiss();
                        isSaveProcessStart = false;
                        FFmpegExecutor.cancel();
                    }
                });
                // show() returns the dialog, which is kept so dismissExportDialog and later
                // exports can close it.
                dialog = alertDialogBuilder.show();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the export dialog only while it is showing. A failure, for example once the window is
     * gone, is logged rather than thrown.
     */
    public final void dismissExportDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                    ObLogger.info(logTag, "completeExporting: ");
                } catch (Throwable e) {
                    AppIntentUtils.logException(e);
                }
            }
        }
    }

    /**
     * The option index picks the reverse mode: 0 reverses the picture only, 1 also reverses the
     * sound. The dialog is shown only while the activity is alive and the fragment is attached.
     */
    public final void showReverseDialog() {
        try {
            ArrayList<String> listResolution = new ArrayList<>();
            listResolution.add("Reverse Video");
            listResolution.add("Reverse Audio with Video");
            AppDialog optionDialog = OptionListDialog.newInstance(listResolution, "Select option", false);
            optionDialog.setDialogClickListener(new DialogClickListener() {
                @Override
                public void onDialogClick(DialogInterface dialog, int which, Object data) {
                    switch (which) {
                        case 0:
                            generateReverseVideo(VIDEO_PATH, 0);
                            break;
                        case 1:
                            generateReverseVideo(VIDEO_PATH, 1);
                            break;
                    }
                }
            });
            if (AppIntentUtils.isActivityAlive(baseActivity) && isAdded()) {
                AppDialog.showDialog(optionDialog, baseActivity);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public VideoToolsFragment() {

    }

    /**
     * stop(true) also resets the player, so the music must be prepared again before it can play.
     */
    public final void stopMusic() {
        if (exoPlayer != null) {
            exoPlayer.stop(true);
        }
    }

    /**
     * Sets full volume and play-when-ready, so the music sounds as soon as the player is ready.
     */
    public final void unMuteMusicPlayer() {
        ObLogger.info(logTag, "[unMuteMusicPlayer] ");
        if (exoPlayer != null) {
            exoPlayer.setVolume(1f);
            exoPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Restores the preview's sound and stops the music, so the two tracks never play together. If
     * the preview does not exist, it is set up again from VIDEO_PATH with autoplay.
     */
    public final void unMuteVideoPlayer() {
        ObLogger.info(logTag, "[unMuteVideoPlayer] ");
        if (videoView != null) {
            videoView.setVolume(1.0F);
        } else {
            setVideoView(VIDEO_PATH, true);
        }
        stopMusic();
    }

    /**
     * Points the preview at filePath and fills the size, length and resolution labels. When music
     * has been picked, getAudioDuration runs first and prepares the music player; otherwise any
     * music is stopped. The prepared callback decides between play and pause. The size callback
     * records vWidth and vHeight for the compress options. Any exception is printed and can leave
     * the labels partly filled.
     */
    public final void setVideoView(String filePath, final boolean isAutoPlay) {
        ObLogger.info(logTag, "setVideoView: " + filePath);
        if (musicFilePath != null && !musicFilePath.isEmpty()) {
            getAudioDuration(musicFilePath);
        } else {
            stopMusic();
        }
        progressBar.setVisibility(View.VISIBLE);
        try {
            File file = FileUtils.getFile(filePath);
            // The size is shown in megabytes above 1000 KB, otherwise in kilobytes. For 2,560,000
            // bytes: 2500 KB is above 1000, so 2500 / 1024 shows 2.44 MB. 800,000 bytes shows
            // 781.25 KB.
            float size = file.length() / 1024f;
            if (size > 1000) {
                textSize.setText(String.format("%1$.2f %2$s", size / 1024, baseActivity.getString(R.string.megabyte)));
            } else {
                textSize.setText(String.format("%1$.2f %2$s", size, baseActivity.getString(R.string.kilobyte)));
            }

            long duration = FileUtils.getMediaDuration(baseActivity, Uri.fromFile(FileUtils.getFile(filePath)));
            textTime.setText(MediaUtils.formatTimestamp(duration));

            videoView.setVideoURI(Uri.parse(filePath));
            // Loading finishes asynchronously; the spinner made visible above is hidden only once
            // preparation completes.
            videoView.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared() {
                    ObLogger.info(logTag, "onPrepared()");
                    if (isAutoPlay) {
                        playVideo();
                    } else {
                        videoView.pause();
                    }
                    progressBar.setVisibility(View.GONE);
                }
            });

            videoView.setOnVideoSizedChangedListener(new OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
                    ObLogger.info(logTag, "onVideoSizeChanged: " + width + "*" + height + "\tRatio:" + pixelWidthHeightRatio);
                    vWidth = width;
                    vHeight = height;
                    // The resolution label and the host card's ratio follow the decoded size; 1920
                    // by 1080, for example, gives a ratio of about 1.78.
                    textTimeSelection.setText(width + " X " + height);
                    try {
                        ((MyCardView) getView().findViewById(R.id.layoutFHostFront)).setCollageViewRatio((float) width / height);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs one FFmpeg command and drives the export dialog from its log. Statistics are reset and
     * tempProgress zeroed before the dialog opens, so values from a previous run don't carry over.
     * The shown progress stays at 99 or below until the success branch sets 100. On success the
     * share screen opens with the output, a cancel deletes the output, and any other code shows an
     * error. An empty argument array starts nothing.
     */
    public final void executeCommand(String[] cmd, String output) {
        // Kept in a field because the completion callback reads it back later.
        outPathVideoToMp3 = output;
        if (cmd.length != 0) {
            try {
                isSaveProcessStart = true;
                hideProgressBar();
                pauseVideo();
                Config.resetStatistics();
                tempProgress = 0;
                showExportingDialog();
                startTime = System.currentTimeMillis();
                Config.enableLogCallback(new StatisticsCallback() {
                    @Override
                    public void apply(ExecutionLogMessage message) {

                        // The callback may run off the UI thread, and updateExportProgress touches
                        // views, so parsing and updating are posted to the UI thread.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int progress = parseProgress(message.getText());
                                // Lower values are skipped, including the 0 returned for lines
                                // without a time.
                                if (progress >= tempProgress) {
                                    tempProgress = progress;
                                    updateExportProgress(tempProgress > 99 ? 99 : tempProgress);
                                }
                            }
                        });
                    }
                });

                ObLogger.info(logTag, "Cmd Start:-3 ");

                FFmpegExecutor.executeAsync(cmd, new LongIntCallback() {
                    @Override
                    public void onEvent(long executionId, int returnCode) {
                        ObLogger.info(logTag, "apply:- ");
                        // 0 is FFmpeg's success code. The flag is cleared before the share screen
                        // opens, and opening it finishes the activity.
                        if (returnCode == 0) {
                            ObLogger.info(logTag, "Command execution completed successfully.");
                            isSaveProcessStart = false;
                            tempProgress = 0;
                            updateExportProgress(100);
                            dismissExportDialog();
                            openShareScreen(outPathVideoToMp3);
                            endTime = System.currentTimeMillis();
                            long diff = ((endTime - startTime));
                            ObLogger.error(logTag, "Time elapsed: " + diff / 1000 + " seconds");
                        } else if (returnCode == 255) {
                            // 255: cancelled from the export dialog
                            ObLogger.info(logTag, "Command execution cancelled by user.");
                            tempProgress = 0;
                            isSaveProcessStart = false;
                            // The cancel button has already dismissed the dialog, so only the
                            // partial output is removed here.
                            MediaUtils.deleteFile(outPathVideoToMp3);
                        } else {
                            // Any other return code counts as a failure: the dialog closes, the
                            // flag clears and a snackbar reports the error.
                            dismissExportDialog();
                            isSaveProcessStart = false;
                            Snackbar.make(videoView, R.string.err_process_video, Snackbar.LENGTH_LONG).show();
                        }
                    }
                });
            } catch (Throwable e) {
                hideProgressBar();
                e.printStackTrace();
            }
        }
    }

    /**
     * Extracts the first "Duration: h:mm:ss.xx" value from FFprobe or FFmpeg output and returns it
     * in milliseconds. For "Duration: 00:01:05.50" the parts 0, 1 and 5.50 give (0 + 60 + 5.5) *
     * 1000 = 65500. It returns 0 when there is no match, when the match is empty (as with "N/A"),
     * or when the text fails to parse.
     */
    public final int parseDuration(String message) {
        float duration = 0;
        Pattern pattern = Pattern.compile("(?<=Duration: )[\\d:.]*");
        String durationText = "";
        Scanner sc = new Scanner(message);
        try {
            // Horizon 0 lets the scanner search the whole message rather than a bounded prefix.
            durationText = sc.findWithinHorizon(pattern, 0);
            if (durationText != null && !durationText.isEmpty()) {
                String[] durationTextSplit = durationText.split(":");
                duration = (Integer.parseInt(durationTextSplit[0]) * 3600 + Integer.parseInt(durationTextSplit[1]) * 60 + Float.parseFloat(durationTextSplit[2])) * 1000;
                ObLogger.error(logTag, "======= DURATION ========" + duration);
                return (int) duration;
            } else {
                return 0;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return (int) duration;
    }

    /**
     * Turns the "time=" position in an FFmpeg progress line into a percentage of
     * videoDurationInMillis. With a duration of 65500 ms (65 whole seconds) and
     * "time=00:00:32.50", 32.5 / 65 * 100 gives 50. Lines without a time value, and a zero
     * duration, give 0. The result is not clamped, so callers cap it.
     */
    public final int parseProgress(String message) {
        float progress = 0;
        Pattern pattern = Pattern.compile("(?<=time=)[\\d:.]*");
        String progressText = "";
        Scanner sc = new Scanner(message);
        try {
            progressText = sc.findWithinHorizon(pattern, 0);
            if (progressText != null) {
                String[] progressTextSplit = progressText.split(":");
                if (videoDurationInMillis != 0) {
                    progress = ((float) Integer.parseInt(progressTextSplit[0]) * 3600 +
                            (float) Integer.parseInt(progressTextSplit[1]) * 60 +
                            Float.parseFloat(progressTextSplit[2])) / (videoDurationInMillis / 1000) * 100;
                    ObLogger.error(logTag, "=======PROGRESS========" + (int) progress);
                    return (int) progress;
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return (int) progress;
    }

    /**
     * First GIF step. It writes the palette, and its success callback then calls combinePalette
     * with the same video and a new timestamped GIF path. Its log callback only resets the bar to
     * indeterminate (progress 0) on each line; this pass parses no percentage.
     */
    public final void generatePalette(String videoPath) {
        ObLogger.info(logTag, "generatePalette: ....");
        String outPathAfterGIFConvert = SlideShowUtility.getVideoFolder() + File.separator + "GIF_" + System.currentTimeMillis() + ".gif";
        ObLogger.info(logTag, "generatePalette:  System.currentTimeMillis ===" + System.currentTimeMillis());
        ObLogger.info(logTag, "generatePalette: outpsth" + outPathAfterGIFConvert);
        // First of two passes: this one writes a palette from the scaled frames to the palette
        // path. combinePalette then uses that palette to render the GIF.
        String cmd = "-v warning -i " + videoPath.replace(' ', '\0') + " -vf " + filters + ",palettegen=stats_mode=diff -y " + SlideShowUtility.getPalettePath(baseActivity);
        String[] command = splitCommand(cmd);
        ObLogger.info(logTag, "generatePalette: videopath...." + videoPath);
        if (command.length != 0) {
            try {
                isSaveProcessStart = true;
                hideProgressBar();
                pauseVideo();
                Config.resetStatistics();
                showExportingDialog();
                startTime = System.currentTimeMillis();
                Config.enableLogCallback(new StatisticsCallback() {
                    @Override
                    public void apply(ExecutionLogMessage message) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isSaveProcessStart = true;
                                updateExportProgress(0);
                            }
                        });

                    }
                });
                ObLogger.info(logTag, "Cmd Start:-3 ");
                FFmpegExecutor.executeAsync(command, new LongIntCallback() {
                    @Override
                    public void onEvent(long executionId, int returnCode) {
                        ObLogger.info(logTag, "apply:- ");
                        if (returnCode == 0) {
                            ObLogger.info(logTag, "Command execution completed successfully.");
                            isSaveProcessStart = false;
                            endTime = System.currentTimeMillis();
                            // The flag was just cleared, but combinePalette sets it again and
                            // opens its own dialog after closing this one.
                            combinePalette(videoPath, outPathAfterGIFConvert);
                            long diff = ((endTime - startTime));
                            ObLogger.error(logTag, "generatePalette() - onFinish() Time elapsed: " + diff / 1000 + " seconds");
                        } else if (returnCode == 255) {
                            ObLogger.info(logTag, "Command execution cancelled by user.");
                            tempProgress = 0;
                            isSaveProcessStart = false;
                            MediaUtils.deleteFile(outPathAfterGIFConvert);
                        } else {
                            dismissExportDialog();
                            isSaveProcessStart = false;
                            Snackbar.make(videoView, R.string.err_process_video, Snackbar.LENGTH_LONG).show();
                        }
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
                hideProgressBar();
            }
        }
    }

    /**
     * Maps the seekbar position, which indexes the labels from getSpeedOptions, to a timestamp
     * factor and an audio tempo that are reciprocals. Position 0 ("2.0x") gives setpts=0.5 and
     * atempo=2.0, halving the length; position 3 ("0.5x") gives setpts=2.0 and atempo=0.5.
     * Position 1 uses 1/1.5, written out as 0.6666666666666666. Files without audio get only the
     * video filter, because the complex graph names the [0:a] stream.
     */
    public final void generateSpeedVideo(String videoPath) {
        boolean isVideoHaveAudioTrack = hasAudioTrack(videoPath);
        ObLogger.info(logTag, "[generatedVideoSpeed] isVideoHaveAudioTrack:" + isVideoHaveAudioTrack);
        String[] useCommand;
        final int position = getSeekbarWithIntervals().getProgress();
        String uniqueName = "Speed_" + System.currentTimeMillis() + ".mp4";
        String output = SlideShowUtility.getVideoFolder() + File.separator + uniqueName;
        double speed_video = 1.5;
        double speed_audio = 1.0;

        switch (position) {
            case 0:
                speed_video = 0.5;
                speed_audio = 2.0;
                break;
            case 1:
                speed_video = 1 / 1.5;
                speed_audio = 1.5;
                break;
            case 2:
                speed_video = 1.0;
                speed_audio = 1.0;
                break;
            case 3:
                speed_video = 2.0;
                speed_audio = 0.5;
                break;
            default:
                speed_video = 0.0;
                speed_audio = 0.0;
                break;
        }
        String cmd;
        if (isVideoHaveAudioTrack) {
            cmd = "-i " + videoPath.replace(' ', '\0') + " -filter_complex [0:v]setpts=" + speed_video + "*PTS[v];[0:a]atempo=" + speed_audio + "[a] -map [v] -map [a] " + output;
        } else {
            cmd = "-i " + videoPath.replace(' ', '\0') + " -filter:v setpts=" + speed_video + "*PTS " + output;
        }
        ObLogger.error(logTag, "==========COMMAND============" + cmd);
        // The command is split on single spaces; the path keeps its own spaces (see splitCommand).
        useCommand = splitCommand(cmd);
        executeCommand(useCommand, output);
    }

    /**
     * Drops the video stream (-vn) and encodes the audio as MP3 into a timestamped file; a null
     * path is only logged.
     */
    public final void convertVideoToMp3(String videoPath) {
        String uniqueName = "mp3song_" + System.currentTimeMillis() + ".mp3";
        String output = SlideShowUtility.getVideoFolder() + File.separator + uniqueName;
        ObLogger.info(logTag, "VideoToMp3: " + output);
        if (videoPath != null) {
            String cmd = "-i " + videoPath.replace(' ', '\0') + " -vn -acodec mp3 " + output;
            ObLogger.error("cmd", "===" + cmd);
            executeCommand(splitCommand(cmd), output);
        } else {
            ObLogger.info(logTag, "[generatedVideoToMp3] Videopath is Null");
        }
    }

    /**
     * Fills audioDuration in milliseconds for the music file. When the result is non-zero it
     * prepares the music player, so the player's clipping check sees the new length. The method
     * waits for FFprobe's return code before going on.
     */
    public final void getAudioDuration(String filePath) {
        // A zero result parses the duration from the text Config.getLastCommandOutput() returns. Otherwise, or when
        // that text is empty, it falls back to the media's metadata and records a non-fatal
        // report.
        boolean isAudio_success = FFprobe.execute(buildProbeArgs(FileUtils.toFileUri(filePath))) == 0 ? true : false;
        if (isAudio_success) {
            String json_Info = Config.getLastCommandOutput();
            if (json_Info != null && !json_Info.isEmpty()) {
                audioDuration = parseDuration(json_Info);
                ObLogger.info(logTag, "Audio Duration 4 : " + audioDuration);
                if (audioDuration != 0) {
                    prepareExoPlayer(filePath);
                }
            } else {
                // The fallback uses the metadata duration as is and still prepares the player when
                // it is non-zero; the Crashlytics record below only reports and does not change
                // that result.
                audioDuration = FileUtils.getMediaDuration(baseActivity, Uri.parse(FileUtils.toFileUri(filePath)));
                if (audioDuration != 0) {
                    prepareExoPlayer(filePath);
                }
                try {
                    String errorMessage = AppIntentUtils.buildFatalErrorMessage(
                            "VideoToolsFragment", "getAudioDuration()",
                            "getLastCommandOutput > NULL",
                            "getAudioDuration() Got an error response due to getting null LastCommandOutput.",
                            1212, "AudioVideoTools",
                            "Output getting null");
                    if (FirebaseCrashlytics.getInstance() != null) {
                        FirebaseCrashlytics.getInstance().recordException(new Exception(errorMessage));
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        } else {

            ObLogger.info(logTag, "getAudioDuration > onFailure ");
            audioDuration = FileUtils.getMediaDuration(baseActivity, Uri.parse(FileUtils.toFileUri(filePath)));
            if (audioDuration != 0) {
                prepareExoPlayer(filePath);
            }
            try {
                String errorMessage = AppIntentUtils.buildFatalErrorMessage(
                        "VideoToolsFragment", "getAudioDuration()",
                        "getAudioDuration > onFailure",
                        "getAudioDuration() Got an error response due to return_code is not 0.",
                        1313, "AudioVideoTools",
                        "return_code is not RETURN_CODE_SUCCESS.");
                if (FirebaseCrashlytics.getInstance() != null) {
                    FirebaseCrashlytics.getInstance().recordException(new Exception(errorMessage));
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Returns the METADATA_KEY_DURATION string, in milliseconds, for the given URI, or null when
     * the source can't be read; the retriever is released in every case.
     */
    public final String getMetadataDuration(String audioPath) {
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(baseActivity, Uri.parse(audioPath));
                return mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            } finally {
                mediaMetadataRetriever.release();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gets a session token with a POST whose body is an empty JSON object. When the response
     * carries a non-empty token, it is stored and the picker opens. An empty response or a network
     * error hides the spinner and shows a snackbar. Caching is off so each attempt reaches the
     * server, and the retry policy uses the app's timeout with Volley's default retries and
     * backoff.
     */
    public final void doGuestLogin() {
        showProgressBarWithoutHide();
        ObLogger.info(logTag, "API_TO_CALL: " + ApiConfig.GUEST_LOGIN_URL);
        final ApiRequest<GuestLoginResponse> request = new ApiRequest<>(Request.Method.POST, ApiConfig.GUEST_LOGIN_URL,
                "{}",
                GuestLoginResponse.class, null, new Response.Listener<GuestLoginResponse>() {
            @Override
            public void onResponse(final GuestLoginResponse response) {
                ObLogger.info(logTag, "doGuestLogin()");
                if (response.getResponse() != null && response.getResponse().getSessionToken() != null && response.getResponse().getSessionToken().length() > 0) {
                    String token = response.getResponse().getSessionToken();
                    SessionManager.getInstance().setSessionToken(token);
                    launchAudioPicker(token);
                } else {
                    hideProgressBar();
                    Snackbar.make(btnApplyTool, "Please try again.", Snackbar.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                ObLogger.error(logTag, "doGuestLogin  Response:" + error.getMessage());
                hideProgressBar();
                String responseStr = ErrorMessageUtil.getErrorMessage(error, baseActivity);
                ObLogger.error(logTag, "getAllBgImageRequest Response:" + responseStr);
                Snackbar.make(btnApplyTool, responseStr, Snackbar.LENGTH_LONG).show();
            }
        });
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(ApiConfig.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyManager.getInstance(baseActivity).addToRequestQueue(request);
    }

    public final Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeSpecialFloatingPointValues().create();
        }
        return gson;
    }

    /**
     * Labels in seekbar order. generateSpeedVideo reads positions 0 to 3 against this order, so
     * reordering the list changes the speeds applied.
     */
    public final List<String> getSpeedOptions() {
        return new ArrayList<String>() {{
            add("2.0x");
            add("1.5x");
            add("1.0x");
            add("0.5x");
        }};
    }

    /**
     * Hides the banner container; onResume calls it when the ad-free purchase is present.
     */
    public final void hideBanner() {
        ObLogger.info(logTag, "[hideBanner] ");
        if (frameLayout != null) {
            frameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the looping music player, registers this fragment as its listener, builds the source
     * factory and prepares the current audioPath. The factory must exist before prepareExoPlayer
     * runs; audioPath is still empty when no music has been chosen.
     */
    public final void initMusicPlayer() {
        ObLogger.info(logTag, "-------------------initMusicPlayer:1------------------");
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        ObLogger.info(logTag, "initMusicPlayer: trackSelector" + trackSelector);

        DefaultLoadControl loadControl = new DefaultLoadControl();
        ObLogger.info(logTag, "initMusicPlayer: loadControl" + loadControl);

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(baseActivity);
        exoPlayer = ExoPlayerFactory.newSimpleInstance(baseActivity, renderersFactory, trackSelector, loadControl);
        exoPlayer.addListener(this);
        // Repeat-all keeps short music looping under the preview.
        exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
        ObLogger.info(logTag, "initMusicPlayer: renderersFactory" + renderersFactory);

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(baseActivity, "AudioPicker");

        audioSource = new ExtractorMediaSource.Factory(dataSourceFactory);
        prepareExoPlayer(audioPath);
    }

    /**
     * Handles the audio picker's result codes. A trimmed track sets the title, path and length in
     * seconds; when the length extra is 0 it comes from the metadata instead ("185000" ms gives
     * 185.0), and then the card is refreshed. musicFilePath must be set before setVideoView, which
     * reads it to probe and prepare the music. Removing the music restores the video's sound.
     * Closing the trimmer clears the session token, so the next pick logs in again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RQ_CODE_PICK_AUDIO) {
            switch (resultCode) {
                case RESULT_CODE_NONE:
                    ObLogger.info(logTag, "RESULT_CODE_REMOVE_ORIGINAL");
                    resetAudioSelection();
                    musicFilePath = "";
                    stopMusic();
                    if (exoPlayer != null) {
                        ObLogger.info(logTag, "**** Custom Music Remove. Play Original Audio of Video ****");
                        unMuteVideoPlayer();
                    } else {
                        ObLogger.info(logTag, "**** You have selected Mute Option  ****");
                    }
                    break;
                case RESULT_CODE_TRIMMER_AUDIO:
                    ObLogger.info(logTag, "RESULT_CODE_TRIMMER_AUDIO");
                    // Without a trimmed path there is nothing to use, so the previous selection
                    // stays.
                    if (data == null || !data.hasExtra("TRIM_FILE_PATH")) {
                        return;
                    }
                    String trimPath = data.getStringExtra("TRIM_FILE_PATH");
                    int trimPathDuration = 0;
                    if (data.hasExtra("TRIM_FILE_DURATION")) {
                        trimPathDuration = data.getIntExtra("TRIM_FILE_DURATION", 0);
                    }
                    ObLogger.info(logTag, "onActivityResult():: trimPath: " + trimPath + "\ttrimPathDuration: " + trimPathDuration);
                    String selectedMusicName = MediaUtils.getFileName(trimPath);
                    ObLogger.info(logTag, "onActivityResult():: trimPathDuration: " + trimPath + "\ttrimPathDuration: " + trimPathDuration);
                    audioTitle = selectedMusicName;
                    audioDuration = trimPathDuration;
                    audioPath = trimPath;
                    if (audioDuration == 0) {
                        if (audioPath != null && audioPath.length() > 0) {
                            String metadataDuration = getMetadataDuration(audioPath);
                            if (metadataDuration != null) {
                                audioDuration = Float.parseFloat(metadataDuration) / 1000f;
                            }
                            ObLogger.info(logTag, "[onActivityResult] AudioDuration: Second: " + audioDuration);
                        }
                    }
                    updateAudioUI();
                    if (exoPlayer != null) {
                        ObLogger.info(logTag, "[onActivityResult] exoPlayer");
                        unMuteMusicPlayer();
                        muteVideoPlayer();
                        restartVideo();
                    }
                    musicFilePath = FileUtils.toFileUri(trimPath);
                    setVideoView(VIDEO_PATH, true);
                    break;
                case RESULT_CODE_CLOSE_TRIMMER:
                    ObLogger.error(logTag, "RESULT_CODE_CLOSE_TRIMMER");
                    SessionManager.getInstance().setSessionToken("");
                    break;
            }
        }
    }

    /**
     * The ad handler is created here, before onViewCreated loads the banner and loadInterstitialAd
     * builds requests with it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        advertiseHandler = new AdvertiseHandler(activity);
    }

    /**
     * Play/pause toggles the preview and the music together. The apply button first checks the
     * always-finish-activities setting and, when it is on, shows a warning instead of running the
     * tool. Both the empty prompt and the list button open the music picker; the remove button
     * asks for confirmation.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivPlayPause:
                if (videoView.isPlaying()) {
                    pauseVideo();
                } else {
                    playVideo();
                }
                break;
            case R.id.btnApplyTool:
                isDontActivity = isDeveloperOptionsEnabled();
                if (isDontActivity) {
                    showDeveloperOptionsScreen();
                } else {
                    performAction();
                }
                break;
            case R.id.emptyView:
                ObLogger.info(logTag, "[onClick] layoutMusicSelect");
                openMusicPicker();
                break;
            case R.id.btnList:
                openMusicPicker();
                break;
            case R.id.btnRemove:
                showDeleteDialog();
                break;
        }
    }

    /**
     * Reads the launch arguments and sets the toolbar title for the chosen tool. Missing arguments
     * leave VIDEO_PATH null and selectedOpt 0, which matches no tool. The file extension is kept
     * in EXT for the compress button's GIF label. The "video_duration" argument is only a starting
     * value that getVideoDuration overwrites later.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SlideShowUtility.init(baseActivity);
        slideShowUtility = SlideShowUtility.getInstance();
        storage = new AppStorage(baseActivity);
        // The concat list's location is fixed here; writeConcatList rewrites the same file for
        // each music change.
        audio_list = SlideShowUtility.getAudioFile(baseActivity).getAbsolutePath();
        ObLogger.info(logTag, "[onCreate]audio_list:--> " + audio_list);
        imageLoader = new ConfigManager(baseActivity);
        final Bundle bundle = getArguments();
        if (bundle != null) {
            ObLogger.info(logTag, "onCreate: bundle====");
            selectedOpt = bundle.getInt("video_opt");
            VIDEO_PATH = bundle.getString("img_path");
            isReverse = bundle.getBoolean("reverse_screen");
            ObLogger.info(logTag, "onCreate: selectedOpt" + selectedOpt);
            ObLogger.info(logTag, "onCreate: Video Path" + VIDEO_PATH);
            if (VIDEO_PATH != null && !VIDEO_PATH.isEmpty()) {
                EXT = MediaUtils.getFileExtension(VIDEO_PATH);
            }
            switch (selectedOpt) {
                case 1:
                    ObLogger.info(logTag, "[onCreate] Video To GIF ::::::: " + selectedOpt);
                    setToolbarTitle(R.string.action_video_to_gif);
                    break;
                case 2:
                    ObLogger.info(logTag, "[onCreate] Trime Video === " + selectedOpt);
                    setToolbarTitle(R.string.action_video_trim);
                    break;
                case 5:
                    ObLogger.info(logTag, "[onCreate] VIDEO COMPRESS: " + selectedOpt);
                    setToolbarTitle(R.string.action_video_compress);
                    break;
                case 9:
                    ObLogger.info(logTag, "[onCreate] in switch case: " + selectedOpt);
                    setToolbarTitle(R.string.action_change_music);
                    break;
                case 6:
                    ObLogger.info(logTag, "[onCreate] Speed Video: " + selectedOpt);
                    setToolbarTitle(R.string.action_speed);
                    break;
                case 7:
                    ObLogger.info(logTag, "[onCreate] in switch case: " + selectedOpt);
                    setToolbarTitle(R.string.action_video_to_mp3);
                    break;
                case 8:
                    ObLogger.info(logTag, "[onCreate] in switch case: " + selectedOpt);
                    setToolbarTitle(R.string.action_reverse);
                    break;
            }
            isFromShare = bundle.getBoolean("is_from_share");
            videoDurationInMillis = bundle.getLong("video_duration");
        } else {
            ObLogger.info(logTag, "onCreate: bundle null ====");
        }
        baseActivity.invalidateOptionsMenu();
        ObLogger.info(logTag, "onCreate: VIDEO_PATH:" + VIDEO_PATH + "\tselectedOpt: " + selectedOpt);
    }

    /**
     * Binds views and gives the speed seekbar its labels. initMusicPlayer runs here, so the music
     * player exists by the time onViewCreated calls setVideoView. The size listener set here keeps
     * the host card in the video's aspect ratio until setVideoView installs its own. The button
     * text and visible controls follow selectedOpt: only the speed tool shows the seekbar, and
     * only change-music shows the empty music prompt.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_tool, container, false);
        textTime = view.findViewById(R.id.textTime);
        textTimeSelection = view.findViewById(R.id.textTimeSelection);
        textSize = view.findViewById(R.id.textSize);
        layMainContent = view.findViewById(R.id.layMainContent);
        btnApplyTool = view.findViewById(R.id.btnApplyTool);
        ivPlayPause = view.findViewById(R.id.ivPlayPause);
        layoutFHostFragment = view.findViewById(R.id.layoutFHostFragment);

        frameLayout = view.findViewById(R.id.bannerAdView);
        emptyView = view.findViewById(R.id.emptyView);
        layMusicView = view.findViewById(R.id.layMusicView);
        btnRemove = view.findViewById(R.id.btnRemove);
        btnList = view.findViewById(R.id.btnList);
        valueMusicDuration = view.findViewById(R.id.valueMusicDuration);
        valueMusicTitle = view.findViewById(R.id.valueMusicTitle);
        SeekbarWithIntervals = view.findViewById(R.id.seekbarWithIntervals);
        valueSelected = view.findViewById(R.id.valueSelected);
        ObLogger.info(logTag, "onCreateView: list --->> ");
        List<String> list = getSpeedOptions();
        getSeekbarWithIntervals().setIntervals(list);
        progressBar = view.findViewById(R.id.progressBar);

        final MyCardView hostCard = view.findViewById(R.id.layoutFHostFront);

        imageViewTest = view.findViewById(R.id.imageViewTest);
        initMusicPlayer();
        videoView = view.findViewById(R.id.videoView);
        videoView.setRepeatMode(2);
        videoView.setScaleType(VideoScaleType.NONE);
        videoView.setMeasureBasedOnAspectRatioEnabled(false);
        videoView.setOnVideoSizedChangedListener(new OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int intrinsicWidth, int intrinsicHeight, float pixelWidthHeightRatio) {
                ObLogger.info(logTag, "onVideoSizeChanged: intrinsicWidth: " + intrinsicWidth + "\tintrinsicHeight: " + intrinsicHeight);
                try {
                    float ratio = (float) intrinsicWidth / (float) intrinsicHeight;
                    hostCard.setCollageViewRatio(ratio);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        // Default action text
        switch (selectedOpt) {
            case 1:
                btnApplyTool.setText(R.string.action_video_to_gif);
                break;
            case 7:
                btnApplyTool.setText(R.string.action_video_to_mp3);
                break;
            case 8:
                btnApplyTool.setText(R.string.action_reverse);
                break;
            case 9:
                emptyView.setVisibility(View.VISIBLE);
                btnApplyTool.setText(R.string.action_change_music);
                break;
            case 5:
                // A GIF source gets the GIF label, but compressVideo builds the same command for
                // either kind of source.
                if (EXT.equals("gif")) {
                    btnApplyTool.setText("Compress GIF");
                } else {
                    btnApplyTool.setText("Compress Video");
                }
                break;
            case 2:
                btnApplyTool.setText(R.string.action_video_trim);
                break;
            case 6:
                SeekbarWithIntervals.setVisibility(View.VISIBLE);
                valueSelected.setVisibility(View.VISIBLE);
                btnApplyTool.setText("Speed Video Apply & Save");
                break;
        }
        return view;
    }

    /**
     * Closes the dialog and spinner, releases both players and detaches the FFmpeg log callback,
     * so later log lines from a running command no longer reach this fragment's views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissExportDialog();
        hideProgressBar();
        releasePlayers();
        Config.enableLogCallback(null);
    }

    /**
     * Pausing the preview also pauses the music.
     */
    @Override
    public void onPause() {
        super.onPause();
        ObLogger.info(logTag, "[onPause] ");
        pauseVideo();
    }

    /**
     * Hides ads for purchasers, then restarts the preview from the beginning each time the
     * fragment returns; restartVideo leaves the music paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        ObLogger.info(logTag, "[onResume] ");
        if (SessionManager.getInstance().isPurchasedAdFree()) {
            hideBanner();
            if (layNativeView != null) {
                layNativeView.setVisibility(View.GONE);
            }
        }
        restartVideo();
    }

    /**
     * A ".gif" source is shown through the image loader instead of the video view. Any other
     * extension goes to setVideoView as a file URI with autoplay, and a null path shows a
     * placeholder. getVideoDuration then sets videoDurationInMillis, which progress parsing and
     * music looping depend on. Banner ads load only without the ad-free purchase.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initInterstitialAd();
        try {
            if (VIDEO_PATH != null) {
                String ext = MediaUtils.getFileExtension(VIDEO_PATH);
                switch (ext) {
                    case "gif":
                        videoView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        imageLoader.load(imageViewTest, FileUtils.toFileUri(VIDEO_PATH), new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                imageViewTest.setVisibility(View.VISIBLE);
                                imageViewTest.setImageDrawable(resource);
                                return false;
                            }
                        });
                        break;
                    default:
                        progressBar.setVisibility(View.GONE);
                        imageViewTest.setVisibility(View.GONE);
                        videoView.setVisibility(View.VISIBLE);
                        setVideoView(FileUtils.toFileUri(VIDEO_PATH), true);
                        ObLogger.info(logTag, "onViewCreated: Valied Video Path ===" + VIDEO_PATH);
                        break;
                }
            } else {
                progressBar.setVisibility(View.GONE);
                imageViewTest.setImageResource(R.drawable.app_img_loader);
            }
        } catch (Throwable e) {
            progressBar.setVisibility(View.GONE);
            e.printStackTrace();
        }
        getVideoDuration(VIDEO_PATH);
        ivPlayPause.setOnClickListener(this);
        btnApplyTool.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        btnList.setOnClickListener(this);
        btnRemove.setOnClickListener(this);
        if (!SessionManager.getInstance().isPurchasedAdFree()) {
            loadBanner();
        }
    }

    /**
     * Reads the always-finish-activities setting; 1 means it is on. Both SDK branches read the
     * same key, with 0 as the default when it is absent.
     */
    public final boolean isDeveloperOptionsEnabled() {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            result = Settings.System.getInt(baseActivity.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
        } else {
            result = Settings.System.getInt(baseActivity.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
        }
        return result == 1;
    }

    /**
     * Runs the selected tool unless an export is already in progress. Change music needs a picked
     * track; speed, MP3 and reverse start directly or through their dialog. GIF and compress both
     * reach the shared check after the switch, and any other option value does nothing.
     */
    public void performAction() {
        ObLogger.info(logTag, "performAction for: " + selectedOpt + "\tisSaveProcessStart: " + isSaveProcessStart);
        switch (selectedOpt) {
            case 9:
                if (!isSaveProcessStart) {
                    ObLogger.info(logTag, "[performAction] CONST_OPT_SPEED");
                    // All three fields empty counts as no music; any one of them set lets
                    // generatedChangeMusic run.
                    if ((audioTitle.length() == 0) && (audioDuration == 0) && (audioPath.length() == 0)) {
                        ObLogger.info(logTag, "[performAction] [generatedChangeMusic] Music empty");
                        Snackbar.make(emptyView, "Please select Music !", Snackbar.LENGTH_SHORT).show();
                    } else {
                        ObLogger.info(logTag, "[performAction] Not Music Empty");
                        generatedChangeMusic(VIDEO_PATH, audioPath, audioDuration);
                    }
                }
                return;
            case 6:
                if (!isSaveProcessStart) {
                    ObLogger.info(logTag, "[performAction] " + getSeekbarWithIntervals().getProgress());
                    ObLogger.info(logTag, "[performAction] CONST_OPT_SPEED");
                    generateSpeedVideo(VIDEO_PATH);
                }
                return;
            case 7:
                if (!isSaveProcessStart) {
                    convertVideoToMp3(VIDEO_PATH);
                }
                return;
            case 1:
                if (!isSaveProcessStart) {
                    ObLogger.info(logTag, "performAction: Save the Gif ===" + VIDEO_PATH);
                    generatePalette(VIDEO_PATH);
                }
                // The GIF option breaks instead of returning, but generatePalette sets
                // isSaveProcessStart to true before it returns, so the check below is false and
                // the compress dialog does not also open.
                break;
            case 8:
                if (!isSaveProcessStart) {
                    showReverseDialog();
                }
                return;
            case 5:
                break;
            default:
                return;
        }
        // Only the GIF and compress options reach this point
        if (!isSaveProcessStart) {
            showCompressDialog();
        }
    }

    /**
     * Recreates the concat list file and writes one line of the form file '<musicFilePath>' per
     * needed repetition. With videoDurationInMillis 10000 and audioDuration 3000 the loop writes 4
     * lines, because 0, 3000, 6000 and 9000 are all below 10000. With audioDuration 0 it writes
     * one line, and with a video length of 0 it writes none. The writer appends, which is why the
     * old file is deleted first. Errors are printed and leave whatever was already written.
     */
    public final void writeConcatList() {
        ObLogger.info(logTag, "joinAudio: ");
        try {
            File audioList = SlideShowUtility.getAudioFile(baseActivity);
            ObLogger.info(logTag, "[joinAudio] " + audioList.exists());
            ObLogger.info(logTag, "[joinAudio] " + audioList.getAbsolutePath());
            if (audioList.exists()) {
                ObLogger.info(logTag, "[joinAudio] exits file delete file");
                audioList.delete();
            }
            if (!audioList.exists()) {
                audioList.createNewFile();
                ObLogger.info(logTag, "[joinAudio] create new file");
            }
            ObLogger.info(logTag, "joinAudio: ===============================================");
            ObLogger.info(logTag, "videoDurationInMillis: " + videoDurationInMillis + "\taudioDurationInMillis: " + audioDuration);
            final BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(audioList, true));
            int audioWriteCount;
            // Repeat the music entry in the concat list until it covers the video length (once
            // when the music's length is unknown)
            for (audioWriteCount = 0; videoDurationInMillis > (audioDuration * audioWriteCount) && (audioDuration > 0 || audioWriteCount == 0); audioWriteCount++) {
                String data = String.format("file '%s'", musicFilePath);
                ObLogger.info(logTag, "appendLog: " + data);
                try {
                    bufferedWriter.append(data);
                    bufferedWriter.newLine();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            bufferedWriter.close();
            ObLogger.info(logTag, "No of times audio write: " + audioWriteCount);
            ObLogger.info(logTag, "===============================================");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses a stored session token when there is one; otherwise a guest login fetches a token and
     * then launches the picker.
     */
    public final void openMusicPicker() {
        String token = SessionManager.getInstance().getSessionToken();
        if (token != null && token.length() > 0) {
            launchAudioPicker(token);
        } else {
            doGuestLogin();
        }
    }

    /**
     * Returns early for ad-free users; otherwise the adaptive banner fills the frame found in
     * onCreateView.
     */
    public final void loadBanner() {
        ObLogger.info(logTag, "[loadBanner] ");
        if (SessionManager.getInstance().isPurchasedAdFree()) {
            return;
        }
        if (advertiseHandler != null) {
            ObLogger.info(logTag, "onViewCreated: advertiseHandler ");
            advertiseHandler.loadAdaptiveBanner(frameLayout, baseActivity, getString(R.string.banner_ad1), true, true, null);
        }
    }

    /**
     * Non-cancellable warning. MODIFY NOW opens the system developer settings with no-history and
     * finishes this activity; No only closes the dialog, and the tool does not run.
     */
    public void showDeveloperOptionsScreen() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(baseActivity);
        dialog.setTitle("Developer Options Detected!")
                .setMessage("To avoid app malfunction, please disable option [Don't keep activities]")
                .setNegativeButton(android.R.string.no, null)
                .setCancelable(false)
                .setPositiveButton("MODIFY NOW", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Intent intent = new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                        baseActivity.finish();
                    }
                }).show();
    }

    /**
     * Skipped for ad-free users, which leaves mInterstitialAd null. Each time an ad closes the
     * next one is requested, so one is ready; opening an ad hides the spinner.
     */
    public final void initInterstitialAd() {
        if (SessionManager.getInstance().isPurchasedAdFree()) {
            return;
        }
        mInterstitialAd = new InterstitialAd(baseActivity);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad2_save));
        loadInterstitialAd();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                ObLogger.info(logTag, "mInterstitialAd - onAdClosed()");
                loadInterstitialAd();
            }

            @Override
            public void onAdFailedToLoad(final LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                ObLogger.info(logTag, "mInterstitialAd - onAdFailedToLoad()");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                ObLogger.info(logTag, "mInterstitialAd - onAdLeftApplication()");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ObLogger.info(logTag, "mInterstitialAd - onAdLoaded()");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                hideProgressBar();
                ObLogger.info(logTag, "mInterstitialAd - onAdOpened()");
            }
        });
    }

    public final void muteVideoPlayer() {
        if (videoView != null) {
            ObLogger.info(logTag, "[muteVideoPlayer] ");
            videoView.setVolume(0.0F);
        }
    }

    /**
     * Shows the picked track's title and length, treating audioDuration as seconds: 125 gives
     * "02:05" (125 / 60 = 2 minutes, 125 % 60 = 5 seconds). An empty path shows the empty prompt
     * instead.
     */
    public void updateAudioUI() {
        ObLogger.info(logTag, "[updateAudioUI] ");
        if ((audioPath != null) && audioPath.length() > 0) {
            valueMusicTitle.setText(audioTitle);
            DecimalFormat decimalFormat = new DecimalFormat("00");
            float milliseconds = audioDuration;
            String time = "" + decimalFormat.format((int) (milliseconds / 60)) + ":" + decimalFormat.format((int) (milliseconds % 60));
            valueMusicDuration.setText(time);
            layMusicView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            layMusicView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Plays music only when a track is picked, and mutes the preview so its own sound does not mix
     * with the music.
     */
    public final void playMusic() {
        ObLogger.info(logTag, "playMusic: ");
        if (!musicFilePath.isEmpty()) {
            if (exoPlayer != null) {
                ObLogger.info(logTag, "playMusic: TRUE");
                exoPlayer.setPlayWhenReady(true);
                muteVideoPlayer();
            }
        }
    }

    public final void pauseMusic() {
        ObLogger.info(logTag, "pauseMusic: ");
        if (exoPlayer != null) {
            ObLogger.info(logTag, "pauseMusic: " + exoPlayer.isLoading());
            exoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * Starts the preview, then the music, and switches the button icon to pause; pauseVideo does
     * the reverse.
     */
    public final void playVideo() {
        ObLogger.info(logTag, "playVideo: ");
        if (videoView != null) {
            videoView.start();
            ivPlayPause.setImageResource(R.drawable.exo_controls_pause);
        }
        playMusic();
    }

    public final void pauseVideo() {
        ObLogger.info(logTag, "pauseVideo: ");
        if (videoView != null) {
            videoView.pause();
            ivPlayPause.setImageResource(R.drawable.exo_controls_play);
        }
        pauseMusic();
    }

    /**
     * A released player can't be prepared again; releasePlayers, called from onDestroy, is the
     * only caller.
     */
    public final void releaseMusic() {
        ObLogger.info(logTag, "releaseMusic: ");
        if (exoPlayer != null) {
            ObLogger.info(logTag, "pauseMusic: " + exoPlayer.isLoading());
            exoPlayer.release();
        }

    }

    /**
     * Listener callbacks required by Player.EventListener for the music player. All of them are
     * empty, so playback events and errors change nothing here.
     */
    @Override
    public void onPlayerStateChanged(boolean playReady, int playbackState) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlayerError(final ExoPlaybackException ex) {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onTimelineChanged(final Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    /**
     * Configures the audio picker with the server paths, the session token, a request JSON naming
     * the sub-category, the download and output folders, and a trimmed-file name stamped in
     * seconds. When in-house ads exist, the list is shuffled in place and the first one is passed
     * as JSON. The picker reports back through onActivityResult with RQ_CODE_PICK_AUDIO.
     */
    public final void launchAudioPicker(final String token) {
        hideProgressBar();
        String strCommand = "";
        AudioPickerBuilder builder;
        SubCategoryRequest subCategoryRequest = new SubCategoryRequest();
        subCategoryRequest.setSubCategoryId(getString(R.string.audio_sub_cat_id));
        strCommand = new Gson().toJson(subCategoryRequest);
        ObLogger.info(logTag, "initServerParameter():\n Request json:" + strCommand);
        String inHouseAdsJson = "";
        ArrayList<AppModel> ads = InHouseAdManager.getInstance().getAds();
        if (ads != null && ads.size() > 0) {
            Collections.shuffle(ads);
            inHouseAdsJson = getGson().toJson(ads.get(0));
            ObLogger.info(logTag, "initServerParameter:inHouseAds: " + inHouseAdsJson);
        }
        builder = AudioPickerBuilder.fromFragment(this);
        builder.setToolbarTextColor(ContextCompat.getColor(baseActivity, R.color.obaudiopicker_color_toolbar_title));
        builder.setToolbarIcon(R.drawable.ic_back);
        builder.passThrough(R.string.app_name);
        builder.setServerApiPath(ApiConfig.SERVER_API_PATH);
        builder.setServerAudioListApiPath(ApiConfig.SERVER_AUDIO_LIST_API_PATH);
        builder.setHeaderToken(token);
        builder.setRequestJson(strCommand);
        builder.setDownloadDirPath(FileUtils.resolveDirectory(AudioVideoApplication.audioDirectory, baseActivity));
        builder.setOutputDirPath(FileUtils.getDirectoryPath(AudioVideoApplication.audioDirectory));
        builder.setOutputFileName("trim_audio_" + System.currentTimeMillis() / 1000);

        builder.setPurchaseAdFree(SessionManager.getInstance().isPurchasedAdFree());
        builder.setTestDeviceList(AdvertiseHandler.testDeviceList);

        builder.setInHouseAdJson(inHouseAdsJson);
        builder.setNativeAdShow(true);
        builder.setEnableRecording(true);
        builder.setEnableTrimmer(true);
        builder.setServerEnable(true);
        builder.launch(RQ_CODE_PICK_AUDIO);
    }

    /**
     * Reads METADATA_KEY_HAS_AUDIO from a plain file path. Only the value "yes" counts, and any
     * read failure returns false, in which case generateSpeedVideo builds the video-only command.
     */
    public final boolean hasAudioTrack(String filePath) {
        String hasAudio = "no";
        MediaMetadataRetriever mediaMetadataRetriever;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(filePath);
                hasAudio = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            } finally {
                mediaMetadataRetriever.release();
            }
            ObLogger.info(logTag, "[isVideoHaveAudioTrack] " + hasAudio);
            if ((hasAudio != null) && hasAudio.equals("yes")) {
                return true;
            } else {
                return false;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Prepares the music but never starts it; playback begins through playMusic. When
     * audioDuration exceeds videoDurationInMillis, the source is clipped at the video's end. The
     * end is converted from milliseconds to the microseconds ClippingMediaSource expects, so 5000
     * ms gives 5,000,000.
     */
    public final void prepareExoPlayer(String audioPath) {
        ObLogger.info(logTag, "[prepareExoPlayerFromURL] " + audioPath);
        final File audioUriPath = FileUtils.getFile(audioPath);
        ObLogger.info(logTag, "[prepareExoPlayerFromURL] " + audioUriPath);
        ObLogger.info(logTag, "[prepareExoPlayerFromURL] " + FileUtils.toFileUri(audioPath));
        ExtractorMediaSource audiMediaSource = audioSource.createMediaSource(Uri.parse(audioPath));
        if (videoDurationInMillis < (audioDuration)) {
            ObLogger.info(logTag, "prepareExoPlayerFromURL: clippingSource");
            ClippingMediaSource clippingSource = new ClippingMediaSource(audiMediaSource, 0, (videoDurationInMillis * 1000));
            exoPlayer.prepare(clippingSource);
            exoPlayer.setPlayWhenReady(false);
        } else {
            exoPlayer.prepare(audiMediaSource);
            exoPlayer.setPlayWhenReady(false);
        }
    }

    //Getting File Duration
    public final void getVideoDuration(String filePath) {
        // Uses the same probe and fallbacks as getAudioDuration, but the result goes into
        // videoDurationInMillis and no player is prepared. onViewCreated calls it and waits for
        // FFprobe's return code.
        boolean isAudio_success = FFprobe.execute(buildProbeArgs(FileUtils.toFileUri(filePath))) == 0 ? true : false;
        if (isAudio_success) {
            String json_Info = Config.getLastCommandOutput();
            if (json_Info != null && !json_Info.isEmpty()) {
                videoDurationInMillis = parseDuration(json_Info);
                ObLogger.info(logTag, "Video Duration in millis : " + videoDurationInMillis);
            } else {
                videoDurationInMillis = FileUtils.getMediaDuration(baseActivity, Uri.parse(FileUtils.toFileUri(filePath)));
                try {
                    String errorMessage = AppIntentUtils.buildFatalErrorMessage(
                            "VideoToolsFragment", "getVideoDuration()",
                            "getLastCommandOutput > NULL",
                            "getVideoDuration() Got an error response due to getting null LastCommandOutput.",
                            1212, "AudioVideoTools",
                            "Output getting null");
                    if (FirebaseCrashlytics.getInstance() != null) {
                        FirebaseCrashlytics.getInstance().recordException(new Exception(errorMessage));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            ObLogger.info(logTag, "getVideoDuration > onFailure ");
            videoDurationInMillis = FileUtils.getMediaDuration(baseActivity, Uri.parse(FileUtils.toFileUri(filePath)));
            try {
                String errorMessage = AppIntentUtils.buildFatalErrorMessage(
                        "VideoToolsFragment", "getVideoDuration()",
                        "getVideoDuration > onFailure",
                        "getVideoDuration() Got an error response due to return_code is not 0.",
                        1313, "AudioVideoTools",
                        "return_code is not RETURN_CODE_SUCCESS.");
                if (FirebaseCrashlytics.getInstance() != null) {
                    FirebaseCrashlytics.getInstance().recordException(new Exception(errorMessage));
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Opens the share screen with the output path, orientation, length and tool number. When this
     * fragment was opened from a share flow, the intent becomes the activity's result instead. The
     * activity finishes in both cases. A failure clears the export flag and shows a retry message.
     */
    public final void openShareScreen(String path) {
        try {
            ObLogger.info(logTag, "goToShareScreen: " + path);
            final Intent intent = new Intent(baseActivity, ShareImgActivity.class);
            intent.putExtra("img_path", path);
            intent.putExtra("orientation", getResources().getConfiguration().orientation);
            intent.putExtra("video_duration", videoDurationInMillis);
            intent.putExtra("video_type", selectedOpt);
            intent.putExtra("is_from_video", 0);
            isSaveProcessStart = false;
            ObLogger.info(logTag, "goToShareScreen: " + isFromShare);
            if (isFromShare) {
                baseActivity.setResult(Activity.RESULT_OK, intent);
            } else {
                startActivity(intent);
            }
            baseActivity.finish();
        } catch (Throwable e) {
            e.printStackTrace();
            isSaveProcessStart = false;
            Snackbar.make(videoView, "Please try again.", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Checks again for an empty selection, writes the concat list from musicFilePath and
     * videoDurationInMillis, then puts that music under the video. The audioDuration parameter
     * only feeds the empty check; the repetition count comes from the field.
     */
    public final void generatedChangeMusic(String videoPath, String audioPath, float audioDuration) {
        if ((audioPath.length() == 0) && (audioDuration == 0)) {
            Snackbar.make(textSize, "Please select Music !", Snackbar.LENGTH_LONG).show();
            return;
        }
        String[] command;
        String outPath = SlideShowUtility.getVideoFolder() + File.separator + "Change_Music_" + System.currentTimeMillis() + ".mp4";
        writeConcatList();
        command = appendOverlayImage_AudioOnVideo(videoPath, audio_list, outPath);
        ObLogger.info(logTag, "----COMMAND=------[generatedChangeMusic] " + Arrays.toString(command));
        executeCommand(command, outPath);
    }

    /**
     * Keeps the source extension for the output, so a GIF source produces a GIF file.
     * executeCommandWithProgress then caps the shown progress at 98 until the run succeeds.
     */
    public final void compressVideo(String videoPath, String opt) {
        boolean isNeedScaling;
        String resolutions = "";
        String[] command;
        String ext = MediaUtils.getFileExtension(videoPath);
        String outPath = SlideShowUtility.getVideoFolder() + File.separator + "Compress_" + System.currentTimeMillis() + "." + ext;
        ObLogger.info(logTag, "compressVideo: " + outPath);
        // Scaling is skipped when the chosen label is the source height. For example, with
        // vHeight 360 and "360p" selected, no -vf filter is added.
        isNeedScaling = !opt.equals(vHeight + "p");
        if (isNeedScaling) {
            // The label's "p" is dropped ("480p" gives height 480); -2 keeps the width even, as H.264 needs.
            resolutions = " -vf scale=-2:" + opt.replace("p", "");
        }
        ObLogger.error(logTag, "compressVideo: rescale=>" + resolutions);
        // The output is re-encoded at a 750k video bitrate, 48000 b/s stereo audio at 22050 Hz,
        // with the ultrafast preset. The path keeps its own spaces through the split (see splitCommand).
        String selectedCommand = "-i " + videoPath.replace(' ', '\0') + " -hide_banner -framerate 15 -b:v 750k -b:a 48000 -ac 2 -ar 22050 -preset ultrafast" + resolutions + " " + outPath;
        ObLogger.error("cmd", "===" + selectedCommand);
        command = splitCommand(selectedCommand);
        executeCommandWithProgress(command, outPath);
    }

    /**
     * When the file exists, videoDurationInMillis is refreshed from its metadata, so progress is
     * measured against the source's own length. Arguments are passed as an array rather than
     * through splitCommand, so spaces in the path need no placeholder. Mode 0 applies only the
     * video reverse filter; mode 1 adds areverse for the sound. Other ids and an empty VIDEO_PATH
     * start nothing.
     */
    public final void generateReverseVideo(String videoPath, int id) {
        ObLogger.info(logTag, "[generatedReverseVideo] ");
        File videFile = new File(videoPath);
        if (videFile.exists()) {
            String totalDuration = MediaUtils.extractDurationMetadata(videFile);
            ObLogger.info(logTag, "[generatedReverseVideo] totalDuration: String:  " + totalDuration);
            videoDurationInMillis = Long.parseLong(totalDuration);
            ObLogger.info(logTag, "[generatedReverseVideo] totalDuration: LOng: " + totalDuration);
        }
        String outPath = SlideShowUtility.getVideoFolder() + File.separator + "Reverse_" + System.currentTimeMillis() + ".mp4";
        ObLogger.info(logTag, "generatedReverseVideo: " + outPath);
        try {
            if (VIDEO_PATH != null && VIDEO_PATH.length() > 0) {
                switch (id) {
                    case 0: {
                        String[] command = new String[]{"-i", videoPath, "-vf", "reverse", outPath};
                        ObLogger.error("-------COMMAND---------", "===" + command);
                        executeCommand(command, outPath);
                        break;
                    }

                    case 1: {
                        String[] command = new String[]{"-i", videoPath, "-vf", "reverse", "-af", "areverse", outPath};
                        ObLogger.error("cmd", "===" + command);
                        executeCommand(command, outPath);
                        break;
                    }
                }
            } else {
                ObLogger.info(logTag, "[generatedVideoToMp3] Videopath is Null");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Second GIF step. The first step's dialog is dismissed before a new one is shown, because
     * showExportingDialog overwrites the dialog field and the old dialog could no longer be
     * closed. Progress is capped at 98 until success sets 100 and opens the share screen.
     */
    public final void combinePalette(String videoPath, String outPath) {
        // Input 1 is the palette written by generatePalette. -y overwrites an existing output.
        String cmd = "-i " + videoPath.replace(' ', '\0') + " -i " + SlideShowUtility.getPalettePath(baseActivity) + " -lavfi " + filters + ",paletteuse=dither=bayer:bayer_scale=5:diff_mode=rectangle -y " + outPath;
        String[] command = splitCommand(cmd);
        if (command.length != 0) {
            try {
                isSaveProcessStart = true;
                hideProgressBar();
                dismissExportDialog();
                pauseVideo();
                Config.resetStatistics();
                tempProgress = 0;
                showExportingDialog();
                startTime = System.currentTimeMillis();
                Config.enableLogCallback(new StatisticsCallback() {
                    @Override
                    public void apply(ExecutionLogMessage message) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isSaveProcessStart = true;
                                int progress = parseProgress(message.getText());
                                ObLogger.info(logTag, "onProgress: " + progress + "/" + videoDurationInMillis / 1000 + "s");
                                if (progress >= tempProgress) {
                                    tempProgress = progress;
                                    updateExportProgress(tempProgress > 98 ? 98 : tempProgress);
                                }
                            }
                        });
                    }
                });
                ObLogger.info(logTag, "Cmd Start:-3 ");
                FFmpegExecutor.executeAsync(command, new LongIntCallback() {
                    @Override
                    public void onEvent(long executionId, int returnCode) {
                        ObLogger.info(logTag, "apply:- ");
                        if (returnCode == 0) {
                            ObLogger.info(logTag, "Command execution completed successfully.");
                            isSaveProcessStart = false;
                            tempProgress = 0;
                            updateExportProgress(100);
                            dismissExportDialog();
                            openShareScreen(outPath);
                            endTime = System.currentTimeMillis();
                            long diff = ((endTime - startTime));
                            ObLogger.error(logTag, "combinePalette() - onFinish() Time elapsed: " + diff / 1000 + " seconds");
                        } else if (returnCode == 255) {
                            ObLogger.info(logTag, "Command execution cancelled by user.");
                            tempProgress = 0;
                            isSaveProcessStart = false;
                            MediaUtils.deleteFile(outPath);
                        } else {
                            dismissExportDialog();
                            isSaveProcessStart = false;
                            Snackbar.make(videoView, R.string.err_process_video, Snackbar.LENGTH_LONG).show();
                        }
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
                hideProgressBar();
            }
        }
    }

    /**
     * Same flow as executeCommand, except that the output is kept in outPath, the shown progress
     * is capped at 98 instead of 99, and the flag is set again on every log line.
     */
    public final void executeCommandWithProgress(String[] cmd, String output) {
        outPath = output;
        if (cmd.length != 0) {
            try {
                isSaveProcessStart = true;
                hideProgressBar();
                pauseVideo();
                Config.resetStatistics();
                tempProgress = 0;
                showExportingDialog();
                startTime = System.currentTimeMillis();
                Config.enableLogCallback(new StatisticsCallback() {
                    @Override
                    public void apply(ExecutionLogMessage message) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isSaveProcessStart = true;
                                int progress = parseProgress(message.getText());
                                ObLogger.info(logTag, "onProgress: " + progress + "/" + videoDurationInMillis / 1000 + "s");
                                if (progress >= tempProgress) {
                                    tempProgress = progress;
                                    updateExportProgress(tempProgress > 98 ? 98 : tempProgress);
                                }
                            }
                        });
                    }
                });
                ObLogger.info(logTag, "Cmd Start:-3 ");
                FFmpegExecutor.executeAsync(cmd, new LongIntCallback() {
                    @Override
                    public void onEvent(long executionId, int returnCode) {
                        ObLogger.info(logTag, "apply:- ");
                        if (returnCode == 0) {
                            ObLogger.info(logTag, "Command execution completed successfully.");
                            isSaveProcessStart = false;
                            tempProgress = 0;
                            updateExportProgress(100);
                            dismissExportDialog();
                            openShareScreen(output);
                            endTime = System.currentTimeMillis();
                            long diff = ((endTime - startTime));
                            ObLogger.error(logTag, "Time elapsed: " + diff / 1000 + " seconds");
                        } else if (returnCode == 255) {
                            ObLogger.info(logTag, "Command execution cancelled by user.");
                            tempProgress = 0;
                            isSaveProcessStart = false;
                            MediaUtils.deleteFile(outPath);
                        } else {
                            ObLogger.info(logTag, "apply: Failed command : " + isSaveProcessStart);
                            dismissExportDialog();
                            isSaveProcessStart = false;
                            Snackbar.make(videoView, R.string.err_process_video, Snackbar.LENGTH_LONG).show();
                            ObLogger.info(logTag, "apply: isSaveProcessStart .... " + isSaveProcessStart);
                        }
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
                hideProgressBar();
            }
        }
    }

    /**
     * Progress 0 shows an indeterminate bar; any other value switches to a determinate bar with a
     * percent label. Before the dialog has been built both fields are null, and the update is
     * skipped.
     */
    public final void updateExportProgress(int progress) {
        ObLogger.info(logTag, "updateExportProgress: Progress ===" + progress);
        ObLogger.info(logTag, "updateExportProgress: exportProgressBar not null");
        ObLogger.info(logTag, "updateExportProgress: exportProgressText not null");
        if (exportProgressBar != null && exportProgressText != null) {
            if (progress == 0) {
                exportProgressBar.setIndeterminate(true);
            } else {
                exportProgressBar.setIndeterminate(false);
            }
            exportProgressBar.setProgress(progress);
            ObLogger.info(logTag, "updateExportProgress: exporting time start...." + progress);
            exportProgressText.setText(progress + "%");
        } else {
            ObLogger.info(logTag, "updateExportProgress: exportProgressText is null");
        }
    }

    /**
     * Builds a command whose filter graph reverses the input video, buffers the frames through
     * fifo, and joins the original and the reversed copy as two one-stream video segments, so the
     * output plays forward and then backward.
     */
    public static String[] reversVideoWithAudio(String videoPath, String outPath) {
        return new String[]{"-i", videoPath,
                "-hide_banner", "-filter_complex", "reverse,fifo[r];[0:v][r] concat=n=2:v=1", outPath};
    }

    /**
     * Splits a command built as one string on single spaces. Spaces inside a path are held as NUL
     * (never part of a path) while the command is built and put back here, so each path reaches
     * FFmpeg as one argument.
     */
    public static String[] splitCommand(String cmd) {
        // Two spaces in a row would give an empty argument, so builders must join parts with
        // exactly one space.
        String[] args = cmd.split(" ");
        for (int i = 0; i < args.length; i++) {
            args[i] = args[i].replace('\0', ' ');
        }
        return args;
    }

    /**
     * FFprobe arguments; -hide_banner keeps the build banner out of the output that parseDuration
     * scans.
     */
    public final String[] buildProbeArgs(String inputPath) {
        return new String[]{"-i", inputPath, "-hide_banner"};
    }

}
