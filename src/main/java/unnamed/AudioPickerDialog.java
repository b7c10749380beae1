/*
 * Previews one audio file in a non-swipeable bottom sheet, driven by fragment arguments. It either
 * hands a downloaded track to an audio editor dialog or converts a recording to MP3 with ffmpeg
 * and stores it. onCreateDialog reads the arguments, fills the credit rows, picks which button and
 * message to show, and prepares an ExoPlayer. Clicks and the back key then lead to
 * startAudioEditor, showSaveDialog or dismissal. Saving goes through saveAudioFile and
 * startSavingMixAudio, which turns ffmpeg log lines into export progress and, on success, saves an
 * AudioItem2 through recordStore. The creditDialog field is shared by the credit popup and the
 * export dialog.
 */
package unnamed;

import com.video.editor.converter.R;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import com.arthenica.mobileffmpeg.Config;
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
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Scanner;
import java.util.regex.Pattern;

public class AudioPickerDialog extends BaseDialogFragment2 implements View.OnClickListener,StatusListener {

    private Button addMusicButton;
    private ImageView infoButton;
    private RelativeLayout artistLayout, instrumentLayout, siteLayout, creditLayout;
    private TextView artistView, instrumentView, siteView, titleView, previewMessageView;
    /**
     * fileUri is a plain file path string: it goes to File, to the extension helpers and to
     * Uri.parse alike.
     */
    private String fileUri, title;
    private RecordStore recordStore;
    private AudioItem2 audioItem;
    private CreditInfoList creditInfo;
    /**
     * isDownload is boxed and set only when arguments exist; onClick and the mode branches in
     * onCreateDialog unbox it, so arguments must be present before either runs.
     */
    private Boolean isDownload;
    private String artist;
    private String instruments;
    private String siteName;
    private String musicPromoted;
    private String time;
    /**
     * Length of the recording in milliseconds, read from RECORD_AUDIO_TIME; zero means there is
     * nothing to offer for saving on back.
     */
    private long recordTime;
    private SimpleExoPlayer player;
    private PlayerView playerView;
    private OnToggleListener listener;
    /**
     * Holds whichever popup was shown last, the credit info popup or the export progress dialog;
     * dismissCreditDialog and the ffmpeg callback close whatever it holds.
     */
    private AlertDialog creditDialog;
    private boolean saveFailed=false;
    /**
     * Highest percentage reported during the current export; lower readings are ignored so the bar
     * never moves backwards.
     */
    private int savingProgress=0;
    private boolean exporting;
    private ClipboardManager clipboardManager;
    private ClipData clipData;
    /**
     * Divisor for calculateProgress, in seconds; it keeps the last non-zero duration passed in.
     */
    private float videoDuration;
    private ProgressBar progressBar;
    private TextView progressText;
    private long startTime = 0,endTime=0;
    /**
     * Defaults to false and is overwritten from RECORD_AUDIO_ADD, whose lookup also defaults to
     * false.
     */
    private Boolean recording = false;
    /**
     * Boxed like isDownload and read from TRIMMER_ENABLE; it must be set before the unboxing
     * checks in onClick and onCreateDialog.
     */
    Boolean trimEnabled;

