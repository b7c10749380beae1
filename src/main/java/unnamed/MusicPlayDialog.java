/*
 * Bottom-sheet dialog that plays an audio file in ExoPlayer and shows its music credits.
 * onCreateDialog reads the title, URI, duration text, download flag and credit list from the
 * fragment arguments, builds the views and prepares the player, which needs playerView and the
 * argument fields set beforehand. Files not marked as downloaded and longer than 15 seconds are
 * clipped to their first 15 seconds. An info button opens a second dialog listing credits with a
 * copy button. Pausing the fragment pauses playback, and dismissing it deletes an amr file at the
 * URI and releases the player.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ui.obLogger.ObLogger;
import com.video.editor.converter.R;

import java.lang.reflect.Field;

public class MusicPlayDialog extends BaseDialogFragment2 implements View.OnClickListener, StatusListener {

    /**
     * fileTime is parsed into milliseconds to choose clipping; fileUri is both played and checked
     * for deletion on dismiss.
     */
    public String fileTime, fileTitle, fileUri;
    public Button addMusicButton;
    public TextView titleView, previewMessageView;
    public PlayerView playerView;
    public SimpleExoPlayer player;
    /**
     * True plays the whole file and hides the preview message; false allows the 15 second clip.
     */
    public Boolean isDownload = false;
    public long recordAudioTime;

    public ImageView infoButton;
    /**
     * Credit strings copied out of creditInfoList in onCreateDialog and read again by
     * showCreditInfo and the copy button.
     */
    public String artist, instruments, siteName, musicPromoted;
    public TextView artistView, instrumentsView, siteNameView;
    public RelativeLayout artistLayout, instrumentsLayout, siteNameLayout, creditInfoLayout;

    /**
     * Fetched in onCreateDialog and used by the copy button of the credit dialog.
     */
    public ClipboardManager clipboardManager;
    public ClipData clipData;
    /**
     * Kept so that a second tap while the credit dialog is showing does not open another copy.
     */
    public AlertDialog creditDialog;

    public CreditInfoList creditInfoList;

    /**
     * Both StatusListener callbacks are empty, so progress and event reports are ignored here.
     */
    @Override
    public void onProgress(long recordTime, long elapsedTime) {

    }

    @Override
    public void onEvent(String eventName, int eventType, String message) {

    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Builds and shows the credit dialog from the credit fields, hiding the row of each empty
     * value. It returns without effect when the activity is gone, the fragment is not added or the
     * dialog is already open. Any Throwable raised while building it is printed and swallowed,
     * leaving no dialog.
     */
    public final void showCreditInfo() {

        try {
            if (!AppUtils.isContextAlive(activity)) {
                return;
            }
            if (!isAdded()) {
                return;
            }
            if (creditDialog != null && creditDialog.isShowing())
                return;

            LayoutInflater inflater = LayoutInflater.from(activity);
            @SuppressLint("InflateParams") final View view = inflater.inflate(R.layout.obaudiopicker_dialog_credit_info, null);

            TextView tv_musicName = view.findViewById(R.id.tv_text_musicName);
            TextView tv_artistName = view.findViewById(R.id.tv_text_artistName);
            TextView tv_instrumentName = view.findViewById(R.id.tv_text_instrumentName);
            TextView tv_siteName = view.findViewById(R.id.tv_text_siteName);
            TextView tv_musicPromoted = view.findViewById(R.id.tv_text_musicPromoted);

            RelativeLayout rl_musicName = view.findViewById(R.id.rel_music_name);
            RelativeLayout rl_artist = view.findViewById(R.id.rel_artist);
            RelativeLayout rl_instrument = view.findViewById(R.id.rel_instruments);
            RelativeLayout rl_siteName = view.findViewById(R.id.rel_site_name);
            RelativeLayout rl_musicPromoted = view.findViewById(R.id.rel_music_promoted);

            Button btn_copy = view.findViewById(R.id.btn_copy);
            Button btn_ok = view.findViewById(R.id.btn_ok);

            // Rows are hidden only when a credit list exists; with no list every row keeps its
            // layout default.
            if (creditInfoList != null) {
                if (fileTitle != null && !fileTitle.isEmpty())
                    tv_musicName.setText(fileTitle);
                else
                    rl_musicName.setVisibility(View.GONE);

                if (artist != null && !artist.isEmpty())
                    tv_artistName.setText(artist);
                else
                    rl_artist.setVisibility(View.GONE);

                if (instruments != null && !instruments.isEmpty())
                    tv_instrumentName.setText(instruments);
                else
                    rl_instrument.setVisibility(View.GONE);

                if (siteName != null && !siteName.isEmpty())
                    tv_siteName.setText(siteName);
                else
                    rl_siteName.setVisibility(View.GONE);

                if (musicPromoted != null && !musicPromoted.isEmpty())
                    tv_musicPromoted.setText(musicPromoted);
                else
                    rl_musicPromoted.setVisibility(View.GONE);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(view);

            // The window exists once the dialog is shown, so the transparent background is set
            // after show.
            creditDialog = builder.create();
            creditDialog.show();

            if (creditDialog.getWindow() != null)
                creditDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Touches outside do not close it; the OK button dismisses it.
            creditDialog.setCanceledOnTouchOutside(false);

            btn_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the promoted-music text as plain text labelled "text" and confirms
                    // with a short toast.
                    clipData = ClipData.newPlainText("text", musicPromoted);
                    clipboardManager.setPrimaryClip(clipData);
                    Toast.makeText(getHostActivity(), "Copied!", Toast.LENGTH_SHORT).show();
                }
            });

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getCreditDialog() != null) {
                        getCreditDialog().dismiss();
                    }
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates the bottom sheet, wires its views, prepares the player and then fills the credit
     * area. The first read of the arguments must come before preparePlayer, which uses fileUri,
     * fileTime and isDownload; the second read also loads the credit list.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        View contentView = View.inflate(getContext(), R.layout.obaudiopicker_layout_play_download_music, null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(contentView);

        addMusicButton = contentView.findViewById(R.id.btnAddMusic);
        addMusicButton.setOnClickListener(this);

        titleView = contentView.findViewById(R.id.textTitle);
        previewMessageView = contentView.findViewById(R.id.txtPreviewMsg);

        playerView = new PlayerView(activity);
        // The view from the layout is the one bound to the player in preparePlayer.
        playerView = contentView.findViewById(R.id.player_view);

        // The number 15 in the preview message matches the 15 second clip used in preparePlayer.
        previewMessageView.setText(String.format(getString(R.string.obaudiopicker_server_audio_preview_message), 15));

        if (getArguments() != null) {
            fileTitle = getArguments().getString("FILE_TITLE");
            fileUri = getArguments().getString("FILE_URI");
            isDownload = getArguments().getBoolean("FILE_IS_DOWNLOAD");
            fileTime = getArguments().getString("FILE_TIME");
            recordAudioTime = getArguments().getLong("RECORD_AUDIO_TIME");
            ObLogger.c("BottomDialogPlayFrg", "setupDialog() mFilename " + fileUri);
            ObLogger.c("BottomDialogPlayFrg", "[onCreateDialog] time" + fileTime);
            ObLogger.c("BottomDialogPlayFrg", "[onCreateDialog] RecTime" + recordAudioTime);
            ObLogger.c("BottomDialogPlayFrg", "[onCreateDialog] isDownload" + isDownload);
            titleView.setText(fileTitle);
        }

        // The add button is hidden in both cases; only the preview message depends on the download
        // flag.
        if (isDownload) {
            addMusicButton.setVisibility(View.GONE);
            previewMessageView.setVisibility(View.GONE);
        } else {
            addMusicButton.setVisibility(View.GONE);
            previewMessageView.setVisibility(View.VISIBLE);
        }
        ((ImageView) contentView.findViewById(R.id.back)).setOnClickListener(this);

        // The player starts preparing here, after the argument fields it reads have been set.
        preparePlayer(Uri.parse(fileUri));

        // Reads the dialog's private behavior field by reflection and makes the sheet non-hideable
        // so it cannot be swiped away; if the field is missing or inaccessible the error is
        // printed and the sheet keeps its default behaviour.
        try {
            Field mBehaviorField = dialog.getClass().getDeclaredField("behavior");
            mBehaviorField.setAccessible(true);
            BottomSheetBehavior behavior = (BottomSheetBehavior) mBehaviorField.get(dialog);
            behavior.setHideable(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Set before the info button gets its listener, so the copy button always finds a
        // clipboard manager.
        clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        infoButton = contentView.findViewById(R.id.iv_btn_info);
        infoButton.setOnClickListener(this);
        artistView = contentView.findViewById(R.id.tv_text_artistName);
        instrumentsView = contentView.findViewById(R.id.tv_text_instrumentName);
        siteNameView = contentView.findViewById(R.id.tv_text_siteName);

        artistLayout = contentView.findViewById(R.id.rel_artist);
        instrumentsLayout = contentView.findViewById(R.id.rel_instruments);
        siteNameLayout = contentView.findViewById(R.id.rel_site_name);
        creditInfoLayout = contentView.findViewById(R.id.rel_credit_info);

        // Besides repeating the first read, this loads the serialized credit list under
        // JSON_MUSIC_CREDIT_INFO_LIST.
        if (getArguments() != null) {
            fileTitle = getArguments().getString("FILE_TITLE");
            fileUri = getArguments().getString("FILE_URI");
            isDownload = getArguments().getBoolean("FILE_IS_DOWNLOAD");
            fileTime = getArguments().getString("FILE_TIME");
            recordAudioTime = getArguments().getLong("RECORD_AUDIO_TIME");
            creditInfoList = (CreditInfoList) getArguments().getSerializable("JSON_MUSIC_CREDIT_INFO_LIST");
            ObLogger.c("BottomDialogPlayFrg", "setupDialog()" + fileUri);
            ObLogger.c("BottomDialogPlayFrg", "[onCreateDialog] " + fileTime);
            ObLogger.c("BottomDialogPlayFrg", "[onCreateDialog] " + recordAudioTime);
            titleView.setText(fileTitle);
        }

        // Copies the credit values into fields so showCreditInfo can reuse them, and hides each
        // inline row whose value is null or empty.
        if (creditInfoList != null) {
            artist = creditInfoList.getArtist();
            instruments = creditInfoList.getInstruments();
            siteName = creditInfoList.getSiteName();
            musicPromoted = creditInfoList.getMusicPromoted();

            if (artist != null && !artist.isEmpty())
                artistView.setText(artist);
            else
                artistLayout.setVisibility(View.GONE);

            if (instruments != null && !instruments.isEmpty())
                instrumentsView.setText(instruments);
            else
                instrumentsLayout.setVisibility(View.GONE);

            if (siteName != null && !siteName.isEmpty())
                siteNameView.setText(siteName);
            else
                siteNameLayout.setVisibility(View.GONE);

            // The info button appears only when there is promoted-music text, so the credit dialog
            // opened through onClick has text to copy.
            if (musicPromoted != null && !musicPromoted.isEmpty())
                infoButton.setVisibility(View.VISIBLE);
            else
                infoButton.setVisibility(View.GONE);

            // The whole credit area is hidden when all four values are null or empty, e.g. artist
            // "" with the others null.
            if ((artist == null || artist.isEmpty()) && (instruments == null || instruments.isEmpty()) && (siteName == null || siteName.isEmpty()) && (musicPromoted == null || musicPromoted.isEmpty()))
                creditInfoLayout.setVisibility(View.GONE);

        } else {
            creditInfoLayout.setVisibility(View.GONE);
            infoButton.setVisibility(View.GONE);
        }

        return dialog;
    }

    @Override
    public void onClick(View view) {
        // Back dismisses even after state is saved; the info button opens the credits; the add
        // button, which also uses this listener, falls through to default and does nothing.
        switch (view.getId()) {
            case R.id.back:
                ObLogger.c("BottomDialogPlayFrg", "onClick: ");
                dismissAllowingStateLoss();
                break;

            case R.id.iv_btn_info:
                showCreditInfo();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        ObLogger.c("BottomDialogPlayFrg", "onCancel()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The existing file check runs first, then the player is released, on every dismiss.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // delete the current file if its extension is amr
        if (fileUri != null && fileUri.length() > 0) {
            String extn = AppUtils.getFileExtension(fileUri);
            ObLogger.c("BottomDialogPlayFrg", "onDismiss: getFileExtension: " + extn);
            if (extn.equals("amr")) {
                AppUtils.deleteFile(fileUri);
            }
        }

        // The player is null if preparePlayer ran without an activity, hence the check.
        if (player != null)
            player.release();
        ObLogger.c("BottomDialogPlayFrg", "[onDismiss] ");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stops playback when the fragment pauses; setPlayWhenReady does nothing if no player exists.
     */
    @Override
    public void onPause() {
        super.onPause();
        ObLogger.b("BottomDialogPlayFrg", "*********** onPause() ***********");
        setPlayWhenReady(false);
    }

    public final void setPlayWhenReady(boolean isPlay) {
        if (player != null) {
            ObLogger.c("BottomDialogPlayFrg", "[setPlayPause] " + isPlay);
            player.setPlayWhenReady(isPlay);
        }
    }

    /**
     * Builds a SimpleExoPlayer with default track selector, load control and renderers, binds it
     * to playerView and prepares a source for the URI. Without an activity nothing happens and
     * player stays null.
     */
    public final void preparePlayer(Uri fileUri) {
        if (activity != null) {
            DefaultTrackSelector trackSelector = new DefaultTrackSelector();
            DefaultLoadControl loadControl = new DefaultLoadControl();
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(activity);

            player = ExoPlayerFactory.newSimpleInstance(activity, renderersFactory, trackSelector, loadControl);

            playerView.setUseController(true);
            playerView.requestFocus();
            playerView.setPlayer(player);

            // "Audiopicker" is the user agent passed to the default data source factory.
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(activity, "Audiopicker");

            ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(fileUri);

            // Example: fileTime parsing to 42000 ms on a non-downloaded file exceeds 15000 and
            // gets the clip; 9000 ms plays in full.
            long codecDurationMillis = AppUtils.parseTimeToMillis(fileTime);
            ObLogger.c("BottomDialogPlayFrg", "[prepareExoPlayerFromURL] " + codecDurationMillis);
            if (isDownload) {
                player.prepare(mediaSource);
            } else {
                // previews that are not downloaded are limited to the first 15 seconds
                if (codecDurationMillis > 15000L) {
                    ObLogger.c("BottomDialogPlayFrg", "if:[prepareExoPlayerFromURL] ");
                    // ClippingMediaSource takes microseconds, so 0 to 15000000 is the first 15
                    // seconds.
                    ClippingMediaSource clippingMediaSource = new ClippingMediaSource(mediaSource, 0, 15000000L);
                    player.prepare(clippingMediaSource);
                } else {
                    ObLogger.c("BottomDialogPlayFrg", " else:[prepareExoPlayerFromURL] ");
                    player.prepare(mediaSource);
                }
            }

            // Most callbacks only log; only a player error while no network is available shows a
            // toast and closes the dialog, other errors are only logged.
            player.addListener(new Player.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                    ObLogger.c("BottomDialogPlayFrg", "[onTimelineChanged] ");
                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                    ObLogger.c("BottomDialogPlayFrg", "[onTracksChanged] ");
                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                    ObLogger.c("BottomDialogPlayFrg", "[onLoadingChanged] " + getPlayer().getDuration());
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    ObLogger.c("BottomDialogPlayFrg", "[onPlayerStateChanged] ");
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {
                    ObLogger.c("BottomDialogPlayFrg", "[onRepeatModeChanged] ");
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                    ObLogger.c("BottomDialogPlayFrg", "[onShuffleModeEnabledChanged] ");
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    ObLogger.c("BottomDialogPlayFrg", "[onPlayerError] ");
                    if (!NetworkUtils.isNetworkAvailable()) {
                        Toast.makeText(getListenerActivity(), R.string.obaudiopicker_err_no_internet, Toast.LENGTH_SHORT).show();
                        dismissAllowingStateLoss();
                    }
                }

                @Override
                public void onPositionDiscontinuity(int reason) {
                    ObLogger.c("BottomDialogPlayFrg", "[onPositionDiscontinuity] ");
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                    ObLogger.c("BottomDialogPlayFrg", "[onPlaybackParametersChanged] ");
                }

                @Override
                public void onSeekProcessed() {
                    ObLogger.c("BottomDialogPlayFrg", "[onSeekProcessed] ");
                }
            });
        }

    }

    /**
     * Accessors that let the anonymous listeners read the host activity, credit dialog and player.
     */
    private Activity getHostActivity() {
        return activity;
    }

    private AlertDialog getCreditDialog() {
        return creditDialog;
    }

    private Activity getListenerActivity() {
        return activity;
    }

    private SimpleExoPlayer getPlayer() {
        return player;
    }
}
