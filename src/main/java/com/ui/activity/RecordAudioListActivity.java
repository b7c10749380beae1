/*
 * Lists saved audio recordings from RecordFileManager in a RecyclerView and lets the user play,
 * share, delete or view the path of each one. onCreate fills the list through loadRecordings. That
 * method attaches an adapter to the shared recordings list and loads data only when three storage
 * and recording permissions are all held, then switches between the list and an empty-state
 * layout. A tap on an item arrives through OnRecordClickListener and opens an options dialog. A
 * play tap arrives through OnRecordPlayListener and opens a dialog whose player view gets a new
 * ExoPlayer. The player field holds at most one live player: it is released before a replacement
 * is built, paused in onPause and released in onDestroy.
 */
package com.ui.activity;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.ui.obLogger.ObLogger;
import com.video.editor.converter.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppDialog;
import unnamed.AppIntentUtils;
import unnamed.AudioScanHelper;
import unnamed.BaseActivity2;
import unnamed.ConfirmDialogFactory;
import unnamed.DialogClickListener;
import unnamed.MediaUtils;
import unnamed.OnRecordClickListener;
import unnamed.OnRecordPlayListener;
import unnamed.RecordAdapter;
import unnamed.RecordFileManager;
import unnamed.RecordItem;
import unnamed.TimestampUtil;

