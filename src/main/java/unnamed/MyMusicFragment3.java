/*
 * A fragment that lists the device's MP3 tracks from the MediaStore, with live search,
 * storage-permission handling, a picker for audio from other apps, and an in-dialog preview
 * player. The fragment hands the chosen track on in a way set by the "audio_opt" argument.
 * onAttach keeps the context and the host's ResultCallback2, and onCreate reads the options.
 * onCreateView caches the views, and onViewCreated wires the clicks and calls
 * populateMusicAdapter; onResume reloads the list whenever permissions hold and no search text is
 * present. musicList is the list handed to the adapter and is refilled in place, canClick
 * throttles taps for 500 ms, and player holds the single preview player.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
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
import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.ui.activity.BaseActivity;
import com.ui.obLogger.ObLogger;
import com.video.editor.converter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMusicFragment3 extends BaseFragment2 implements OnMusicClickListener, ResultCallback3, View.OnClickListener, AudioPickerListener, SearchView.OnQueryTextListener {
    public MyMusicAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * The list object handed to MyMusicAdapter in setupAdapter. Reloads clear and refill this same
     * instance and then notify the adapter, so reassigning the field would leave the adapter with
     * a stale list.
     */
    public ArrayList<MusicItem> musicList = new ArrayList();
    public TextView bottomPanel;
    public Context context;
    /**
     * Set in onMusicClick from the merge dialog's layout, and used by startPlayer to display the
     * preview player, so startPlayer relies on onMusicClick having run first.
     */
    public PlayerView playerView;
    /**
     * At most one preview player is kept. startPlayer releases the previous instance before making
     * a new one, and onDestroy releases it and sets it to null.
     */
    public SimpleExoPlayer player;
    /**
     * Tap throttle shared by list rows and the dialog's preview button. Clearing it blocks further
     * taps until a Handler posts it back to true 500 ms later.
     */
    public boolean canClick = true;
    public SearchView searchView;
    public View pickButton;
    public View emptyView;
    public View permissionView;
    public View removeSoundLayout;
    public View noneLayout;
    /**
     * Read from the "audio_opt" argument. The value 5 opens the merge dialog on a row tap, while
     * 1, 2 and 3 select the branches of startAudioEditor.
     */
    public int audioOption;
    /**
     * Read from "add_audio_opt" in onCreate; in this class it is only logged.
     */
    public int addAudioOption;
    /**
     * Created in openFilePicker, or recreated in onActivityResult when it is null, so that
     * handleResult always has an instance that reports back to this fragment.
     */
    public FilePicker filePicker;
    /**
     * Receives the track in startAudioEditor's case 2. It is taken from the host activity in
     * onAttach when the host implements ResultCallback2, or set later through setListener.
     */
    public ResultCallback2 listener;


    /**
     * Load music  from phone directory
     */
    public ArrayList<MusicItem> loadMp3Files() {
        // Queries the external audio table for title, artist, duration and path. Only rows with a
        // positive duration and MIME type audio/mpeg are kept, ordered by title key ascending. A
        // row becomes a MusicItem only if its path exists as a file, so stale entries are dropped.
        // On a null or empty cursor this method calls showEmptyView itself and returns an empty
        // list, so the views must already be inflated.
        MusicItem fileItem = null;
        ArrayList<MusicItem> recordingsItemArrayList = new ArrayList<>();
        // Uses the context stored in onAttach, so this must not run before the fragment is
        // attached.
        ContentResolver contentResolver = context.getContentResolver();
        Uri songUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        ObLogger.info("MyMusicFragment", "GetAllMediaMp3Files()  " + songUri);

        //  collect information from phone file system into cursor
        Cursor songCursor = contentResolver.query(songUri, new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA},
                MediaStore.Audio.Media.DURATION + ">0 AND " + MediaStore.Audio.Media.MIME_TYPE + "='audio/mpeg'", null, MediaStore.Audio.Media.TITLE_KEY + " ASC");

        // The checks short-circuit, so a null cursor never reaches getCount. moveToFirst positions
        // the cursor on row one because the do-while below reads the current row before it
        // advances.
        if (songCursor != null && songCursor.getCount() > 0 && songCursor.moveToFirst()) {

            //  get columns
            int titleColumn = songCursor.getColumnIndex
                    (MediaStore.Audio.Media.TITLE);
            //get the ARTIST album
            int album_nameColumn = songCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            //get the duration
            int durationColumn = songCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            //get the data
            int dataColumn = songCursor.getColumnIndex(MediaStore.Audio.Media.DATA);

            //  add songs to list
            do {

                String path = songCursor.getString(dataColumn);
                // Only the DATA path is checked, so a row whose file has been deleted or moved
                // away is skipped without any message.
                File file = new File(path);

                if (file.exists()) {
                    // A fresh item is made for each kept row; the variable declared before the
                    // loop only ever holds the latest one.
                    fileItem = new MusicItem();
                    fileItem.setTitle(songCursor.getString(titleColumn));
                    fileItem.setAlbum_name(songCursor.getString(album_nameColumn));
                    fileItem.setData(songCursor.getString(dataColumn));
                    // MediaStore durations are in milliseconds, and MediaUtils.formatTimestamp
                    // turns that long into the display string stored on the item.
                    fileItem.setDuration(MediaUtils.formatTimestamp(songCursor.getLong(durationColumn)));
                    recordingsItemArrayList.add(fileItem);
                }
            }
            while (songCursor.moveToNext());

            ObLogger.info("MyMusicFragment", "-----------" + recordingsItemArrayList.toString());
            // The cursor is closed on both branches: here after the loop, and below when it is
            // non-null but has no rows.
            songCursor.close();

        } else {
            // No music found: show the empty view
            ObLogger.info("MyMusicFragment", "Cursor is null");
            if (songCursor != null) {
                songCursor.close();
            }
            // Besides showing the empty layout, this hides the list and invalidates the options
            // menu, so the search item is hidden on the next menu build.
            showEmptyView();

        }
        return recordingsItemArrayList;
    }

    /**
     * Create adapter
     */
    public final void setupAdapter() {
        ObLogger.info("MyMusicFragment", "[adapterSetup] " + musicList.size());
        // The adapter gets the fragment's own musicList, which is why the load paths mutate that
        // list rather than building a new one.
        adapter = new MyMusicAdapter(activity, musicList);
        // Row taps are routed back to onMusicClick through this fragment's OnMusicClickListener
        // implementation.
        adapter.setListener(MyMusicFragment3.this);
        LinearLayoutManager llm = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Called from onResume. It loads into a separate copy first, so musicList keeps its old
     * contents unless at least one track was found and the adapter exists. With zero tracks, the
     * empty view is shown, possibly a second time after loadMp3Files already showed it.
     */
    public void refreshMusicList() {
        List<MusicItem> allMusic = new ArrayList<>(loadMp3Files());
        if (allMusic.size() > 0 && adapter != null) {
            showRecyclerView();
            musicList.clear();
            musicList.addAll(allMusic);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // makeSearchList runs only after musicList holds the new tracks and the adapter was
            // notified, so whatever the adapter prepares for filtering reflects the reloaded
            // contents.
            adapter.makeSearchList();
        } else {
            ObLogger.error("MyMusicFragment", "Music File not found.");
            showEmptyView();
        }
    }
    /**
     * A new picker is built on every tap, with this fragment as its host and as its
     * AudioPickerListener, before pickAudio launches it. The selection comes back through
     * onActivityResult.
     */
    public final void openFilePicker() {
        ObLogger.info("MyMusicFragment", "getFilePicker()");
        filePicker = new FilePicker(MyMusicFragment3.this);
        filePicker.setAudioPickerListener(MyMusicFragment3.this);
        filePicker.pickAudio();
    }

    /**
     * This is one of three mutually exclusive screen states: list, empty view, and permission
     * prompt. Invalidating the menu makes onCreateOptionsMenu run again, and it shows search only
     * when permission holds and the empty view is hidden.
     */
    public final void showRecyclerView() {
        ObLogger.info("MyMusicFragment", "[hideView]");
        recyclerView.setVisibility(View.VISIBLE);
        permissionView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        activity.invalidateOptionsMenu();
    }

    /**
     * Opens this app's details screen in the system settings.
     */
    public final void openAppSettings() {
        // Skipped when the host activity is no longer alive, because the Intent and package name
        // are taken from it.
        if (AppIntentUtils.isActivityAlive(activity)) {
            Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A "package" URI carrying this app's package name points the settings screen at this
            // app's own details page.
            myAppSettings.setData(Uri.fromParts("package", activity.getPackageName(), null));
            // onActivityResult does not handle request code 123. The return from settings is
            // picked up by onResume, which re-checks the permissions and reloads or shows the
            // prompt.
            startActivityForResult(myAppSettings, 123);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // audio selection
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 9777) {
            // If no picker instance is held at this point, a new one is created and given this
            // listener, so handleResult still delivers the selection to this fragment.
            if (filePicker == null) {
                filePicker = new FilePicker(MyMusicFragment3.this);
                filePicker.setAudioPickerListener(MyMusicFragment3.this);
            }
            filePicker.handleResult(data);
            ObLogger.info("MyMusicFragment", "DATA FILE-->" + data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for loadMp3Files, which needs the ContentResolver before the list can be filled.
        this.context = context;
        // The host supplies the callback only if it implements ResultCallback2. Otherwise listener
        // stays unset until setListener is called, and startAudioEditor's case 2 only logs.
        if (context instanceof ResultCallback2) {
            listener = (ResultCallback2) context;
        } else {
            ObLogger.info("MyMusicFragment", "onAttach: ---------- Error ----------");
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // All buttons are ignored once the host activity is not alive, because every branch either
        // uses the activity or finishes it.
        if (!AppIntentUtils.isActivityAlive(activity)) {
            return;
        }
        if (id == R.id.PickMusicOtherApp) {
            ObLogger.info("MyMusicFragment", "FilePickerButtonclick");
            // The picker is opened only when both storage permissions are already held. Otherwise
            // the Dexter request runs, and the user has to tap the button again after granting.
            boolean access = MediaUtils.hasAllPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (access) {
                permissionView.setVisibility(View.GONE);
                ObLogger.info("MyMusicFragment", "Permission Granted");
                openFilePicker();
            } else {
                requestStoragePermission(true);
                ObLogger.info("MyMusicFragment", "Permission Denied");
            }
        } else if (id == R.id.layoutNone) {
            if (activity != null) {
                // The caller tells these two choices apart only by the result codes 33333 and
                // 55555; the Intent carries no extras.
                activity.setResult(33333, new Intent());
                activity.finish();
            }
        } else if (id == R.id.layoutRemoveOriginalSound) {
            if (activity != null) {
                activity.setResult(55555, new Intent());
                activity.finish();
            }
        } else if (id == R.id.layoutPermission) {
            requestStoragePermission(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional. Bundle.getInt returns 0 for a missing key, so with no arguments
        // audioOption is 0. A row tap then reaches startAudioEditor, matches no case, and does
        // nothing.
        Bundle bundle = getArguments();
        if (bundle != null) {
            ObLogger.info("MyMusicFragment", "onCreate: bundle====");
            audioOption = bundle.getInt("audio_opt");
            addAudioOption = bundle.getInt("add_audio_opt");
            ObLogger.info("MyMusicFragment", "onCreate: selectOpt " + audioOption);
            ObLogger.info("MyMusicFragment", "onCreate: selectMusic " + addAudioOption);
        } else {
            ObLogger.info("MyMusicFragment", "onCreate: error.....");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is built only while the host activity is alive. The search item's visibility is
        // decided from permission state and from the empty view, which showEmptyView and
        // showRecyclerView keep current by invalidating the menu.
        if (AppIntentUtils.isActivityAlive(activity)) {
            MenuItem searchItem = null;
            boolean access = MediaUtils.hasAllPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!access || emptyView.getVisibility() == View.VISIBLE) {
                // MenuItem.setVisible returns the same item, so searchItem is set on both branches
                // and the SearchView below is wired even when the item is hidden.
                searchItem = menu.findItem(R.id.action_search).setVisible(false);
                ObLogger.info("MyMusicFragment", "[onCreateOptionsMenu] IF HIDE");
            } else {
                ObLogger.info("MyMusicFragment", "[onCreateOptionsMenu] ELSE SHOW");
                searchItem = menu.findItem(R.id.action_search).setVisible(true);
            }
            searchView = (SearchView) searchItem.getActionView();
            // Text changes go to onQueryTextChange, which filters the adapter on every keystroke.
            searchView.setOnQueryTextListener(MyMusicFragment3.this);
            searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    ObLogger.info("MyMusicFragment", "[onMenuItemActionExpand] " + searchView.isIconified());
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    ObLogger.info("MyMusicFragment", "[onMenuItemActionCollapse]isIconified: " + searchView.isIconified());
                    // Permission is checked again on collapse, because it may have been revoked
                    // while the search was open.
                    boolean access = MediaUtils.hasAllPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (adapter != null && access) {
                        // Filtering with an empty string restores the full list when the search
                        // closes. The empty view then follows whether musicList holds any tracks.
                        adapter.filter("");
                        if (musicList != null && musicList.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                    return true;
                }
            });
        }
        ObLogger.info("MyMusicFragment", "[onCreateOptionsMenu] ");
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mymusic_fragment, container, false);
        recyclerView = rootView.findViewById(R.id.RecyclerMyMusic);
        TextView donateView = rootView.findViewById(R.id.txtMusicDownload);
        pickButton =  rootView.findViewById(R.id.PickMusicOtherApp);
        emptyView =  rootView.findViewById(R.id.layoutEmptyView);
        permissionView =  rootView.findViewById(R.id.layoutPermission);
        noneLayout =  rootView.findViewById(R.id.layoutNone);
        removeSoundLayout =  rootView.findViewById(R.id.layoutRemoveOriginalSound);
        bottomPanel =  rootView.findViewById(R.id.txtBottomPanel);
        // The remove-original-sound option appears only when SessionManager reports that the
        // purchase check has been done.
        if (SessionManager.getInstance().isPurchaseChecked()) {
            removeSoundLayout.setVisibility(View.VISIBLE);
        } else {
            removeSoundLayout.setVisibility(View.GONE);
        }
        // The @SuppressLint on this method silences lint's format-argument check for this call,
        // which passes the number 20 into the info string.
        bottomPanel.setText(String.format(getString(R.string.obaudiopicker_info_audio_picker), 20));
        // Without this call, onCreateOptionsMenu would never run and the search item would not be
        // set up.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // The player is set to null after release so that a later startPlayer call does not
            // release it again.
            player.release();
            player = null;
        }
        ObLogger.info("MyMusicFragment", "onDestroy()");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case 123: {
                // The map starts with both storage permissions marked granted, and the reported
                // results overwrite them. For example, if only READ_EXTERNAL_STORAGE comes back as
                // DENIED, WRITE keeps its GRANTED default, and the check still fails because of
                // READ.
                Map<String, Integer> perms = new HashMap<String, Integer>();

                // Initial
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                ObLogger.error("MyMusicFragment", "total permission: " + permissions.length);

                // Fill with results
                for (int i = 0; i < permissions.length; i++) {
                    // The permissions and grantResults arrays are read in parallel by index, so
                    // each permission is paired with its own result.
                    perms.put(permissions[i], grantResults[i]);
                }

                // Check for WRITE_EXTERNAL_STORAGE and READ_EXTERNAL_STORAGE
                if ((perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                        && (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {

                    // All Permissions Granted
                    showRecyclerView();

                    ObLogger.error("MyMusicFragment", "onRequestPermissionsResult Permission Granted");
                    // Re-running the menu build lets the search item appear now that access is
                    // granted.
                    activity.invalidateOptionsMenu();

                } else {
                    // Permission Denied
                    Snackbar.make(bottomPanel, "Permission denied !", Snackbar.LENGTH_SHORT).show();
                    // On denial, the list and empty view are hidden and the tappable permission
                    // layout is shown, which requests the permissions again through onClick.
                    showPermissionView();
                    ObLogger.error("MyMusicFragment", "onRequestPermissionsResult Permission Denied");
                }
            }
            break;
            default: {
                // Request codes other than 123 are passed to the superclass unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ObLogger.info("MyMusicFragment", "***************[onResume]************ ");
        // Permissions are checked on every resume, so returning from the settings screen or the
        // system permission prompt updates the screen without any other trigger.
        if (AppIntentUtils.isActivityAlive(activity)) {
            boolean access = MediaUtils.hasAllPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (access) {
                // While search text is present, the reload is skipped so the filtered list stays
                // as it is, and a snackbar is shown instead.
                if (searchView != null && searchView.getQuery().length() != 0) {
                    Snackbar.make(bottomPanel, "Permission Denied.", Snackbar.LENGTH_LONG).show();
                    ObLogger.info("MyMusicFragment", "[onResume] search query already exist !");
                } else {
                    ObLogger.info("MyMusicFragment", "[onResume] search query not already exist !");
                    // With no search text, the list is reloaded from the MediaStore, picking up
                    // files that were added or removed while the fragment was paused.
                    refreshMusicList();
                }
            } else {
                Snackbar.make(bottomPanel, "Permission Denied.", Snackbar.LENGTH_LONG).show();
                showPermissionView();
                ObLogger.info("MyMusicFragment", " onResume Permission Denied");
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list and empty view start hidden; populateMusicAdapter then picks which of the three
        // states to show.
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        // All four tappable layouts share this fragment's onClick, which tells them apart by view
        // id.
        pickButton.setOnClickListener(MyMusicFragment3.this);
        noneLayout.setOnClickListener(MyMusicFragment3.this);
        removeSoundLayout.setOnClickListener(MyMusicFragment3.this);
        permissionView.setOnClickListener(MyMusicFragment3.this);
        populateMusicAdapter();
    }

    public final void populateMusicAdapter() {
        ObLogger.info("MyMusicFragment", "[populateMusicAdapter]" + "myMusicList.size(): " + musicList.size());
        // The adapter is created first, even without permission, so later reloads, filtering and
        // collapse handling can rely on it existing.
        setupAdapter();

        if (AppIntentUtils.isActivityAlive(activity)) {
            boolean access = MediaUtils.hasAllPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (access) {
                ObLogger.error("MyMusicFragment", "Permission Granted");
                // The list state is shown before loading. If nothing is found, loadMp3Files
                // switches to the empty view, and the else branch below switches to it again.
                showRecyclerView();
                // The list is cleared before the load so that recreating the view does not append
                // duplicates to tracks kept from an earlier pass.
                musicList.clear();
                List<MusicItem> allMusic = new ArrayList<>(loadMp3Files());
                if (allMusic.size() > 0 && adapter != null) {
                    musicList.addAll(allMusic);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    adapter.makeSearchList();
                } else {

                    Snackbar.make(bottomPanel, "Permission Denied.", Snackbar.LENGTH_LONG).show();
                    showEmptyView();
                }
            } else {
                showPermissionView();
                ObLogger.error("MyMusicFragment", "Permission Denied");
            }
        }
    }

    public final void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        permissionView.setVisibility(View.GONE);
        // Invalidating the menu hides the search item, because onCreateOptionsMenu treats a
        // visible empty view as "nothing to search".
        activity.invalidateOptionsMenu();
    }

    public final void showPermissionView() {
        ObLogger.info("MyMusicFragment", "[showPermissionView]");
        // Unlike the other two state methods, this one leaves the options menu alone. The menu is
        // rebuilt when another state is shown or the permission result arrives.
        permissionView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Shown when Dexter reports that a permission was permanently denied. The system no longer
     * prompts in that case, so only the settings screen can grant it.
     */
    public final void showPermissionDialog() {
        if (AppIntentUtils.isActivityAlive(activity)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            alertDialogBuilder.setTitle("Need Permissions !");
            alertDialogBuilder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
            alertDialogBuilder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog is closed before the settings screen opens, so it is not still
                    // showing when the user comes back.
                    dialog.cancel();
                    openAppSettings();
                }
            });

            alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            alertDialogBuilder.show();
        }
    }

    public final void requestStoragePermission(final boolean sourcePermission) {
        if (AppIntentUtils.isActivityAlive(activity)) {
            // Both storage permissions are requested together, and onSameThread delivers the
            // callbacks on the calling thread. A full grant here only logs; the list is reloaded
            // by onResume when the fragment comes back into view.
            Dexter.withActivity(activity).withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    if (report.areAllPermissionsGranted()) {
                        ObLogger.info("MyMusicFragment", "onPermissionsChecked: IF");

                    }
                    // This is checked independently of the grant check. A partial grant with one
                    // permanent denial still leads to the settings dialog.
                    if (report.isAnyPermissionPermanentlyDenied()) {
                        ObLogger.info("MyMusicFragment", "onPermissionsChecked: DENIED");
                        // permission is denied permenantly, navigate user to app settings
                        showPermissionDialog();
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    // No rationale is shown; the request simply continues to the system prompt.
                    token.continuePermissionRequest();
                }
            }).withErrorListener(new PermissionRequestErrorListener() {
                @Override
                public void onError(DexterError error) {
                    ObLogger.info("MyMusicFragment", "onError: Error ");
                }
            }).onSameThread().check();
        }
    }

    public void setListener(ResultCallback2 listener) {
        // Replaces any listener found in onAttach. The last one set is the one startAudioEditor's
        // case 2 calls.
        ObLogger.info("MyMusicFragment", "setonListner: ");
        this.listener = listener;
    }

    @Override
    public void onMusicClick(View v, String uri, String title, String time) {
        // Only one tap is handled per 500 ms window. For example, a tap at 0 ms clears canClick, a
        // second tap at 200 ms is ignored, and the reset posted at the end of this method makes
        // taps count again from 500 ms.
        if (canClick) {
            canClick = false;
            // With audioOption 5, a tap opens the merge dialog with preview and "add" controls.
            // Every other value goes straight to startAudioEditor.
            if (audioOption == 5) {
                Dialog audioPicker1 = new Dialog(activity, R.style.Theme_AppCompat_Light_Dialog);
                audioPicker1.setContentView(R.layout.merge_dialog);
                audioPicker1.setCanceledOnTouchOutside(true);

                LinearLayout merge_play = (LinearLayout) audioPicker1.findViewById(R.id.merge_play);
                LinearLayout dialog_merge = audioPicker1.findViewById(R.id.dialog_merge);
                LinearLayout layoutPreview = audioPicker1.findViewById(R.id.layoutPreview);
                playerView = new PlayerView(activity);
                // The dialog layout's own player view is the one used, so startPlayer attaches the
                // preview player inside this dialog.
                playerView = audioPicker1.findViewById(R.id.player_view);
                TextView list_dialog_title = audioPicker1.findViewById(R.id.list_dialog_title);
                // If the title cannot be set, a fixed fallback text is shown instead.
                try {
                    list_dialog_title.setText(title);
                } catch (Exception e) {
                    list_dialog_title.setText("Unknown Title");
                }

                // The flag is turned back on at once so the preview button inside the dialog can
                // pass its own canClick check. The preview button then clears it again and posts
                // its own delayed reset.
                canClick = true;
                merge_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (canClick) {
                            canClick = false;
                            // The preview area is made visible just before the player is attached
                            // to the dialog's player view.
                            layoutPreview.setVisibility(View.VISIBLE);
                            ObLogger.info("MyMusicFragment", "[onClick] merge_play");
                            ObLogger.info("MyMusicFragment", "[onClick] URI:" + uri);
                            // The row's uri string is parsed here, and each preview tap replaces
                            // any running player with a new one.
                            startPlayer(Uri.parse(uri));
                            new Handler().postDelayed(() -> canClick = true, 500L);
                        }
                    }
                });

                dialog_merge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ObLogger.info("MyMusicFragment", "[onClick] add ic_music_background_tool");
                        // Playback is stopped and the player released before dismissing. A dismiss
                        // does not trigger the cancel listener below, so the release has to happen
                        // here.
                        if (player != null) {
                            player.setPlayWhenReady(false);
                            player.release();
                        }
                        audioPicker1.dismiss();

                        Intent intent = new Intent();
                        intent.putExtra("MERGE_SONG_TITLE", title);
                        intent.putExtra("MERGE_SONG_TIME", time);
                        intent.putExtra("MERGE_SONG_URI", uri);
                        // Returns the row's title, time and uri under the MERGE_SONG keys with
                        // RESULT_OK and closes the host activity. onAudiosChosen2 uses the same
                        // keys for picked files.
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                });
                // A back press or outside touch cancels the dialog, which stops and releases any
                // preview player that is still running.
                audioPicker1.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (player != null) {
                            player.setPlayWhenReady(false);
                            player.release();
                        }
                    }
                });
                audioPicker1.show();
            } else {
                startAudioEditor(uri, title, time);
            }
        }
        // Posted on every tap, accepted or not, so canClick always returns to true about 500 ms
        // after the latest tap.
        new Handler().postDelayed(() -> canClick = true, 500L);
    }

    @Override
    public void onSearchResult(View v, long appState, String addedPath, String removedPath) {
        // An appState of 1 shows the empty view, and any other value hides it. The permission view
        // is hidden in both cases, and the list's own visibility is not changed.
        if (appState == 1) {
            emptyView.setVisibility(View.VISIBLE);
            permissionView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            permissionView.setVisibility(View.GONE);
        }
    }

    public final void startPlayer(Uri uri) {
        // Does nothing once the fragment has no activity, because the factories and player all
        // need it.
        if (activity != null) {
            // Create the player
            DefaultTrackSelector trackSelector = new DefaultTrackSelector();
            DefaultLoadControl loadControl = new DefaultLoadControl();
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(activity);

            // Any earlier preview player is released before the field is replaced, so repeated
            // preview taps leave no player running.
            if (player != null) {
                player.release();
            }
            player = ExoPlayerFactory.newSimpleInstance(activity, renderersFactory, trackSelector, loadControl);
            // Showing the player controller lets the user play, pause and seek the preview within
            // the dialog.
            playerView.setUseController(true);
            playerView.requestFocus();
            playerView.setPlayer(player);
// Produces DataSource instances through which media data is loaded.
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(activity, "Audiopicker");
// This is the MediaSource representing the media to be played.
            ExtractorMediaSource audioSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
// Prepare the player with the source.
            player.prepare(audioSource);

            // The listener mainly logs events. The only action it takes is on playback errors.
            player.addListener(new Player.EventListener() {

                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                    ObLogger.info("MyMusicFragment", "[onTimelineChanged] ");
                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                    ObLogger.info("MyMusicFragment", "[onTracksChanged] ");
                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                    // Logs the current duration each time the loading state changes.
                    ObLogger.info("MyMusicFragment", "[onLoadingChanged] " + player.getDuration());
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    ObLogger.info("MyMusicFragment", "[onPlayerStateChanged] ");
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {
                    ObLogger.info("MyMusicFragment", "[onRepeatModeChanged] ");
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                    ObLogger.info("MyMusicFragment", "[onShuffleModeEnabledChanged] ");
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    ObLogger.info("MyMusicFragment", "[onPlayerError] ");
                    // The "No Internet" snackbar appears only when NetworkUtils reports no
                    // network; other playback errors are logged only.
                    if (!NetworkUtils.isNetworkAvailable())
                        Snackbar.make(bottomPanel, "No Internet.", Snackbar.LENGTH_LONG).show();
                }
                @Override
                public void onPositionDiscontinuity(int reason) {
                    ObLogger.info("MyMusicFragment", "[onPositionDiscontinuity] ");
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                    ObLogger.info("MyMusicFragment", "[onPlaybackParametersChanged] ");
                }

                @Override
                public void onSeekProcessed() {
                    ObLogger.info("MyMusicFragment", "[onSeekProcessed] ");
                }
            });

        }
    }

    public final void startAudioEditor(String uri, String title, String time) {
        ObLogger.info("MyMusicFragment", "[onClick] URI:" + uri + "\t" + " title:" + title + "\t" + " time:" + time);
        ObLogger.info("MyMusicFragment", "startAudioEditor: " + audioOption);
        // Case 1 and case 3 open BaseActivity with an EXTRA_FRAGMENT_SIGNUP value of 12 or 11 and
        // differently keyed bundles, and case 2 hands the track to the listener. Any other value,
        // including 0 and 5, does nothing.
        switch (audioOption) {
            case 1:
                ObLogger.info("MyMusicFragment", "startAudioEditor: audio convert---->>");
                Bundle bundle = new Bundle();
                Intent intent = new Intent(activity, BaseActivity.class);

                // Case 1 also passes audioOption on under "audio_opt", along with the FILE_TITLE,
                // FILE_URI and FILE_TIME keys.
                bundle.putInt("audio_opt", audioOption);
                bundle.putString("FILE_TITLE", title);
                bundle.putString("FILE_URI", uri);
                bundle.putString("FILE_TIME", time);

                intent.putExtra("EXTRA_FRAGMENT_SIGNUP", 12);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                break;
            case 3:
                // bundle and intent were declared in case 1, and that declaration's scope covers
                // the whole switch, so case 3 only assigns new objects to them.
                bundle = new Bundle();
                intent = new Intent(activity, BaseActivity.class);

                bundle.putString("SONG_TITLE", title);
                bundle.putString("SONG_URL", uri);
                bundle.putString("SONG_TIME", time);
                intent.putExtra("EXTRA_FRAGMENT_SIGNUP", 11);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                ObLogger.info("MyMusicFragment", "[onAudiosChosen] change fragment");
                break;
            case 2:
                ObLogger.info("MyMusicFragment", "startAudioEditor: mix_audio_cardview---->>");
                // Without a listener from onAttach or setListener, the selection is only logged
                // and dropped.
                if (listener != null) {
                    listener.onResult(uri, title, time);
                } else {
                    ObLogger.info("MyMusicFragment", "startAudioEditor: ----->> ");
                }
                break;
        }
    }

    @Override
    public void onAudiosChosen2(List<AudioFile> audios3) {
        // Picks from other apps arrive here. Only the first file is used, its duration is
        // formatted, its extension is read or derived from the path, and it is accepted only if
        // the extension is in the audio list below.
        String originalPath = null, displayName = null, time = null, extension = null;
        Object duration;
        long millis;
        try {
            // An empty selection does nothing: no snackbar and no navigation.
            if (audios3.size() != 0) {
                AudioFile audio = audios3.get(0); // we will get a playing sample only with single selection, so get list with position 0
                displayName = audio.getDisplayName();
                duration = audio.getDuration();
                ObLogger.info("MyMusicFragment", "[onAudiosChosen] " + " time: " + duration);
                // The duration arrives as an Object and is unboxed to a long. A value of any other
                // boxed type throws here, and the catch-all at the end swallows it.
                millis = (long) duration;
                time = MediaUtils.formatTimestamp(millis);
                MediaUtils.extractDurationMetadata(audio.getFile());
                originalPath = audio.getOriginalPath();
                if (audio.getExtension() != null) {
                    extension = audio.getExtension();
                } else {
                    // When the picker supplies no extension, it is derived from the original path
                    // through MediaUtils.getFileExtension.
                    extension = MediaUtils.getFileExtension(originalPath);
                }
                ObLogger.info("MyMusicFragment", "onAudiosChosen() original path:" + originalPath);
                ObLogger.info("MyMusicFragment", "onAudiosChosen()  display name:" + displayName);
                ObLogger.info("MyMusicFragment", "onAudiosChosen() time: " + time);
                ObLogger.info("MyMusicFragment", "onAudiosChosen() extention " + extension);
                // The comparison ignores case. For example, "MP3" or "Wav" passes, while any other
                // extension gets the error snackbar.
                if (extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("ogg") || extension.equalsIgnoreCase("aac") || extension.equalsIgnoreCase("wav") || extension.equalsIgnoreCase("amr") || extension.equalsIgnoreCase("mpeg")) {

                    // This mirrors the merge dialog's "add" button. With audioOption 5 the picked
                    // file is returned directly under the MERGE_SONG keys, and any other option
                    // goes through startAudioEditor.
                    if (audioOption == 5) {
                        ObLogger.info("MyMusicFragment", "[onAudiosChosen] change fragment MERGE_AUDIOl");
                        Intent intent = new Intent();
                        intent.putExtra("MERGE_SONG_TITLE", displayName);
                        intent.putExtra("MERGE_SONG_TIME", time);
                        intent.putExtra("MERGE_SONG_URI", originalPath);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    } else {
                        startAudioEditor(originalPath, displayName, time);
                    }


                } else {
                    Snackbar.make(recyclerView, getString(R.string.obaudiopicker_err_select_file), Snackbar.LENGTH_LONG).show();
                }
            }
        } catch (Throwable e) {
            // Any failure while reading the picked file is only printed. The user sees no message,
            // and the fragment stays on screen.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false lets the SearchView apply its default handling on submit. Filtering
        // already happens as the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String searchItem) {
        ObLogger.info("MyMusicFragment", "[onQueryTextChange] ");
        // Filtering requires permission and an adapter. Without them, the typed text is ignored,
        // but the change is still reported as handled.
        boolean access = MediaUtils.hasAllPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (adapter != null && access) {
            ObLogger.info("MyMusicFragment", "[onQueryTextChange] " + "searchItem" + searchItem);
            adapter.filter(searchItem);
        }
        return true;
    }

    @Override
    public void onError(String message) {

    }
}