    public AudioPickerDialog() {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            if (activity != null && activity instanceof StatusListener) {
                StatusListener status = (StatusListener) activity;
                new AudioPreferences(activity);
                new AudioPreferences(activity);
                recordStore = new RecordStore(activity);
                audioItem = new AudioItem2();
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onClick(View v) {
        // Routes the add button, the back arrow and the info icon; any other view id is ignored.
        int id = v.getId();
        if (id == R.id.btnAddMusic) {
            // In recording mode with trimming enabled, the add button saves: playback is paused,
            // then the output name is the removeFileExtension result with ".mp3" appended, and
            // nothing happens if that result is null or empty.
            if (recording && trimEnabled){
                setPlayPause(false);
                String tempFileName = AppUtils.removeFileExtension(fileUri);
                if (tempFileName != null && tempFileName.length() > 0) {
                    String outputFilename = tempFileName.concat(".mp3");
                    File currentFile = new File(fileUri);
                    saveAudioFile(currentFile, outputFilename, recordTime);
                }
            } else if (isDownload) {
                String savedFilePath = AppUtils.toFileUrl(fileUri);
                startAudioEditor(savedFilePath, title, time);
                dismissAllowingStateLoss();
            }
        } else if (id == R.id.back) {
            // The save prompt appears only when there is a non-empty path and a non-zero recording
            // time; in every other case the sheet closes at once.
            if (recording && trimEnabled){
                if (fileUri != null && fileUri.length() > 0 && recordTime !=0){
                    showSaveDialog(fileUri,recordTime);
                } else {
                    dismissAllowingStateLoss();
                }
            } else {
                dismissAllowingStateLoss();
            }
        } else if (id == R.id.iv_btn_info) {
            showCreditInfo();
        }
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast assumes the base class builds a BottomSheetDialog.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View rootView = View.inflate(getContext(), R.layout.obaudiopicker_layout_play_download_music, null);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setContentView(rootView);

        // Keep the bottom sheet from being swiped away.
        try {
            // The private "behavior" field is read by reflection; if the Material library lacks
            // it, the exception is printed and the sheet stays hideable.
            Class< ? > superCls = dialog.getClass();
            Field f = superCls.getDeclaredField("behavior");
            f.setAccessible(true);
            BottomSheetBehavior<?> behavior = (BottomSheetBehavior< ? >) f.get(dialog);
            behavior.setHideable(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Used by the credit popup's copy button.
        clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        addMusicButton = rootView.findViewById(R.id.btnAddMusic);
        infoButton = rootView.findViewById(R.id.iv_btn_info);

        addMusicButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        titleView = rootView.findViewById(R.id.textTitle);
        previewMessageView = rootView.findViewById(R.id.txtPreviewMsg);
        playerView = new PlayerView(activity);
        playerView = rootView.findViewById(R.id.player_view);

        artistView = rootView.findViewById(R.id.tv_text_artistName);
        instrumentView = rootView.findViewById(R.id.tv_text_instrumentName);
        siteView = rootView.findViewById(R.id.tv_text_siteName);

        artistLayout = rootView.findViewById(R.id.rel_artist);
        instrumentLayout = rootView.findViewById(R.id.rel_instruments);
        siteLayout = rootView.findViewById(R.id.rel_site_name);
        creditLayout = rootView.findViewById(R.id.rel_credit_info);

        // The number 15 in the message matches the 15-second clip that prepareTrimmedPlayer
        // applies to previews.
        previewMessageView.setText(String.format(getString(R.string.obaudiopicker_server_audio_preview_message), 15));

        // Without arguments, every field below keeps its default, including the boxed flags, which
        // stay null.
        if (getArguments() != null) {
            title = getArguments().getString("FILE_TITLE");
            fileUri = getArguments().getString("FILE_URI");
            isDownload = getArguments().getBoolean("FILE_IS_DOWNLOAD");
            time = getArguments().getString("FILE_TIME");
            recordTime = getArguments().getLong("RECORD_AUDIO_TIME");
            trimEnabled = getArguments().getBoolean("TRIMMER_ENABLE");
            // getBoolean and getLong default to false and 0 for missing keys, so an absent
            // RECORD_AUDIO_TIME reads as no recording length.
            recording = getArguments().getBoolean("RECORD_AUDIO_ADD",false);
            creditInfo = (CreditInfoList) getArguments().getSerializable("JSON_MUSIC_CREDIT_INFO_LIST");
            titleView.setText(title);

        }
        // Each credit row shows only when its value is non-empty, and the info icon only when
        // musicPromoted is present. The whole credit block is hidden when all four values are
        // empty or when no credit list was passed.
        if (creditInfo != null) {
            artist = creditInfo.getArtist();
            instruments = creditInfo.getInstruments();
            siteName = creditInfo.getSiteName();
            musicPromoted = creditInfo.getMusicPromoted();
            if (artist != null && !artist.isEmpty()) {
                artistView.setText(artist);
            } else {
                artistLayout.setVisibility(View.GONE);
            }
            if (instruments != null && !instruments.isEmpty()) {
                instrumentView.setText(instruments);
            } else {
                instrumentLayout.setVisibility(View.GONE);
            }
            if (siteName != null && !siteName.isEmpty()) {
                siteView.setText(siteName);
            } else {
                siteLayout.setVisibility(View.GONE);
            }
            if (musicPromoted != null && !musicPromoted.isEmpty()) {
                infoButton.setVisibility(View.VISIBLE);
            } else {
                infoButton.setVisibility(View.GONE);
            }
            if ((artist == null || artist.isEmpty()) &&
                    (instruments == null || instruments.isEmpty()) &&
                    (siteName == null || siteName.isEmpty()) &&
                    (musicPromoted == null || musicPromoted.isEmpty())) {
                creditLayout.setVisibility(View.GONE);
            }
        } else {
            creditLayout.setVisibility(View.GONE);
            infoButton.setVisibility(View.GONE);
        }


        // Only ACTION_DOWN is handled, so one press acts once; returning true consumes the key.
        // Unlike the back arrow, this checks recording alone, without trimEnabled.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (recording){
                        if (fileUri != null && fileUri.length() > 0 && recordTime !=0){
                            showSaveDialog(fileUri,recordTime);
                        } else {
                            dismissAllowingStateLoss();
                        }
                        return true;
                    } else {
                        dismissAllowingStateLoss();
                        return true;
                    }
                }
                return false;
            }
        });
        // Three modes: a trimmed recording shows the save button and plays the full file, a
        // download shows the add button only when trimming is enabled, and anything else is
        // preview-only with the 15-second message visible.
        if (recording && trimEnabled){
            addMusicButton.setText(R.string.obaudiopicker_btn_save_recording);
            addMusicButton.setVisibility(View.VISIBLE);
            previewMessageView.setVisibility(View.GONE);
            prepareRecordingPlayer(Uri.parse(fileUri));
        } else if (isDownload) {
            if (!trimEnabled) {
                addMusicButton.setVisibility(View.GONE);
                previewMessageView.setVisibility(View.GONE);
            } else {
                addMusicButton.setVisibility(View.VISIBLE);
                previewMessageView.setVisibility(View.GONE);
            }
        } else {
            addMusicButton.setVisibility(View.GONE);
            previewMessageView.setVisibility(View.VISIBLE);
        }
        ImageView backbtn = rootView.findViewById(R.id.back);
        backbtn.setOnClickListener(this);
        // Runs in every mode, so in recording mode it follows prepareRecordingPlayer; it releases
        // the existing player first, and the view is bound to the new instance.
        prepareTrimmedPlayer(Uri.parse(fileUri));
        return dialog;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Clearing the ffmpeg log callback stops progress from being posted to this fragment once
        // it is gone.
        Config.enableLogCallback(null);
        dismissCreditDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Only a file whose extension is "amr" is deleted here; the MP3 written by a save has a
        // different path and is kept.
        if (fileUri != null && fileUri.length() > 0) {
            String fileExtension = AppUtils.getFileExtension(fileUri);
            if (fileExtension.equals("amr"))
            AppUtils.deleteFile(fileUri);
        }