public class RecordAudioListActivity extends BaseActivity2 implements OnRecordClickListener, OnRecordPlayListener {
    public RecyclerView recordList;
    public RecordAdapter recordAdapter;
    /**
     * This is the list handed to RecordAdapter. Loading and deletion change it in place with
     * clear, addAll and remove, and each change is followed by an adapter notify call instead of
     * assigning a new list.
     */
    public List<RecordItem> recordings = new ArrayList<>();
    /**
     * Created empty in onCreate, so showFilePathDialog's listener can call setData on it without a
     * null check.
     */
    public RecordItem selectedRecord;
    public LinearLayout emptyView;
    public PlayerView playerView;
    /**
     * Null until the first play request. Each later play releases the old player and stores a new
     * one here.
     */
    public SimpleExoPlayer player;
    public RecordFileManager fileManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_recording_folder);
        ObLogger.info("RecordAudioListActivity", "onCreate: .....");
        AudioScanHelper audioScanHelper = new AudioScanHelper(this);
        TimestampUtil timestampUtil = new TimestampUtil(this);
        fileManager = new RecordFileManager(this);
        selectedRecord = new RecordItem();
        recordList = findViewById(R.id.recyler_audio_recorder);
        emptyView = (LinearLayout) findViewById(R.id.layoutEmptyViewTTS);
        // Must run after recordList, emptyView and fileManager are assigned above, because
        // loadRecordings uses all three.
        loadRecordings();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.obaudiopicker_ic_back_white);
        toolbar.setTitle("Recording Audio List");
        // getNavigationIcon is non-null here because an icon was set two lines earlier. The
        // SRC_ATOP filter tints it white.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.obaudiopicker_white), PorterDuff.Mode.SRC_ATOP);
        setSupportToolbar(toolbar);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(view -> finish());
        }
    }

    /**
     * Builds a new adapter over recordings with a vertical, non-reversed layout, and registers
     * this activity for both item clicks and play clicks.
     */
    public final void setupRecordList() {
        recordAdapter = new RecordAdapter(recordings, this);
        LinearLayoutManager rLinearLayoutManager = new LinearLayoutManager(RecordAudioListActivity.this, LinearLayoutManager.VERTICAL, false);
        recordList.setLayoutManager(rLinearLayoutManager);

        recordAdapter.setOnRecordClickListener(this);
        recordAdapter.setOnRecordPlayListener(this);
        recordList.setAdapter(recordAdapter);
    }

    public final void showRecordList() {
        recordList.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * The adapter is attached before the permission check, so the list has an adapter even when
     * permissions are missing. Without all three permissions the list stays empty and both views
     * keep their layout visibility. For example, with 3 recordings on disk the list is cleared,
     * shown, refilled with 3 items and the adapter notified. With 0 recordings the empty layout is
     * shown instead.
     */
    public final void loadRecordings() {
        ObLogger.info("RecordAudioListActivity", "[populateMusicAdapter]recordingFileList.size(): " + recordings.size());
        setupRecordList();
        String[] REQUIRED_PERMISSION = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.RECORD_AUDIO"
        };

        if (MediaUtils.hasAllPermissions(RecordAudioListActivity.this, REQUIRED_PERMISSION)) {
            ObLogger.error("RecordAudioListActivity", "Permission Granted");
            ObLogger.info("RecordAudioListActivity", "[populateMusicAdapter] before MYMusicList Clear:\n " + recordings.toString());
            // Clearing first keeps repeated loads from duplicating entries.
            recordings.clear();
            // Copies the manager's result into a new list, so recordings is filled from this
            // snapshot.
            List<RecordItem> recordingFileList = new ArrayList<>(fileManager.getAllRecordings());

            // recordAdapter is non-null at this point because setupRecordList ran at the start of
            // the method.
            if (recordingFileList.size() > 0 && recordAdapter != null) {
                showRecordList();
                ObLogger.info("RecordAudioListActivity", "[populateMusicAdapter] IF");
                recordings.addAll(recordingFileList);
                ObLogger.verbose("RecordAudioListActivity", "[populateMusicAdapter] " + recordings.size());
                if (recordAdapter != null) {
                    recordAdapter.notifyDataSetChanged();
                    ObLogger.info("RecordAudioListActivity", "[populateMusicAdapter]myMusicAdapter ");
                }

            } else {
                ObLogger.info("RecordAudioListActivity", "[populateMusicAdapter] ElSE");
                displayEmptyState();
            }
        } else {
            ObLogger.error("RecordAudioListActivity", "Permission Denied");
        }
    }

    /*
   Here List is displayed empty with layout
     */
    public final void displayEmptyState() {
        recordList.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObLogger.info("RecordAudioListActivity", "onDestroy: ");
        // A player exists only if a play dialog was ever opened, so the null check covers screens
        // where nothing was played.
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ObLogger.info("RecordAudioListActivity", "onPause: ");
        if (player != null) {
            // Pauses sound when the activity leaves the foreground. An open play dialog stays open
            // with its player kept.
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ObLogger.info("RecordAudioListActivity", "[onResume] ");
    }

    /**
     * Inflates the playback layout, shows the recording's name and prepares the player before the
     * dialog appears, so audio starts as the dialog opens.
     */
    public final void showPlayDialog(String uri, String name, String path) {
        View viewRecord = getLayoutInflater().inflate(R.layout.recorder_play, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        AlertDialog dialog = alertDialogBuilder.create();
        TextView songName = viewRecord.findViewById(R.id.txt_name);
        // Points the playerView field at this dialog's view. preparePlayer attaches the new player
        // to whatever playerView holds, so this assignment must come first.
        playerView = viewRecord.findViewById(R.id.audioconvert_player_view);
        songName.setSelected(true);
        alertDialogBuilder.setView(viewRecord);
        // Back presses and outside taps cannot close the dialog, so Cancel is the only way out and
        // it always stops the player.
        alertDialogBuilder.setCancelable(false);
        songName.setText(name);
        preparePlayer(Uri.parse(uri));
        // Cancel pauses, stops and rewinds to 0 but does not release the player. The player is
        // released by the next preparePlayer call or by onDestroy.
        alertDialogBuilder.setNegativeButton("Cancel", (dialog1, which) -> {
            if (player != null) {
                player.setPlayWhenReady(false);
                player.stop();
                player.seekTo(0);
            }
            dialog1.cancel();
        });
        alertDialogBuilder.show();
    }

    @Override
    public void onRecordClick(int pos, Object item) {
        // Only RecordItem values open the options dialog. Any other item type is ignored.
        if (item != null && item instanceof RecordItem) {
            showRecordOptions(pos, (RecordItem) item);
        }
    }

    /**
     * Each of the three options dismisses this dialog first and then opens its own follow-up, so
     * two dialogs are never stacked.
     */
    public final void showRecordOptions(int position, RecordItem mRecord) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RecordAudioListActivity.this);
        View view = getLayoutInflater().inflate(R.layout.record_details, null);
        TextView record_delete = (TextView) view.findViewById(R.id.record_delete);
        TextView record_details = (TextView) view.findViewById(R.id.record_details);
        TextView share_record = (TextView) view.findViewById(R.id.share_record);

        alertDialogBuilder.setView(view);
        final AlertDialog dialog = alertDialogBuilder.create();

        record_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The adapter position is passed on so the deletion can remove the same index from
                // recordings.
                showDeleteConfirm(mRecord, position);
                ObLogger.info("RecordAudioListActivity", "onClick: dismiss......");

                ObLogger.info("RecordAudioListActivity", "onClick: ......");

            }
        });
        record_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showFilePathDialog(mRecord.getData());
                ObLogger.info("RecordAudioListActivity", "onClick: recored Path ===" + mRecord.getData());

            }
        });

        share_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Reads the item from recordings by position rather than using mRecord. The two
                // are the same item as long as the list has not changed since this dialog opened.
                shareRecord(recordings.get(position));

            }
        });
        dialog.show();

    }

    /**
     * Hands the recording's stored data path to AppIntentUtils.shareFile.
     */
    public void shareRecord(RecordItem info) {
        ObLogger.info("RecordAudioListActivity", "[sharevideo] ");
        AppIntentUtils.shareFile(RecordAudioListActivity.this, info.getData(), "");

    }

    @Override
    public void onRecordPlay(View view, String uri, String name, String path) {
        showPlayDialog(uri, name, path);
    }

    //Here we prepare player by passing url with particular customizations.
    public final void preparePlayer(Uri uri) {
        ObLogger.info("RecordAudioListActivity", "[prepareExoPlayerFromURL] " + uri);
        // For a null uri nothing happens, and any earlier player is left as it was.
        if (uri != null) {
            DefaultTrackSelector trackSelector = new DefaultTrackSelector();
            DefaultLoadControl loadControl = new DefaultLoadControl();
            // Releases the previous player before replacing the field, so at most one player holds
            // resources at a time.
            if (player != null) {
                player.release();
            }
            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultRenderersFactory(this), trackSelector, loadControl);
            playerView.setUseController(true);
            playerView.requestFocus();
            playerView.setPlayer(player);
            DefaultDataSourceFactory dataSourceFactory =
                    new DefaultDataSourceFactory(
                            RecordAudioListActivity.this,
                            "Audiopicker");
            ExtractorMediaSource audioSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            player.prepare(audioSource);
            // Starts playback as soon as data is buffered.
            player.setPlayWhenReady(true);
            player.addListener(new Player.EventListener() {
                @Override
                public void onLoadingChanged(boolean isLoading) {
                    ObLogger.info("RecordAudioListActivity", "[onLoadingChanged] " + player.getDuration());
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                    ObLogger.info("RecordAudioListActivity", "[onPlaybackParametersChanged] ");
                }

                @Override
                public void onPlayerError(ExoPlaybackException e) {
                    // Errors are only logged, so the dialog stays open with a player that does not
                    // play.
                    ObLogger.info("RecordAudioListActivity", "[onPlayerError] ");
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    ObLogger.info("RecordAudioListActivity", "[onPlayerStateChanged] ");
                }

                @Override
                public void onPositionDiscontinuity(int reason) {
                    ObLogger.info("RecordAudioListActivity", "[onPositionDiscontinuity] ");
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {
                    ObLogger.info("RecordAudioListActivity", "[onRepeatModeChanged] ");
                }

                @Override
                public void onSeekProcessed() {
                    ObLogger.info("RecordAudioListActivity", "[onSeekProcessed] ");
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                    ObLogger.info("RecordAudioListActivity", "[onShuffleModeEnabledChanged] ");
                }

                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                    ObLogger.info("RecordAudioListActivity", "[onTimelineChanged] ");
                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                    ObLogger.info("RecordAudioListActivity", "[onTracksChanged] ");
                }
            });
        }
    }

    //method to show delete confirmation dialog
    public final void showDeleteConfirm(final RecordItem mRecord, final int position) {

        // The dialog has the title "Delete Recording", the message "Are you sure?", and Yes and No
        // buttons.
        AppDialog appDialog = ConfirmDialogFactory.createDialog("Delete Recording", "Are you sure?", "Yes", "No");
        appDialog.setDialogClickListener(new DialogClickListener() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which, Object tag) {
                // Only the positive button acts. No leaves both the file and the list untouched.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Deletes the file through a record manager first, then removes the entry at
                    // the same index from recordings. That index must still point at this record.
                    new RecordFileManager(RecordAudioListActivity.this).deleteRecord(mRecord);
                    recordings.remove(position);

                    // When the last item is gone the empty layout replaces the list, so no remove
                    // notification is needed. Otherwise only the removed row is notified, and
                    // later rows shift up.
                    if (recordings != null && recordings.size() == 0) {
                        displayEmptyState();
                    } else {
                        recordAdapter.notifyItemRemoved(position);
                    }
                }
            }
        });
        AppDialog.show(appDialog, this);
    }

    public final void showFilePathDialog(String path) {
        // The negative label is empty and only "ok" has text.
        AppDialog appDialog = ConfirmDialogFactory.createDialog("File Path", path, "ok", "");
        appDialog.setDialogClickListener(new DialogClickListener() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which, Object tag) {
                ObLogger.info("RecordAudioListActivity", "onDialogClick: uri" + path);
                // Any click on this dialog stores the shown path into selectedRecord, whichever
                // button was pressed.
                selectedRecord.setData(path);
            }
        });
        AppDialog.show(appDialog, this);
    }
}
