/*
 * Converts one audio file to another format and bitrate with FFmpeg, and previews it in an
 * ExoPlayer view. The source title, path and duration arrive as fragment arguments in onCreate.
 * onViewCreated then reads the source bitrate, starts playback and picks the output folder. Radio
 * buttons set the shared fields convertType and useAs, a three-step seekbar picks a bitrate, and
 * the convert button turns these into an output path and an FFmpeg command. startSavingMixAudio
 * runs the command asynchronously and feeds FFmpeg log lines through calculateProgress into a
 * progress dialog; on success it hands the output path to the share screen and finishes the
 * activity.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.arthenica.mobileffmpeg.Config;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.ui.activity.ShareImgActivity;
import com.ui.obLogger.ObLogger;
import com.ui.view.SeekbarWithIntervals;
import com.video.editor.converter.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Pattern;

/**
 * The fragment is its own listener three ways. onClick serves the convert and change-music
 * buttons. The RadioGroup callback maps a checked id to a format or use. The CompoundButton
 * callback keeps the format radios to one checked and locks the format for ringtone, alarm and
 * notification use.
 */
public class AudioConvertFragment extends BaseFragment
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "AudioConvertFragment";
    public RadioGroup selectConvertType, useAsAudio;
    public Button btnConvert;
    public Activity baseActivity;
    public PlayerView playerView;
    public TextView txtTitle, txtDuration;
    /**
     * songTitle becomes the output file name, songUrl is both the playback URI and the file path
     * given to FFmpeg, and songTime is the duration text that is shown and parsed for progress.
     */
    public String songTitle = "";
    public String songUrl = "";
    public String songTime = "";
    public String songduraction = "";
    /**
     * Extension of the output file, which also decides the codec FFmpeg picks; it is mp3 until a
     * format radio is checked.
     */
    public String convertType = "mp3";
    /**
     * One of music, ringtone, alarm or notification. Every value except music overrides
     * convertType at conversion time.
     */
    public String useAs = "music";
    public boolean isFail = false;
    /**
     * Highest progress percent shown so far in the current export. Log lines that compute a lower
     * value are ignored, so the bar never moves backward.
     */
    public int tempProgress = 0;
    public String exportPath;
    public ProgressDialog progressPer, progress;
    public AlertDialog dialog;
    public long startTime = 0;
    public long endTime = 0;
    /**
     * True while an export runs. It is cleared on success, on cancel, on failure and when leaving
     * for the share screen.
     */
    public boolean isSaveProcessStart = false;
    public long SystemTimeMillisecond;
    public ProgressBar exportProgressBar;
    public TextView exportProgressText, txtDisplayPath, txtFileName, editBitrate, txtOriginalBitrate;
    /**
     * bitrate holds the source bitrate in kbps, read once in onViewCreated. It stays 0 when the
     * metadata cannot be read.
     */
    public int bitrate, Max, Min, Med, selectedOpt;
    public SimpleExoPlayer exoPlayer;
    public RadioButton radioM4A, radioMP3, radioAAC, radioWAV, radioOGG, radioFLAC;
    public ImageView imgchmagemusic, imageview;
    /**
     * Total source length in seconds, used as the divisor in calculateProgress. A call that passes
     * a zero duration leaves the earlier value in place.
     */
    public float totalDurationInSec;
    public RelativeLayout re_music, re_ringtone, re_alarm, re_notification, re_m4a, re_mp3, re_wav, re_aac, re_ogg,
            re_flac;
    public RadioButton typeMUSIC, typeRINGTONE, typeALARM, typeNOTI;
    public SeekbarWithIntervals SeekbarWithIntervals = null;
    public InterstitialAd mInterstitialAd;
    public FrameLayout frameLayout;
    public CardView layNativeView;
    public AdvertiseHandler advertiseHandler;
    /**
     * When true, goToShareScreen returns the share intent as the activity result instead of
     * starting the share screen.
     */
    public boolean isFromShare = false;
    /**
     * Output path of the export in progress, kept so the success and cancel branches can open or
     * delete that file.
     */
    public String outPathVideoToMp3 = "";


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is stored before any view exists because onCreateView and prepareExoPlayer
        // build views and the player from it.
        baseActivity = activity;
        advertiseHandler = new AdvertiseHandler(baseActivity);


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments may be absent. The string fields then keep their empty defaults and
        // selectedOpt stays 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            selectedOpt = bundle.getInt("audio_opt");
            songTitle = bundle.getString("FILE_TITLE");
            songUrl = bundle.getString("FILE_URI");
            songTime = bundle.getString("FILE_TIME");
            songduraction = bundle.getString("END_DURATION");
            ObLogger.info(TAG, "[onCreate] songTitle " + songTitle);
            ObLogger.info(TAG, "[onCreate] songUrl " + songUrl);
            ObLogger.info(TAG, "[onCreate] songTime " + songTime);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_audioconvert_main, container, false);

        btnConvert = view.findViewById(R.id.btnConvert);
        useAsAudio = view.findViewById(R.id.useAsAudio);
        selectConvertType = view.findViewById(R.id.selectConvertType);

        playerView = new PlayerView(baseActivity);
        playerView = view.findViewById(R.id.audioconvert_player_view);
        txtTitle = view.findViewById(R.id.txtTitle);
        txtDuration = view.findViewById(R.id.txt_duration);
        imgchmagemusic = view.findViewById(R.id.img_chnagemusic);
        SeekbarWithIntervals = view.findViewById(R.id.seekbarWithIntervals);


        // Format radios and their row layouts are looked up inside the selectConvertType group.
        // Rows send their clicks to onClick and radios send their checked changes to the
        // CompoundButton callback.
        radioM4A = selectConvertType.findViewById(R.id.m4a);
        radioMP3 = selectConvertType.findViewById(R.id.mp3);
        radioAAC = selectConvertType.findViewById(R.id.aac);
        radioOGG = selectConvertType.findViewById(R.id.ogg);
        radioWAV = selectConvertType.findViewById(R.id.wav);
        radioFLAC = selectConvertType.findViewById(R.id.flac);

        re_m4a = selectConvertType.findViewById(R.id.re_m4a);
        re_mp3 = selectConvertType.findViewById(R.id.re_mp3);
        re_wav = selectConvertType.findViewById(R.id.re_wav);
        re_aac = selectConvertType.findViewById(R.id.re_aac);
        re_flac = selectConvertType.findViewById(R.id.re_flac);
        re_ogg = selectConvertType.findViewById(R.id.re_ogg);

        frameLayout = view.findViewById(R.id.bannerAdView);

        typeMUSIC = useAsAudio.findViewById(R.id.music);
        typeRINGTONE = useAsAudio.findViewById(R.id.rington);
        typeALARM = useAsAudio.findViewById(R.id.alarm);
        typeNOTI = useAsAudio.findViewById(R.id.notification);

        re_m4a.setOnClickListener(this);
        re_mp3.setOnClickListener(this);
        re_wav.setOnClickListener(this);
        re_aac.setOnClickListener(this);
        re_flac.setOnClickListener(this);
        re_ogg.setOnClickListener(this);

        radioM4A.setOnCheckedChangeListener(this);
        radioMP3.setOnCheckedChangeListener(this);
        radioAAC.setOnCheckedChangeListener(this);
        radioOGG.setOnCheckedChangeListener(this);
        radioWAV.setOnCheckedChangeListener(this);
        radioFLAC.setOnCheckedChangeListener(this);


        // The use-as radios share that same CompoundButton callback, which tells them apart from
        // the format radios by id.
        typeMUSIC.setOnCheckedChangeListener(this);
        typeRINGTONE.setOnCheckedChangeListener(this);
        typeALARM.setOnCheckedChangeListener(this);
        typeNOTI.setOnCheckedChangeListener(this);


        // Marks the title selected, which a TextView needs before it will marquee-scroll a long
        // title.
        txtTitle.setSelected(true);

        ObLogger.info(TAG, "onCreateView: list --->> ");
        // The order of the labels fixes the seekbar positions: 0 is Min, 1 is Med and 2 is Max,
        // matching the branches in convert.
        List<String> list = getIntervalLabels();
        getSeekbarWithIntervals().setIntervals(list);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        txtTitle.setText(songTitle);
        txtDuration.setText(songTime);
        // The retriever reports bits per second, for example 320000 for a 320 kbps file, which
        // becomes 320 here. convert derives the FFmpeg -b:a value from this kbps figure.
        int inKbps = readBitrate(songUrl);
        if (inKbps != 0) {
            bitrate = inKbps / 1000;
            ObLogger.info(TAG, "[onViewCreated]convert:" + bitrate);
        }
        setToolbarTitle(R.string.action_audio_converter);

        // The quality seekbar starts at position 1, so an untouched seekbar converts at half the
        // source bitrate.
        SeekbarWithIntervals.setProgress(1);
        prepareExoPlayer(Uri.parse(songUrl));
        selectConvertType.setOnCheckedChangeListener(this);
        useAsAudio.setOnCheckedChangeListener(this);
        btnConvert.setOnClickListener(this);
        imgchmagemusic.setOnClickListener(this);


        long currentTimeMillis = System.currentTimeMillis();

        // The output folder is fixed once per view, and every output path built in onClick and
        // convertAction starts with it.
        fileoutputpath = getAudioConverterPath();
        // Banner ads load only for users who have not bought the ad-free option.
        if (!SessionManager.getInstance().isPurchasedAdFree()) {
            loadBanner();
        }
    }

    // Reads the bitrate metadata of the file; 0 when it can't be parsed
    public final int readBitrate(String path) {

        // The retriever must be released on every path, so all the work sits in a try whose
        // finally calls release.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        int bitrateBps = 0;
        try {
            // A path that cannot be opened yields 0. The finally block still releases the
            // retriever.
            try {
                mediaMetadataRetriever.setDataSource(path);
            } catch (RuntimeException e) {
                ObLogger.error(TAG, "[readBitrate] " + e.getMessage());
                return 0;
            }
            // extractMetadata gives null when the key is missing, and Integer.parseInt(null)
            // throws NumberFormatException. A missing value and a non-numeric one therefore both
            // leave the result at 0.
            String extractMetadata = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            try {
                bitrateBps = Integer.parseInt(extractMetadata);
            } catch (NumberFormatException unused) {
            }
            return bitrateBps;
        } finally {
            try {
                // release is declared to throw IOException, so it needs its own catch; a failure
                // here is only printed.
                mediaMetadataRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unchecks the five formats other than M4A and leaves M4A's state alone.
     */
    public void ANRadioUnChecked() {
        radioMP3.setChecked(false);
        radioOGG.setChecked(false);
        radioFLAC.setChecked(false);
        radioAAC.setChecked(false);
        radioWAV.setChecked(false);
    }

    /**
     * Clears all four use-as radios so the caller can check just one.
     */
    public void TypeRadioUnChecked() {
        typeMUSIC.setChecked(false);
        typeRINGTONE.setChecked(false);
        typeALARM.setChecked(false);
        typeNOTI.setChecked(false);

    }

    /**
     * Unchecks every format except WAV.
     */
    public void RingToneRadioUnChecked() {
        radioMP3.setChecked(false);
        radioOGG.setChecked(false);
        radioFLAC.setChecked(false);
        radioAAC.setChecked(false);
        radioM4A.setChecked(false);

    }

    /**
     * Clears all six format radios. The CompoundButton callback calls this before re-checking the
     * chosen one.
     */
    public void AllRadioUnChecked() {
        radioMP3.setChecked(false);
        radioOGG.setChecked(false);
        radioFLAC.setChecked(false);
        radioWAV.setChecked(false);
        radioAAC.setChecked(false);
        radioM4A.setChecked(false);
    }


    /**
     * Makes every format selectable again, as the switch back to music use needs.
     */
    public void AllRadioEnable() {
        radioM4A.setEnabled(true);
        radioMP3.setEnabled(true);
        radioAAC.setEnabled(true);
        radioOGG.setEnabled(true);
        radioWAV.setEnabled(true);
        radioFLAC.setEnabled(true);

    }

    /**
     * Disables every format except WAV.
     */
    public void RingToneRadioDisable() {
        radioM4A.setEnabled(false);
        radioMP3.setEnabled(false);
        radioAAC.setEnabled(false);
        radioOGG.setEnabled(false);
        radioFLAC.setEnabled(false);

    }

    /**
     * Disables every format except M4A.
     */
    public void ANRadioDisable() {
        radioMP3.setEnabled(false);
        radioAAC.setEnabled(false);
        radioOGG.setEnabled(false);
        radioWAV.setEnabled(false);
        radioFLAC.setEnabled(false);

    }

    /**
     * Disables all six. The ringtone, alarm and notification branches call this and then re-enable
     * only the format that use requires.
     */
    public void AllRadioDisable() {
        radioM4A.setEnabled(false);
        radioMP3.setEnabled(false);
        radioAAC.setEnabled(false);
        radioOGG.setEnabled(false);
        radioWAV.setEnabled(false);
        radioFLAC.setEnabled(false);

    }

    /**
     * Folder that converted files are written to, set from getAudioConverterPath in onViewCreated.
     */
    public String fileoutputpath;

    /**
     * Returns the absolute path of an AudioConvertTools folder and creates the folder when it is
     * missing.
     */
    public String getAudioConverterPath() {
        File mediaStorageDir;

        // From KitKat on, the folder is always on primary external storage. The SECONDARY_STORAGE
        // environment variable is read only on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioConvertTools");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
        } else if (System.getenv("SECONDARY_STORAGE") != null) {
            mediaStorageDir = new File(System.getenv("SECONDARY_STORAGE") + "/AudioConvertTools");
            // Below Gingerbread this branch returns the secondary-storage path without checking
            // space or creating the folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                File fileDir = new File(System.getenv("SECONDARY_STORAGE"));
                // Free bytes on the secondary volume. For example, 100000000 free is below the
                // 150000000 threshold checked next, so the folder moves to primary storage.
                long freeSpace = fileDir.getFreeSpace();

                // Fall back to the primary storage when the secondary one is low on space
                if (freeSpace < 150000000) {
                    mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/AudioConvertTools");
                    if (!mediaStorageDir.exists()) {
                        mediaStorageDir.mkdirs();
                    }
                } else {
                    if (!mediaStorageDir.exists()) {
                        // If the secondary folder cannot be created, primary storage is used
                        // instead.
                        if (!mediaStorageDir.mkdirs()) {
                            mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                                    + "/AudioConvertTools");
                            if (!mediaStorageDir.exists()) {
                                mediaStorageDir.mkdirs();
                            }
                        }
                    }

                }
            }

        } else {
            mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioConvertTools");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
        }

        ObLogger.info(TAG, "[serviceStart getAudioConverterPath] PATH: "
                + mediaStorageDir.getAbsolutePath());
        return mediaStorageDir.getAbsolutePath();
    }


    /**
     * Checks the source, turns the seekbar position into an audio bitrate and starts FFmpeg. The
     * format and use parameters are not read here, because the extension of fileoutput already
     * chooses the codec.
     */
    public void convert(File file, final String format, String use, final String fileoutput) {
        final String outputLocation = fileoutput;
        // A missing source shows a snackbar and stops. An unreadable source only logs, so the user
        // sees no message.
        if (file == null || !file.exists()) {
            ObLogger.error(TAG, "[convert] file not exists ");
            Snackbar.make(btnConvert, R.string.err_audio_not_found, Snackbar.LENGTH_LONG).show();
            return;
        }

        if (!file.canRead()) {
            ObLogger.error(TAG, "[convert] Can't read the file. Missing permission? ");
            return;
        }
        final File convertedFile = new File(outputLocation);
        // The duration text from the arguments is parsed by TimeUtils and divided by 1000.
        // calculateProgress treats this quotient as the total length in seconds.
        long timetotal = TimeUtils.parseDuration(songTime) / 1000;
        // Seekbar positions map as follows for a 320 kbps source: 0 gives 320/5 = 64, 1 gives
        // 320/2 = 160 and 2 gives 320+128 = 448. Any other position leaves 0. When the source
        // bitrate could not be read, bitrate is 0, so positions 0 and 1 both yield 0 and position
        // 2 yields 128.
        int valueSeek = getSeekbarWithIntervals().getProgress();
        int commandBitrate = 0;
        if (valueSeek == 0) {
            ObLogger.info(TAG, "convert: Min " + valueSeek);
            commandBitrate = bitrate / 5;
            ObLogger.info(TAG, "convert: min SeekbarWithIntervals " + commandBitrate);

        } else if (valueSeek == 1) {
            ObLogger.info(TAG, "convert: Med " + valueSeek);
            commandBitrate = bitrate / 2;
            ObLogger.info(TAG, "convert: med SeekbarWithIntervals " + commandBitrate);

        } else if (valueSeek == 2) {
            ObLogger.info(TAG, "convert: Max " + valueSeek);
            commandBitrate = bitrate + 128;
            ObLogger.info(TAG, "convert: max SeekbarWithIntervals " + commandBitrate);
        }


        // The kbps figure gets a k suffix, so 160 becomes the FFmpeg argument 160k.
        String stringMaxBitrate = String.valueOf(commandBitrate);
        stringMaxBitrate = stringMaxBitrate.toString().concat("k");
        // -y lets ffmpeg overwrite an existing file of the same name, -b:a sets the chosen audio
        // bitrate. The output format follows the extension of the output path, so convertType
        // picks the codec through the path.
        String[] cmd = new String[]{"-y", "-i", file.getPath(), "-b:a", stringMaxBitrate, convertedFile.getPath()};
        ObLogger.info(TAG, "COMMAND:\n");
        for (int i = 0; i < cmd.length; ++i) {
            ObLogger.info(TAG, cmd[i] + "\t");
        }
        // The total duration is passed along so each FFmpeg log line can be turned into a
        // percentage.
        startSavingMixAudio(cmd, outputLocation, timetotal);
    }

    /**
     * Parses the time= field from an FFmpeg log line and returns how far through the source it is,
     * as a whole percent. Example: timetotal 180 and a line containing time=00:01:30.50 give
     * 0*3600 + 1*60 + 30.5 = 90.5 seconds, and 90.5 / 180 = 0.503, so the result is 50.
     */
    public final int calculateProgress(String message, long timetotal) {
        ObLogger.info(TAG, "[calculateProgress] String:" + message);
        // Only a non-zero duration replaces totalDurationInSec; with 0, the value from an earlier
        // call is kept. The time computed below is only logged.
        if (timetotal != 0) {
            totalDurationInSec = timetotal;
            double time = (timetotal * (double) 100f) / 1000D;
            ObLogger.info(TAG, "[calculateProgress] time:" + time);
        } else {
            ObLogger.info(TAG, "[calculateProgress] Time IS 0000000000000");
        }
        ObLogger.info(TAG, "[calculateProgress] ");
        ObLogger.error(TAG, "Video Duration : " + totalDurationInSec);
        // Look-behind regex that matches the run of digits, colons and dots right after time=,
        // without the prefix itself.
        Pattern patten = Pattern.compile("(?<=time=)[\\d:.]*");
        ObLogger.info(TAG, "[calculateProgress] patten:" + patten);
        Scanner sc = new Scanner(message);
        String match;
        float Progress = 0.0f;
        try {
            ObLogger.info(TAG, "[calculateProgress] try");
            // A horizon of 0 lets the scanner search the whole message. A line without time= gives
            // null and falls through to return 0.
            match = sc.findWithinHorizon(patten, 0);
            ObLogger.info(TAG, "[calculateProgress] match:" + match);

            if ((match != null)) {
                String[] matchSplit = match.split(":");
                // Convert the parsed hh:mm:ss time to seconds and divide it by the total duration
                ObLogger.error(TAG, "matchSplit 0: " + matchSplit[0]);
                ObLogger.error(TAG, "matchSplit 1: " + matchSplit[1]);
                ObLogger.error(TAG, "matchSplit 2: " + matchSplit[2]);
                // With no known total duration no percentage can be formed, so 0 is returned.
                if (totalDurationInSec != 0) {
                    float hours = Integer.parseInt(matchSplit[0]);
                    float minutes = Integer.parseInt(matchSplit[1]);
                    float seconds = Float.parseFloat(matchSplit[2]);
                    float currentSec = hours * 3600 + minutes * 60 + seconds;
                    float progress = currentSec / totalDurationInSec;
                    ObLogger.info(TAG, "[calculateProgress] progress:" + progress);
                    Progress = progress * 100;
                    // The cast truncates rather than rounds: 50.3 becomes 50 and 99.9 becomes 99.
                    int progressValue = (int) Progress;
                    ObLogger.info(TAG, "=======PROGRESS========" + progressValue);
                    return progressValue;

                } else {
                    return (int) 0.0f;
                }
            }

        } catch (Throwable e1) {
            // A number in the match that fails to parse also lands here, and Progress is still 0
            // at that point.
            e1.printStackTrace();
            ObLogger.info(TAG, "[calculateProgress] " + e1.getLocalizedMessage());
            return (int) Progress;
        }
        return (int) 0.0f;
    }

    /**
     * Shows a percentage in the export dialog. It does nothing until showExportingDialog has
     * stored the bar and text views.
     */
    public final void updateExportProgress(int progressValue) {
        ObLogger.info(TAG, "[updateExportProgress] " + progressValue);
        if ((exportProgressBar != null) && (exportProgressText != null)) {
            exportProgressBar.setProgress(progressValue);
            // 0 means no time has been parsed yet, so the bar stays indeterminate instead of
            // showing an empty fill.
            if (progressValue == 0) {
                exportProgressBar.setIndeterminate(true);
            } else {
                exportProgressBar.setIndeterminate(false);
            }
            exportProgressText.setText(progressValue + "%");
        }
    }

    //exo player prepareExoPlayer
    public final void prepareExoPlayer(Uri uri) {
        // Builds a new SimpleExoPlayer, binds it to playerView and starts playback of the URI at
        // once. Without an attached activity nothing is created and exoPlayer stays null, which
        // the pause, convert and destroy paths check for.
        ObLogger.info(TAG, "[prepareExoPlayerFromURL] " + uri);

        if (baseActivity != null) {
            DefaultTrackSelector trackSelector = new DefaultTrackSelector();
            DefaultLoadControl loadControl = new DefaultLoadControl();
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(baseActivity);

            exoPlayer = ExoPlayerFactory.newSimpleInstance(baseActivity, renderersFactory, trackSelector, loadControl);
            playerView.setUseController(true);
            playerView.requestFocus();
            playerView.setPlayer(exoPlayer);
            // The second argument is the user-agent string for the data sources the player opens.
            DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(baseActivity, "Audiopicker");
            ExtractorMediaSource.Factory extractorMediaSourceFactory = new ExtractorMediaSource.Factory(defaultDataSourceFactory);
            ExtractorMediaSource extractorMediaSource = extractorMediaSourceFactory.createMediaSource(uri);
            exoPlayer.prepare(extractorMediaSource);
            exoPlayer.setPlayWhenReady(true);
            // Only onPlayerError acts; the other callbacks just log.
            exoPlayer.addListener(new Player.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                    ObLogger.info(TAG, "[onTimelineChanged] ");
                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                    ObLogger.info(TAG, "[onTracksChanged] ");
                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                    ObLogger.info(TAG, "[onLoadingChanged] " + exoPlayer.getDuration());
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    ObLogger.info(TAG, "[onPlayerStateChanged] ");
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {
                    ObLogger.info(TAG, "[onRepeatModeChanged] ");
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                    ObLogger.info(TAG, "[onShuffleModeEnabledChanged] ");
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    ObLogger.info(TAG, "[onPlayerError] ");
                    // A playback failure is reported to the user only for files with a flac
                    // extension. Other errors are logged, and the screen stays usable for
                    // conversion either way.
                    String ex = MediaUtils.getFileExtension(songUrl);// for Flac format
                    if (ex.equalsIgnoreCase("flac")) {
                        new AlertDialog.Builder(baseActivity).setTitle("Alert")
                                .setMessage("Application is Unable to play Flac File. But You can Convert Audio File !!")
                                .setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    // The empty handler lets Ok simply close the alert.
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                })
                                .show();
                    }
                }

                @Override
                public void onPositionDiscontinuity(int reason) {
                    ObLogger.info(TAG, "[onPositionDiscontinuity] ");
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                    ObLogger.info(TAG, "[onPlaybackParametersChanged] ");
                }

                @Override
                public void onSeekProcessed() {
                    ObLogger.info(TAG, "[onSeekProcessed] ");
                }
            });
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pauses and keeps the prepared player with its position. The player is released only in
        // onDestroy.
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume so that an ad-free purchase made since the screen opened hides
        // the banner and the dialog's native ad container.
        if (SessionManager.getInstance().isPurchasedAdFree()) {
            hideBanner();
            if (layNativeView != null) {
                layNativeView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Closes the export dialog and removes the FFmpeg log callback, so no more progress
        // updates reach this fragment's views, then frees the player.
        dismissExportingDialog();
        Config.enableLogCallback(null);
        if (exoPlayer != null) {
            exoPlayer.release();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Changing the music closes the whole activity.
            case R.id.img_chnagemusic:
                baseActivity.finish();
                ObLogger.info(TAG, "onClick: ");
                break;
            case R.id.btnConvert:
                // The preview is paused so it does not keep playing during the export.
                if (exoPlayer != null) {
                    exoPlayer.setPlayWhenReady(false);


                }
                ObLogger.info(TAG, "[onClick] btnconvert");
                ObLogger.info(TAG, "[onClick] convert Type:" + convertType);
                ObLogger.info(TAG, "[onClick] useAs Music:" + useAs);
                File file = new File(songUrl);
                // The output path is folder/title.extension. Music keeps the selected format, so
                // title Song with ogg chosen gives .../AudioConvertTools/Song.ogg. The other uses
                // overwrite convertType itself, so the field still holds m4a or wav after the
                // export.
                if (useAs.equalsIgnoreCase("music")) {
                    String outPath = fileoutputpath + File.separator + songTitle + "." + convertType;
                    convert(file, convertType, useAs, outPath);
                } else if (useAs.equalsIgnoreCase("notification")) {
                    convertType = "m4a";
                    String outPath = fileoutputpath + File.separator + songTitle + "." + convertType;
                    ObLogger.info(TAG, "[onClick] outputfilePath:" + outPath);
                    convert(file, convertType, useAs, outPath);
                } else if (useAs.equalsIgnoreCase("ringtone")) {
                    convertType = "wav";
                    String outPath = fileoutputpath + File.separator + songTitle + "." + convertType;
                    ObLogger.info(TAG, "[onClick] outputfilePath:" + outPath);
                    convert(file, convertType, useAs, outPath);
                } else if (useAs.equalsIgnoreCase("alarm")) {
                    convertType = "m4a";
                    String outPath = fileoutputpath + File.separator + songTitle + "." + convertType;
                    ObLogger.info(TAG, "[onClick] outputfilePath:" + outPath);
                    convert(file, convertType, useAs, outPath);
                }

                break;
        }


    }

    /**
     * Runs the same steps as the convert-button branch of onClick without needing a view. The two
     * must change together to keep behaving alike.
     */
    public void convertAction(){
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);

        }
        ObLogger.info(TAG, "[onClick] btnconvert");
        ObLogger.info(TAG, "[onClick] convert Type:" + convertType);
        ObLogger.info(TAG, "[onClick] useAs Music:" + useAs);
        File file = new File(songUrl);
        if (useAs.equalsIgnoreCase("music")) {
            String outPath = fileoutputpath + File.separator + songTitle + "." + convertType;
            convert(file, convertType, useAs, outPath);
        } else if (useAs.equalsIgnoreCase("notification")) {
            convertType = "m4a";
            String outPath = fileoutputpath + File.separator + songTitle + "." + convertType;
            ObLogger.info(TAG, "[onClick] outputfilePath:" + outPath);
            convert(file, convertType, useAs, outPath);
        } else if (useAs.equalsIgnoreCase("ringtone")) {
            convertType = "wav";
            String outPath = fileoutputpath + File.separator + songTitle + "." + convertType;
            ObLogger.info(TAG, "[onClick] outputfilePath:" + outPath);
            convert(file, convertType, useAs, outPath);
        } else if (useAs.equalsIgnoreCase("alarm")) {
            convertType = "m4a";
            String outPath = fileoutputpath + File.separator + songTitle + "." + convertType;
            ObLogger.info(TAG, "[onClick] outputfilePath:" + outPath);
            convert(file, convertType, useAs, outPath);
        }
    }

    @Override
    public void onCheckedChanged(final RadioGroup radioGroup, int id) {
        switch (radioGroup.getId()) {
            case R.id.selectConvertType:
                ObLogger.info(TAG, "[onCheckedChanged] selectConvertType");
                final RadioButton select = selectConvertType.findViewById(id);
                if (select != null) {
                    switch (select.getId()) {
                        case R.id.m4a:
                            convertType = "m4a";
                            ObLogger.info(TAG, "[onCheckedChanged] " + select.getText());
                            break;
                        case R.id.mp3:
                            convertType = "mp3";
                            ObLogger.info(TAG, "[onCheckedChanged] " + select.getText());
                            break;
                        case R.id.aac:
                            convertType = "aac";
                            ObLogger.info(TAG, "[onCheckedChanged] " + select.getText());
                            break;
                        case R.id.wav:
                            convertType = "wav";
                            ObLogger.info(TAG, "[onCheckedChanged] " + select.getText());
                            break;
                        case R.id.flac:
                            convertType = "flac";
                            ObLogger.info(TAG, "[onCheckedChanged] " + select.getText());
                            break;
                        case R.id.ogg:
                            convertType = "ogg";
                            ObLogger.info(TAG, "[onCheckedChanged] " + select.getText());
                            break;
                    }
                }
                break;
            case R.id.useAsAudio:
                ObLogger.info(TAG, "[onCheckedChanged] useAsAudio");
                final RadioButton useasAudio = useAsAudio.findViewById(id);
                if (useasAudio != null) {
                    switch (useasAudio.getId()) {
                        case R.id.music:
                            useAs = "music";
                            break;
                        case R.id.notification:
                            useAs = "notification";
                            break;
                        case R.id.alarm:
                            useAs = "alarm";
                            break;
                        case R.id.rington:
                            useAs = "ringtone";
                            break;
                    }
                }
                break;
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // For a format radio: record the extension, clear all six formats, then re-check the
            // chosen one.
            if (buttonView.getId() == R.id.m4a) {
                convertType = "m4a";

                AllRadioUnChecked();
                radioM4A.setChecked(true);
            }
            if (buttonView.getId() == R.id.mp3) {
                convertType = "mp3";
                AllRadioUnChecked();
                radioMP3.setChecked(true);

            }
            if (buttonView.getId() == R.id.aac) {
                convertType = "aac";
                AllRadioUnChecked();
                radioAAC.setChecked(true);

            }
            if (buttonView.getId() == R.id.ogg) {
                convertType = "ogg";
                AllRadioUnChecked();
                radioOGG.setChecked(true);

            }
            if (buttonView.getId() == R.id.wav) {
                convertType = "wav";
                AllRadioUnChecked();
                radioWAV.setChecked(true);

            }
            if (buttonView.getId() == R.id.flac) {
                convertType = "flac";
                AllRadioUnChecked();

                radioFLAC.setChecked(true);

            }

            // Music makes every format selectable again but leaves the checked format and
            // convertType as they were.
            if (buttonView.getId() == R.id.music) {
                TypeRadioUnChecked();
                AllRadioEnable();
                TypeRadioUnChecked();
                typeMUSIC.setChecked(true);
            } else if (buttonView.getId() == R.id.rington) {
                TypeRadioUnChecked();
                AllRadioUnChecked();
                AllRadioDisable();
                typeRINGTONE.setChecked(true);
                radioWAV.setEnabled(true);
                radioWAV.setChecked(true);

            } else if (buttonView.getId() == R.id.notification) {
                TypeRadioUnChecked();
                AllRadioUnChecked();
                AllRadioDisable();
                typeNOTI.setChecked(true);
                radioM4A.setChecked(true);
                radioM4A.setEnabled(true);
            } else if (buttonView.getId() == R.id.alarm) {
                TypeRadioUnChecked();
                AllRadioUnChecked();
                AllRadioDisable();
                typeALARM.setChecked(true);
                radioM4A.setChecked(true);
                radioM4A.setEnabled(true);
            }
        }
    }


    /**
     * Shows the export dialog, routes FFmpeg log output into it and runs the command
     * asynchronously. The completion callback then chooses between the share screen, cleanup and
     * an error message.
     */
    public final void startSavingMixAudio(String[] cmd, String outputfilePath, long totalDuration) {
        outPathVideoToMp3 = outputfilePath;
        ObLogger.info(TAG, "[startSavingMixAudio] totalDuration:" + totalDuration);
        ObLogger.info(TAG, "[startSavingMixAudio] outputpath:" + outputfilePath);
        try {
            isSaveProcessStart = true;
            hideDefaultProgressBar();
            // Reset so the first log line of this export is never rejected as lower than the final
            // value of an earlier export.
            tempProgress = 0;
            showExportingDialog();


            // Each log line is handled on the UI thread, because the work updates the dialog's
            // views.
            Config.enableLogCallback(new StatisticsCallback() {
                @Override
                public void apply(ExecutionLogMessage logMessage) {

                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isSaveProcessStart = true;
                            final long durationSec = totalDuration;
                            int progressValue = calculateProgress(logMessage.getText(), durationSec);
                            ObLogger.error(TAG, "[onProgress]  progress:" + progressValue);
                            ObLogger.error(TAG, "[onProgress]  temp Progress:" + tempProgress);
                            // Lower values are dropped. A line without time= returns 0, so it
                            // cannot pull the bar back once the bar has moved.
                            if (progressValue >= tempProgress) {
                                tempProgress = progressValue;


                                // Capped at 98 so the bar never looks complete before the command
                                // reports success, and only the success branch shows 100. Example:
                                // 99 is shown as 98 while tempProgress records 99.
                                if (progressValue > 98) {
                                    progressValue = 98;
                                }
                                updateExportProgress(progressValue);

                            }


                        }
                    });
                }
            });


            ObLogger.info(TAG, "Cmd Start:-3 ");
            FFmpegExecutor.executeAsync(cmd, new LongIntCallback() {
                @Override
                public void onEvent(long executionId, int returnCode) {
                    ObLogger.info(TAG, "apply:- ");
                    // 0: success, 255: cancelled by the user, anything else: failure
                    if (returnCode == 0) {
                        ObLogger.info(TAG, "Command execution completed successfully.");
                        isSaveProcessStart = false;
                        tempProgress = 0;
                        updateExportProgress(100);
                        // The output path goes back to the caller as the activity result before
                        // the share screen opens.
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("AUDIO_CONVERT_FILE_OUTPUT_PATH", outputfilePath);
                        ObLogger.info(TAG, "onSuccess: " + outputfilePath);
                        baseActivity.setResult(Activity.RESULT_OK, resultIntent);
                        dismissExportingDialog();
                        // goToShareScreen also finishes the activity itself.
                        goToShareScreen(outPathVideoToMp3);

                        try {
                            isSaveProcessStart = false;
                        } catch (Throwable e) {
                            e.printStackTrace();
                            isSaveProcessStart = false;
                        }
                        endTime = System.currentTimeMillis();
                        long elapsedTime = (endTime - startTime) / 1000;
                        ObLogger.info(TAG, "Time elapsed: " + elapsedTime + " seconds");
                        baseActivity.finish();

                    } else if (returnCode == 255) {
                        ObLogger.info(TAG, "Command execution cancelled by user.");
                        tempProgress = 0;
                        isSaveProcessStart = false;
                        // The partly written output is deleted. The dialog was already closed by
                        // its Cancel button.
                        MediaUtils.deleteFile(outPathVideoToMp3);

                    } else {
                        dismissExportingDialog();
                        isSaveProcessStart = false;
                        Snackbar.make(btnConvert, R.string.err_audio_not_found, Snackbar.LENGTH_LONG).show();


                    }
                }
            });

        } catch (Throwable e) {
            ObLogger.info(TAG, "[startSavingMixAudio] ");
            e.printStackTrace();
            // If setting up the run throws, only the default progress dialogs are hidden; the
            // export dialog may still be showing.
            hideDefaultProgressBar();
        }
    }

    /**
     * Returns the seekbar and falls back to a lookup in the activity when the field is still null.
     */
    public final SeekbarWithIntervals getSeekbarWithIntervals() {
        if (SeekbarWithIntervals == null) {
            ObLogger.info(TAG, "getSeekbarWithIntervals: ");
            SeekbarWithIntervals = baseActivity.findViewById(R.id.seekbarWithIntervals);
        }
        return SeekbarWithIntervals;
    }

    /**
     * Labels in seekbar order. convert reads only the position, so reordering the labels changes
     * which bitrate each label produces.
     */
    public final List<String> getIntervalLabels() {
        List<String> list = new ArrayList<String>() {
            {
                add("Min");
                add("Med");
                add("Max");
            }
        };
        return list;
    }

    public final void dismissExportingDialog() {
        // Only a showing dialog is dismissed, so a second call, or a call before any export,
        // changes nothing. An exception from dismiss is logged instead of thrown.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();

                ObLogger.info(TAG, "completeExporting: ");
            } catch (Throwable e) {
                AppIntentUtils.logException(e);
            }
        }
    }

    public final void hideBanner() {
        ObLogger.info(TAG, "[hideBanner] ");
        if (frameLayout != null) {
            frameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the ad-free flag again, so a call from any path still shows nothing to users who
     * bought ad-free.
     */
    public final void loadBanner() {
        ObLogger.info(TAG, "[loadBanner] ");


        if (!SessionManager.getInstance().isPurchasedAdFree()) {
            if (advertiseHandler != null) {
                ObLogger.info(TAG, "onViewCreated: advertiseHandler ");
                advertiseHandler.loadAdaptiveBanner(frameLayout, baseActivity, getString(R.string.banner_ad1), true, false, null);
            }
        }
    }


    /**
     * Inflates the export dialog and stores its progress views in fields for updateExportProgress.
     * It shows the dialog non-cancelable, so its Cancel button is the only way out. Nothing is
     * shown when the activity is gone or the fragment is not added.
     */
    public final void showExportingDialog() {
        ObLogger.info(TAG, "showExportingDialog: hiiiiiii");


        if (AppIntentUtils.isActivityAlive(baseActivity) && this.isAdded()) {
            try {
                ObLogger.info(TAG, "showExportingDialog: explorting dialog ===");
                View alertLayout = getLayoutInflater().inflate(R.layout.obaudiopicker_dialog_download, null);
                ObLogger.info(TAG, "showExportingDialog: explorting dialog ===");
                layNativeView = alertLayout.findViewById(R.id.layNativeView);
                exportProgressBar = alertLayout.findViewById(R.id.progressBar);
                exportProgressText = alertLayout.findViewById(R.id.txtProgress);
                // Indeterminate until the first parsed time arrives.
                exportProgressBar.setIndeterminate(true);
                ObLogger.info(TAG, "showExportingDialog: Progress Text ====>>>");

                AlertDialog.Builder builder = null;
                // From Lollipop on, the dialog uses the Material light alert theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(baseActivity,
                            android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(baseActivity);
                }

                if (!SessionManager.getInstance().isPurchasedAdFree()) {
                    if (layNativeView != null) {
                        layNativeView.setVisibility(View.VISIBLE);
                    }
                    new AdvertiseHandler(baseActivity).loadNativeAd((FrameLayout) alertLayout.findViewById(R.id.adView_F),
                            R.string.native_ad1_video_export, 3, false, false);
                } else if (layNativeView != null) {
                    layNativeView.setVisibility(View.GONE);
                }
                builder.setCancelable(false);
                builder.setView(alertLayout);
                builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    // Cancel closes the dialog and asks FFmpegExecutor to stop the run. The
                    // outcome then comes through the completion callback in startSavingMixAudio.
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        isSaveProcessStart = false;
                        FFmpegExecutor.cancel();
                    }
                });

                // The shown dialog is kept so dismissExportingDialog, and through it onDestroy,
                // can close it.
                dialog = builder.show();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void hideProgressBar_() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    @Override
    public void hideDefaultProgressBar() {
        ObLogger.info(TAG, "[hideDefaultProgressBar] ");
        hideProgressBar_();
        dismissPercentDialog();
    }

    private void dismissPercentDialog() {
        if (progressPer != null) {
            progressPer.setProgress(0);
            progressPer.dismiss();
        }
    }

    /**
     * Sends the converted file to ShareImgActivity, or returns it as the activity result when
     * isFromShare is set, and finishes the activity in both cases.
     */
    public final void goToShareScreen(String path) {

        try {
            Intent intent = new Intent(baseActivity, ShareImgActivity.class);
            intent.putExtra("img_path", path);
            intent.putExtra("orientation", getResources().getConfiguration().orientation);
            intent.putExtra("audio_opt", selectedOpt);
            intent.putExtra("is_from_video", 1);
            isSaveProcessStart = false;
            ObLogger.info(TAG, "goToShareScreen: " + isFromShare);
            if (isFromShare) {
                baseActivity.setResult(Activity.RESULT_OK, intent);
            } else {
                startActivity(intent);
            }

            baseActivity.finish();

        } catch (Throwable e) {
            // If building or starting the intent fails, the user gets a retry message and the
            // activity stays open.
            e.printStackTrace();
            isSaveProcessStart = false;
            Snackbar.make(txtTitle, "Please try again.", Snackbar.LENGTH_LONG).show();
        }
    }


}