        // The player is released only on dismiss; onPause just pauses it so it can resume.
        if (player != null)
            player.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        setPlayPause(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The listener receives onToggle(true) after a recording has been converted and saved.
     */
    public void setListener(final OnToggleListener listener) {
        this.listener = listener;
    }

    /**
     * StatusListener callbacks are accepted but do nothing here.
     */
    @Override
    public void onEvent(String type, int stage, final String fileName) {

    }

    @Override
    public void onProgress(long duration, long playTime) {

    }


    /**
     * The editor gets the same FILE_URI, FILE_TITLE and FILE_TIME keys this sheet reads, with the
     * URI already converted to a file URL by the caller.
     */
    private void startAudioEditor(final String fileUri, final String title, final String time) {
        final AudioEditorDialog aef = new AudioEditorDialog();
        FragmentActivity act = getActivity();
        try {

            // The editor is shown only if the activity is alive and act.getSupportFragmentManager() is non-null. Any
            // exception is swallowed, so a failure just means no editor appears.
            if (AppUtils.isContextAlive(act) && act.getSupportFragmentManager() != null) {
                Bundle newData = new Bundle();
                newData.putString("FILE_URI", fileUri);
                newData.putString("FILE_TITLE", title);
                newData.putString("FILE_TIME", time);
                aef.setArguments(newData);
                aef.show(act.getSupportFragmentManager(), aef.getTag());

            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Returns early when the activity is no longer alive; otherwise it replaces any existing
     * player, binds it to the view and prepares it.
     */
    private void prepareTrimmedPlayer(Uri uriOfFile) {
        if (!AppUtils.isContextAlive(activity))
            return;
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();

        DefaultLoadControl loadControl = new DefaultLoadControl();
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(activity);
        if (player != null)
            player.release();
        player = ExoPlayerFactory.newSimpleInstance(activity, renderersFactory, trackSelector, loadControl);
        playerView.setUseController(true);
        playerView.requestFocus();
        playerView.setPlayer(player);

        // "Audiopicker" is the user-agent string for network loads.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(activity, "Audiopicker");
        ExtractorMediaSource extractorMediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uriOfFile);
        // Downloads always play in full. Other files are clipped when longer than 15000 ms, and
        // ClippingMediaSource takes microseconds, so 15000_000 is 15 s. For example, 40000 ms
        // plays only its first 15 s, while 12000 ms plays whole.
        long timeMillis = AppUtils.parseTimeToMillis(time);
        if (isDownload) {
            player.prepare(extractorMediaSource);

        } else if (timeMillis > 15000) {
            // Previews of long tracks are limited to the first 15 seconds.
            final ClippingMediaSource clippingMediaSource = new ClippingMediaSource(extractorMediaSource, 0, 15000_000);
            player.prepare(clippingMediaSource);
        } else {
            player.prepare(extractorMediaSource);
        }
        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            }

            // Errors are acted on only when there is no network connection: a toast is shown and
            // the sheet closes; any other error is left to the player.
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                if (!NetworkUtils.isConnected()) {
                    Toast.makeText(activity, R.string.obaudiopicker_err_no_internet, Toast.LENGTH_SHORT).show();
                    dismissAllowingStateLoss();
                }
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }

            @Override
            public void onSeekProcessed() {

            }
        });
    }

    /**
     * Plays the whole recording with no clipping. It runs only when the activity is non-null and
     * does not release an earlier player.
     */
    private void prepareRecordingPlayer(Uri uriOfFile) {
        if (activity != null) {
            DefaultTrackSelector trackSelector = new DefaultTrackSelector();
            DefaultLoadControl loadControl = new DefaultLoadControl();
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(activity);
            player = ExoPlayerFactory.newSimpleInstance(activity, renderersFactory, trackSelector, loadControl);
            playerView.setUseController(true);
            playerView.requestFocus();
            playerView.setPlayer(player);
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(activity, "Audiopicker");
            ExtractorMediaSource extractorMediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uriOfFile);
            player.prepare(extractorMediaSource);
            player.addListener(new Player.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    if (!NetworkUtils.isConnected()) {
                        Toast.makeText(activity, R.string.obaudiopicker_err_no_internet, Toast.LENGTH_SHORT).show();
                        dismissAllowingStateLoss();
                    }
                }

                @Override
                public void onPositionDiscontinuity(int reason) {
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                }

                @Override
                public void onSeekProcessed() {

                }
            });
        }
    }

    /**
     * Does nothing when no player has been created yet.
     */
    private void setPlayPause(boolean playWhenReady) {
        if (player != null) {
            player.setPlayWhenReady(playWhenReady);
        }

    }

    /**
     * When the held popup is showing, closing it also closes this sheet; when nothing is showing,
     * neither is closed.
     */
    private void dismissCreditDialog() {
        if (creditDialog != null && creditDialog.isShowing()) {
            creditDialog.dismiss();
            dismissAllowingStateLoss();
        }
    }

    /**
     * Returns without effect if the context is gone, the fragment is not added, or a popup in
     * creditDialog is already showing; any error while building is printed and swallowed.
     */
    private void showCreditInfo() {
        try {
            if (!AppUtils.isContextAlive(activity) || !isAdded()) {
                return;
            }
            if (creditDialog != null && creditDialog.isShowing()) {
                return;
            }
            LayoutInflater inflater = LayoutInflater.from(activity);
            View dialogView = inflater.inflate(R.layout.obaudiopicker_dialog_credit_info, null);
            TextView musicTitle = dialogView.findViewById(R.id.tv_text_musicName);
            TextView artistName = dialogView.findViewById(R.id.tv_text_artistName);
            TextView instruments = dialogView.findViewById(R.id.tv_text_instrumentName);
            TextView siteName = dialogView.findViewById(R.id.tv_text_siteName);
            TextView musicPromoted = dialogView.findViewById(R.id.tv_text_musicPromoted);
            RelativeLayout musicTitleLayout = dialogView.findViewById(R.id.rel_music_name);
            RelativeLayout artistLayout = dialogView.findViewById(R.id.rel_artist);
            RelativeLayout instrumentsLayout = dialogView.findViewById(R.id.rel_instruments);
            RelativeLayout siteNameLayout = dialogView.findViewById(R.id.rel_site_name);
            RelativeLayout musicPromotedLayout = dialogView.findViewById(R.id.rel_music_promoted);
            Button btnCopy = dialogView.findViewById(R.id.btn_copy);
            Button btnOk = dialogView.findViewById(R.id.btn_ok);
            // The rows use the cached fields from onCreateDialog; with no credit list, every row
            // keeps its layout default.
            if (creditInfo != null) {
                if (title != null && !title.isEmpty()) {
                    musicTitle.setText(title);
                } else {
                    musicTitleLayout.setVisibility(View.GONE);
                }
                if (artist != null && !artist.isEmpty()) {
                    artistName.setText(artist);
                } else {
                    artistLayout.setVisibility(View.GONE);
                }
                if (this.instruments != null && !this.instruments.isEmpty()) {
                    instruments.setText(this.instruments);
                } else {
                    instrumentsLayout.setVisibility(View.GONE);
                }
                if (this.siteName != null && !this.siteName.isEmpty()) {
                    siteName.setText(this.siteName);
                } else {
                    siteNameLayout.setVisibility(View.GONE);
                }
                if (this.musicPromoted != null && !this.musicPromoted.isEmpty()) {
                    musicPromoted.setText(this.musicPromoted);
                } else {
                    musicPromotedLayout.setVisibility(View.GONE);
                }
            }
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setView(dialogView);
            creditDialog = dialogBuilder.create();
            creditDialog.show();
            if (creditDialog.getWindow() != null) {
                creditDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            creditDialog.setCanceledOnTouchOutside(false);
            btnCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Copies musicPromoted as plain text under the label "text".
                    clipData = ClipData.newPlainText("text", AudioPickerDialog.this.musicPromoted);
                    clipboardManager.setPrimaryClip(clipData);
                    Toast.makeText(activity, "Copied!", Toast.LENGTH_SHORT).show();
                }
            });
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (creditDialog != null) {
                        creditDialog.dismiss();
                    }
                }
            });

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The prompt cannot be cancelled, so the user must choose: Save converts the file to MP3 next
     * to the source, and No closes both the prompt and this sheet.
     */
    private void showSaveDialog(final String filePath, final long time) {
        if (!AppUtils.isContextAlive(activity))
            return;

        new AlertDialog.Builder(activity, R.style.AlertDialogStyle)
                .setTitle(R.string.obaudiopicker_rec_save_dialog)
                .setCancelable(false)
                .setMessage(R.string.obaudiopicker_rec_save_file)
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String tempFileName = AppUtils.removeFileExtension(filePath);
                        if (tempFileName != null && tempFileName.length() > 0) {
                            String outputFilename = tempFileName.concat(".mp3");
                            saveAudioFile(new File(filePath),outputFilename, time);
                        }}
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dismissAllowingStateLoss();
                    }
                })
                .show();
    }

    /**
     * Stops with the progress hidden if the file is missing or unreadable. Seconds come from
     * integer division, e.g. 45300 ms gives 45.
     */
    private void saveAudioFile(File file,String output,long timeInMillis) {
        if (file == null || !file.exists()) {
            hideProgressBar();
            return;
        }
        if (!file.canRead()) {
            if (AppUtils.isContextAlive(activity))
                Toast.makeText(activity, "Can't read this file. Missing permission!!", Toast.LENGTH_LONG).show();
            hideProgressBar();
            return;
        }
        File outputPath = new File(output);
        long totalTime = timeInMillis / 1000;
        // "-y" lets ffmpeg overwrite an existing output, and ffmpeg picks the output format from
        // the ".mp3" extension.
        String[] completeCommand = {"-y", "-i", file.getPath(), outputPath.getPath()};
        startSavingMixAudio(completeCommand, output, totalTime, file.getPath());
    }
    /**
     * Statistics and savingProgress are reset before the log callback is registered so a previous
     * run's values cannot leak in. Each log line is parsed on the UI thread, and progress is
     * capped at 98 until a zero return code sets 100. Any exception is printed and the progress is
     * hidden.
     */
    private void startSavingMixAudio(String[] args, final String path, final long totalDuration, String tmpOutPath) {
        try {

            Config.resetStatistics();
            savingProgress = 0;
            Config.enableLogCallback(new StatisticsCallback() {
                @Override
                public void apply(final ExecutionLogMessage message) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int progress = calculateProgress(message.getText(),totalDuration);
                            if (progress >= savingProgress) {
                                savingProgress = progress;
                                updateExportProgress(progress > 98 ? 98 : progress);
                            }
                        }
                    });
                }
            });
            // The export dialog is created before the async run starts, so progressBar and
            // progressText exist when log lines arrive.
            hideProgressBar();
            showExportDialog(path);
            startTime = System.currentTimeMillis();
            FFmpegExecutor.executeAsync(args, new LongIntCallback() {
                @Override
                public void onEvent(long executionId, int returnCode) {
                    // A return code of 0 means the conversion finished. The output is recorded
                    // with its path, duration and file name, and the listener is told.
                    if (returnCode == 0) {
                        savingProgress = 0;
                        updateExportProgress(100);
                        saveFailed = false;
                        if (audioItem != null && recordStore != null) {
                            audioItem.setData(path);
                            // The duration string is built from whole seconds, so 45300 ms is
                            // saved as 45000 ms.
                            String millisToStringTime = AppUtils.formatMillisAsTime(totalDuration*1000);
                            audioItem.setDuration(millisToStringTime);
                            String fileTitle = AppUtils.getFileName(path);
                            audioItem.setTitle(fileTitle);
                            recordStore.save(audioItem);
                            if (listener!=null){
                                listener.onToggle(true);
                            }
                        }

                        savingProgress = 0;
                        endTime = System.currentTimeMillis();
                        // Nothing else is touched once the activity is destroyed.
                        if (activity.isDestroyed())
                            return;

                        // Here creditDialog holds the export dialog, so this closes it and then
                        // this sheet.
                        dismissCreditDialog();
                        try {
                            exporting = false;
                        } catch (Throwable e) {
                            e.printStackTrace();
                            exporting = false;
                            Toast.makeText(activity, "Please try again!!", Toast.LENGTH_SHORT).show();
                        }

                    } else if (returnCode == 255) {
                        // Cancelled: stop the run and remove the partial output.
                        FFmpegExecutor.cancel();
                        AppUtils.deleteFile(path);
                    } else {
                        // Any code other than 0 or 255 is a failure: the held dialog is closed and
                        // a toast is shown.
                        saveFailed = true;
                        if (saveFailed) {
                            if (creditDialog != null && creditDialog.isShowing())
                                creditDialog.dismiss();
                            exporting = false;
                            Toast.makeText(activity, "Fail to save File",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
            hideProgressBar();
        }
    }


    // Reads the "time=" value from an ffmpeg log line and turns it into a percentage of the duration in seconds.
    private int calculateProgress(String string,long duration){
        float result = 0;
        if (duration != 0) {
            videoDuration = duration;
        }
        // The lookbehind captures the digits, colons and dots after "time=". For example,
        // "time=00:01:30.50" with a duration of 180 gives (0*3600 + 60 + 30.5) / 180 ≈ 0.503,
        // which becomes 50.
        Pattern pattern = Pattern.compile("(?<=time=)[\\d:.]*");
        Scanner sc = new Scanner(string);
        try {
            String found = sc.findWithinHorizon(pattern, 0);
            if (found != null) {
                String[] matchSplit = found.split(":");
                // The result is 0 when no duration is known, when no time is found, or when
                // parsing throws, for instance on a match with fewer than three parts.
                if (videoDuration != 0) {
                    float progress = (((Integer.parseInt(matchSplit[0]) * 3600) + (Integer.parseInt(matchSplit[1]) * 60) + (Float.parseFloat(matchSplit[2]))) / videoDuration);
                    float prog = progress * 100;
                    result = prog;
                    return (int) prog;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
return (int) result;
    }

    /**
     * Does nothing until showExportDialog has set the views; 0 switches the bar to indeterminate
     * and any other value to determinate.
     */
    private void updateExportProgress(int progress) {
        if (progressBar != null && progressText != null) {
            progressBar.setProgress(progress);
            if (progress == 0)
                progressBar.setIndeterminate(true);
            else
                progressBar.setIndeterminate(false);
            progressText.setText(progress + "%");
        }
    }

    /**
     * Builds the export dialog, stores it in creditDialog, and sets the progress views that
     * updateExportProgress writes to; a dead context returns early and errors are printed.
     */
    private void showExportDialog(final String outputFilename) {
        if (!AppUtils.isContextAlive(activity))
            return;
        try {
            LayoutInflater inflater = getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.obaudiopicker_dialog_download, null);
            final CardView nativeAdCard = dialogLayout.findViewById(R.id.layNativeView);
            TextView exportTitle = dialogLayout.findViewById(R.id.txtTitle);
            exportTitle.setText("Exporting...");
            progressBar = dialogLayout.findViewById(R.id.progressBar);
            progressText = dialogLayout.findViewById(R.id.txtProgress);
            progressBar.setIndeterminate(true);
            AlertDialog.Builder builder;
            // API 21 and later use the platform Material light alert theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(activity);
            }
            // The ad card is hidden when the app is ad-free or ads are off. Otherwise it is shown,
            // and the last flag passed to loadNativeAd is false when the native ad list is
            // non-empty and true when it is empty or null.
            if (!AppConfig.getInstance().isAdFree()) {
                if (AppConfig.getInstance().isAdEnabled() ) {
                    nativeAdCard.setVisibility(View.VISIBLE);
                    if (AppConfig.getInstance().getNativeAds() != null && AppConfig.getInstance().getNativeAds().size() > 0) {
                        new AdvertiseHandler(activity).loadNativeAd(dialogLayout.findViewById(R.id.adView_F), R.string.obaudiopicker_native_ad, 3, false, false);
                    } else {
                        new AdvertiseHandler(activity).loadNativeAd(dialogLayout.findViewById(R.id.adView_F), R.string.obaudiopicker_native_ad, 3, false, true);
                    }
                } else {
                    nativeAdCard.setVisibility(View.GONE);
                }
            } else {
                nativeAdCard.setVisibility(View.GONE);
            }
            // Cancel stops the ffmpeg run and deletes the output path so no partial MP3 remains.
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    exporting = false;
                    dialog.dismiss();
                    FFmpegExecutor.cancel();
                    AppUtils.deleteFile(outputFilename);
                }
            });
            // Not cancelable, so before completion only the Cancel button closes it.
            builder.setCancelable(false);
            builder.setView(dialogLayout);
            creditDialog = builder.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
