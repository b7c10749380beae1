/*
 * Lists the device's MP3 files from MediaStore in a searchable RecyclerView and hands a tapped
 * track, or a file picked through another app, to an editing dialog. onViewCreated calls
 * populateMusicAdapter, which binds MyMusicAdapter to musicList and then shows the list, the empty
 * view or the permission view, depending on storage permissions and query results. onResume
 * reloads the list unless a search query is present, and musicList is cleared and refilled in
 * place before notifyDataSetChanged. A file chosen through FilePicker arrives in onActivityResult,
 * then onAudiosChosen2, which routes it by extension and AMR config; its path is kept in filePath
 * and passed to AppUtils.deleteFile in onDestroy.
 */
package unnamed;

import com.video.editor.converter.R;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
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
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMusicFragment extends HostActivityFragment implements ItemClickListener2, OnMusicClickListener, View.OnClickListener, AudioPickerListener, SearchView.OnQueryTextListener {
    /**
     * Path of the last file chosen through FilePicker; null until onAudiosChosen2 sets it. It is
     * handed to AppUtils.deleteFile when the file is rejected and again in onDestroy.
     */
    public String filePath;
    /**
     * The same list object is passed to MyMusicAdapter, so reloads mutate it rather than replacing
     * it.
     */
    public ArrayList<MusicItem> musicList = new ArrayList();
    public MyMusicAdapter adapter;
    /**
     * Created by startAudioLoader, or lazily in onActivityResult when a result arrives before any
     * picker exists on this instance.
     */
    public FilePicker audioLoader;
    /**
     * Set in onAttach; while it is null, loadMusicFiles returns an empty list and shows the empty
     * view.
     */
    public Context context;
    public View pickOtherAppView;
    public View noneView;
    public View removeOriginalSoundView;
    public View emptyView;
    public View permissionView;
    public TextView bottomPanelText;
    public RecyclerView recyclerView;
    public SearchView searchView;
    /**
     * Tap guard used by onItemClick; it is reset 500 ms after each call.
     */
    public boolean clickEnabled = true;

    public MyMusicFragment() {
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem menuItem;
        // ObBaseAudioActivity (id 2) inflates no menu of its own: bring the search item along.
        if (menu.findItem(R.id.action_search) == null) inflater.inflate(R.menu.obaudiopicker_menu_item, menu);
        // Search is offered only with both storage permissions and a hidden empty view.
        // showMusicList and showEmptyView invalidate the menu, so this check re-runs after they
        // change visibility.
        if (AppUtils.hasAllPermissions(this.activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE) && this.emptyView.getVisibility() != View.VISIBLE) {
            menuItem = menu.findItem(R.id.action_search).setVisible(true);
        } else {
            menuItem = menu.findItem(R.id.action_search).setVisible(false);
        }

        // findItem is non-null here because the menu resource is inflated above whenever the
        // search item is missing.
        this.searchView = (SearchView) menuItem.getActionView();
        this.searchView.setOnQueryTextListener(this);
        menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            public boolean onMenuItemActionExpand(MenuItem item) {
                String msg = "[onMenuItemActionExpand] " + MyMusicFragment.this.searchView.isIconified();

                return true;
            }

            public boolean onMenuItemActionCollapse(MenuItem item) {
                String msg = "[onMenuItemActionCollapse]isIconified: " + MyMusicFragment.this.searchView.isIconified();

                boolean isHasPermission = AppUtils.hasAllPermissions(MyMusicFragment.this.activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Collapsing search restores the full list with an empty filter. The empty view
                // then follows the size of musicList, not the filtered result.
                if (MyMusicFragment.this.adapter != null && isHasPermission) {
                    MyMusicFragment.this.adapter.filter("");
                    if (MyMusicFragment.this.musicList != null && MyMusicFragment.this.musicList.size() > 0) {
                        MyMusicFragment.this.emptyView.setVisibility(View.GONE);
                    } else {
                        MyMusicFragment.this.emptyView.setVisibility(View.VISIBLE);
                    }
                }

                return true;
            }
        });

    }

    @SuppressLint("StringFormatMatches")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.obaudiopicker_mymusic_fragment, container, false);
        this.recyclerView = root.findViewById(R.id.RecyclerMyMusic);
        TextView titleView = root.findViewById(R.id.txtMusicDownload);
        this.pickOtherAppView = root.findViewById(R.id.PickMusicOtherApp);
        this.emptyView = root.findViewById(R.id.layoutEmptyView);
        this.permissionView = root.findViewById(R.id.layoutPermission);
        this.noneView = root.findViewById(R.id.layoutNone);
        this.removeOriginalSoundView = root.findViewById(R.id.layoutRemoveOriginalSound);
        this.bottomPanelText = root.findViewById(R.id.txtBottomPanel);
        // The remove-original-sound row is shown only when AppConfig enables it.
        if (AppConfig.getInstance().hasRemoveOriginalSound()) {
            this.removeOriginalSoundView.setVisibility(View.VISIBLE);
        } else {
            this.removeOriginalSoundView.setVisibility(View.GONE);
        }

        bottomPanelText.setText(String.format(getString(R.string.obaudiopicker_info_audio_picker), 20));

        // Without this call, onCreateOptionsMenu is not invoked and the search item never appears.
        this.setHasOptionsMenu(true);
        return root;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both stay hidden until populateMusicAdapter decides which view to show.
        this.recyclerView.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.GONE);
        this.pickOtherAppView.setOnClickListener(this);
        this.noneView.setOnClickListener(this);
        this.removeOriginalSoundView.setOnClickListener(this);
        this.permissionView.setOnClickListener(this);
        this.populateMusicAdapter();
    }


    /**
     * Each call replaces any earlier picker. The external pick it starts comes back through
     * onActivityResult with request code 9777.
     */
    public final void startAudioLoader() {
        this.audioLoader = new FilePicker(this);
        this.audioLoader.setAudioPickerListener(this);
        this.audioLoader.pickAudio();
    }

    public final void showMusicList() {

        this.recyclerView.setVisibility(View.VISIBLE);
        this.permissionView.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.GONE);
        // Re-runs onCreateOptionsMenu so the search item's visibility matches the new state.
        this.activity.invalidateOptionsMenu();
    }

    public final void populateMusicAdapter() {
        String msg = "[populateMusicAdapter]obMyMusicList.size(): " + this.musicList.size();

        // The adapter is bound first, so the RecyclerView has one even on the permission and empty
        // paths.
        this.setupAdapter();
        if (AppUtils.hasAllPermissions(this.activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The list is shown before loading; if the query finds nothing, loadMusicFiles or the
            // else branch below switches to the empty view.
            this.showMusicList();
            this.musicList.clear();
            List<MusicItem> musicList = new ArrayList<>(this.loadMusicFiles());
            if (musicList.size() > 0 && this.adapter != null) {
                this.musicList.addAll(musicList);
                if (this.adapter != null) {
                    this.adapter.notifyDataSetChanged();
                }
                // Rebuilds the adapter's search data after the list changes, so later filter calls
                // see the new items.
                this.adapter.makeSearchList();
            } else {
                this.showEmptyView();
            }
        } else {
            this.showPermissionView();
        }

    }

    /**
     * Both branches bind a vertical adapter to musicList; the else branch first replaces a null
     * list. Any Throwable is printed and swallowed, which can leave adapter unset.
     */
    public final void setupAdapter() {
        try {
            if (this.musicList != null) {
                this.adapter = new MyMusicAdapter(this.activity, this.musicList);
                this.adapter.setListener(this);
                // Orientation value 1 is LinearLayoutManager.VERTICAL, and the list is not
                // reversed.
                LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity, 1, false);
                this.recyclerView.setLayoutManager(layoutManager);
                this.recyclerView.setAdapter(adapter);
            } else {
                this.musicList = new ArrayList();
                this.adapter = new MyMusicAdapter(this.activity, this.musicList);
                this.adapter.setListener(this);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity, 1, false);
                this.recyclerView.setLayoutManager(layoutManager);
                this.recyclerView.setAdapter(adapter);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public final void showEmptyView() {
        this.emptyView.setVisibility(View.VISIBLE);
        this.recyclerView.setVisibility(View.GONE);
        this.permissionView.setVisibility(View.GONE);
        this.activity.invalidateOptionsMenu();
    }

    /**
     * Unlike the other two view switchers, this one leaves the options menu as it is.
     */
    public final void showPermissionView() {
        this.permissionView.setVisibility(View.VISIBLE);
        this.emptyView.setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.GONE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only successful results carrying an Intent for request code 9777 are processed; all
        // others are ignored.
        if (resultCode == Activity.RESULT_OK && intent != null && requestCode == 9777) {
            // When this instance has no picker yet, one is created to receive the result.
            if (this.audioLoader == null) {
                this.audioLoader = new FilePicker(this);
                this.audioLoader.setAudioPickerListener(this);
            }

            this.audioLoader.handleResult(intent);
            String msg = "DATA FILE-->" + intent;
        }

    }

    /**
     * Requests only the storage permissions that are still missing, with request code 123, which
     * is handled in onRequestPermissionsResult. If none are missing, nothing is requested and no
     * callback follows. The boolean argument is not read.
     */
    public final void requestStoragePermissions(boolean state) {
        List permissionList = new ArrayList();
        this.addPermissionIfMissing(permissionList, Manifest.permission.READ_EXTERNAL_STORAGE);
        this.addPermissionIfMissing(permissionList, Manifest.permission.WRITE_EXTERNAL_STORAGE);


        if (permissionList.size() > 0) {
            String[] permissions = (String[]) permissionList.toArray(new String[permissionList.size()]);

            requestPermissions(permissions, 123);
        }
    }

    /**
     * Returns true when the permission is already granted. Otherwise it adds the permission to the
     * list and returns whether the system suggests showing a rationale.
     */
    public final boolean addPermissionIfMissing(List<String> permissionList, String permission) {
        if (ContextCompat.checkSelfPermission(this.activity, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permission);

            return this.shouldShowRequestPermissionRationale(permission);
        } else {
            return true;
        }
    }

    public void onClick(View v) {
        int viewId = v.getId();
        // layoutNone and layoutRemoveOriginalSound each finish the host activity with a distinct
        // result code and an empty Intent. layoutPermission asks for storage access.
        if (viewId != R.id.PickMusicOtherApp) {
            if (viewId == R.id.layoutNone) {
                if (this.activity != null) {
                    this.activity.setResult(33333, new Intent());
                    this.activity.finish();
                }
            } else if (viewId == R.id.layoutRemoveOriginalSound) {
                if (this.activity != null) {
                    this.activity.setResult(55555, new Intent());
                    this.activity.finish();
                }
            } else if (viewId == R.id.layoutPermission) {
                requestStoragePermissions(false);
            }
        } else if (AppUtils.hasAllPermissions(this.activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            this.permissionView.setVisibility(View.GONE);
            this.startAudioLoader();
        } else {
            requestStoragePermissions(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppUtils.hasAllPermissions(this.activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Skips the reload while a query is typed, so the filtered view is not reset. With no
            // searchView yet, because the menu is not created, it reloads.
            if (this.searchView == null || this.searchView.getQuery().length() == 0) {
                this.refreshMusicList();
            }
        } else {
            this.showPermissionView();
        }

    }

    public void refreshMusicList() {
        // Unlike populateMusicAdapter, this switches to the list only when files were found. A
        // null adapter also leads to the empty view.
        List musicList = this.loadMusicFiles();
        List allFiles = new ArrayList(musicList);
        if (allFiles.size() > 0 && this.adapter != null) {
            this.showMusicList();
            this.musicList.clear();
            this.musicList.addAll(allFiles);
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }

            this.adapter.makeSearchList();
        } else {
            this.showEmptyView();
        }

    }

    /**
     * Queries MediaStore for audio/mpeg rows with positive duration, sorted by title_key. Rows
     * with an empty _data path or no existing file are skipped. It returns a possibly empty list,
     * never null, and shows the empty view itself when the context is missing or the cursor is
     * null or empty.
     */
    public ArrayList<MusicItem> loadMusicFiles() {
        ArrayList musicList = new ArrayList();
        if (this.context != null) {
            ContentResolver cr = this.context.getContentResolver();
            Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String uriMsg = "GetAllMediaMp3Files()  " + musicUri;

            String selection = "duration>0 AND mime_type=" + "'" + "audio/mpeg" + "'";
            String sortOrder = "title_key ASC";
            Cursor cur = cr.query(musicUri, new String[]{"title", "artist", "duration", "_data"}, selection, (String[]) null, sortOrder);
            // Each branch closes the cursor before leaving, including the one where moveToFirst
            // fails.
            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    int titleColumn = cur.getColumnIndex("title");
                    int artistColumn = cur.getColumnIndex("artist");
                    int durationColumn = cur.getColumnIndex("duration");
                    int dataColumn = cur.getColumnIndex("_data");

                    do {
                        String data = cur.getString(dataColumn);
                        if (data != null && data.length() > 0) {
                            File file = new File(data);
                            if (file.exists()) {
                                MusicItem mediaFile = new MusicItem();
                                String title = cur.getString(titleColumn);
                                mediaFile.setTitle(title);
                                String album_name = cur.getString(artistColumn);
                                mediaFile.setAlbum_name(album_name);
                                String path = cur.getString(dataColumn);
                                mediaFile.setData(path);
                                // Duration is read in milliseconds and stored as formatted text,
                                // not as a number.
                                long timeMiliSec = cur.getLong(durationColumn);
                                String time = AppUtils.formatMillisAsDuration(timeMiliSec);
                                mediaFile.setDuration(time);
                                musicList.add(mediaFile);
                            }
                        }
                    } while (cur.moveToNext());

                    String msg = "-----------" + musicList.toString();

                    cur.close();
                } else {
                    cur.close();
                    this.showEmptyView();
                }
            } else {
                if (cur != null) {
                    cur.close();
                }
                this.showEmptyView();
            }
        } else {
            this.showEmptyView();
        }

        return musicList;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 123) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            // Both permissions start as granted, so one missing from the result arrays counts as
            // granted, and each returned entry overwrites its default. If only WRITE was requested
            // and denied, READ stays granted and WRITE denied, which leads to the permission view.
            Map<String, Integer> perms = new HashMap();
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            String msg = "total permission: " + permissions.length;

            for (int i = 0; i < permissions.length; ++i) {
                perms.put(permissions[i], grantResults[i]);
            }

            if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // This only switches visibility; the files are loaded by a later onResume or
                // populateMusicAdapter.
                this.showMusicList();
                this.activity.invalidateOptionsMenu();
            } else {
                this.showPermissionView();
            }
        }

    }

    @Override
    public void onError(String s) {

    }

    @Override
    public void onAudiosChosen2(List<AudioFile> files) {
        try {
            // Only the first chosen file is used; an empty selection does nothing.
            if (files.size() == 0) {
                return;
            }


            AudioFile file = files.get(0);
            String name = file.getDisplayName();
            long time = file.getDuration();
            String originalpath = file.getOriginalPath();
            file.getFilePath();
            String extention = null;
            // Falls back to the extension taken from the original path when the picker reports
            // none.
            if (file.getExtension() != null) {
                extention = file.getExtension();
            } else {
                extention = AppUtils.getFileExtension(originalpath);
            }

            // Stored before the extension check, so a rejected file can be deleted below and any
            // file can be deleted in onDestroy.
            this.filePath = originalpath;
            String msg = "[onAudiosChosen]  time: " + time;

            String duration = AppUtils.formatMillisAsDuration(time);


            String msg3 = "onAudiosChosen() original path:" + originalpath;

            String msg4 = "onAudiosChosen()  display name:" + name;

            String msg5 = "onAudiosChosen() time: " + duration;

            String msg6 = "onAudiosChosen() extention " + extention;

            // With the AMR config on, only mp3, ogg, aac, wav, amr and mpeg are accepted,
            // compared ignoring case. Any other file is deleted and an error snackbar is shown.
            // amr, aac and wav go to startAmrEditor, and the rest go to startAudioEditor. With
            // the config off, every file goes to startAudioEditor unchecked.
            if (AppConfig.getInstance().isAmrEnabled()) {
                if (!extention.equalsIgnoreCase("mp3") && !extention.equalsIgnoreCase("ogg") && !extention.equalsIgnoreCase("aac") && !extention.equalsIgnoreCase("wav") && !extention.equalsIgnoreCase("amr") && !extention.equalsIgnoreCase("mpeg")) {
                    AppUtils.deleteFile(this.filePath);
                    String errMsg = this.getString(R.string.obaudiopicker_err_select_file);
                    Snackbar snackbar = Snackbar.make(this.recyclerView, errMsg, Snackbar.LENGTH_LONG);
                    snackbar.show();
                } else if (!extention.equalsIgnoreCase("amr") && !extention.equalsIgnoreCase("aac") && !extention.equalsIgnoreCase("wav")) {
                    this.startAudioEditor(originalpath, name, duration);
                } else {
                    this.startAmrEditor(originalpath, name, duration);
                }
            } else {
                this.startAudioEditor(originalpath, name, duration);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onItemClick(View view, String songUrl, String songName, String songTime) {
        // Only the first tap within a 500 ms window opens the editor; tapping again in that window
        // is ignored.
        if (this.clickEnabled) {
            this.clickEnabled = false;

            try {
                String msg2 = "Stream-->" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + songUrl;

                this.startAudioEditor(songUrl, songName, songTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Every call, even an ignored one, posts its own reset 500 ms later on the current
        // thread's Looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MyMusicFragment.this.clickEnabled = true;
            }
        }, 500);

    }

    @Override
    public void onMusicClick(View view, String path, String title, String duration) {
        // Music taps share onItemClick and its tap guard.
        onItemClick(view, path, title, duration);
    }

    @Override
    public void onSearchResult(View view, long state, String path, String title) {
        // The long value is passed on as the id that onItemClickById checks.
        onItemClickById(view, state, path, title);
    }

    @Override
    public void onItemClickById(View view, long id, String songURL, String songName) {
        // An id of 1 shows the empty view; any other id hides it. Both cases hide the permission
        // view.
        if (id == 1) {
            this.emptyView.setVisibility(View.VISIBLE);
            this.permissionView.setVisibility(View.GONE);
        } else {
            this.emptyView.setVisibility(View.GONE);
            this.permissionView.setVisibility(View.GONE);
        }

    }

    public final void startAudioEditor(String songUri, String songTitle, String songTime) {
        String message = "startAudioEditor()" + songUri + " TITLE>" + songTitle + " time" + songTime;

        // With the AMR config off, opens AudioPickerDialog with FILE_IS_DOWNLOAD true and
        // TRIMMER_ENABLE false. With it on, opens AudioEditorDialog with only the three strings.
        // Nothing is shown if the activity is not alive, and exceptions during show are swallowed.
        if (!AppConfig.getInstance().isAmrEnabled()) {
            AudioPickerDialog other = new AudioPickerDialog();

            try {
                if (AppUtils.isContextAlive(this.getActivity()) && this.getActivity().getSupportFragmentManager() != null) {
                    Bundle bundle = new Bundle();
                    String msg = "startAudioEditor()" + songUri;

                    bundle.putString("FILE_URI", songUri);
                    bundle.putString("FILE_TITLE", songTitle);
                    bundle.putString("FILE_TIME", songTime);
                    bundle.putBoolean("FILE_IS_DOWNLOAD", true);
                    bundle.putBoolean("TRIMMER_ENABLE", false);
                    other.setArguments(bundle);
                    other.show(this.getActivity().getSupportFragmentManager(), other.getTag());
                }
            } catch (Exception ignored) {
            }
        } else {
            AudioEditorDialog other = new AudioEditorDialog();

            try {
                if (AppUtils.isContextAlive(this.getActivity()) && this.getActivity().getSupportFragmentManager() != null) {
                    Bundle bundle = new Bundle();
                    String msg = "startAudioEditor()" + songUri;

                    bundle.putString("FILE_URI", songUri);
                    bundle.putString("FILE_TITLE", songTitle);
                    bundle.putString("FILE_TIME", songTime);
                    other.setArguments(bundle);
                    other.show(this.getActivity().getSupportFragmentManager(), other.getTag());
                }
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * Differs from startAudioEditor only in using AudioTrimDialog when the AMR config is on. Its
     * one call in this class is made with the config on.
     */
    public final void startAmrEditor(String songUri, String songTitle, String songTime) {
        String message = "startAudioEditor()" + songUri + " TITLE>" + songTitle + " time" + songTime;

        if (!AppConfig.getInstance().isAmrEnabled()) {
            AudioPickerDialog other = new AudioPickerDialog();

            try {
                if (AppUtils.isContextAlive(this.getActivity()) && this.getActivity().getSupportFragmentManager() != null) {
                    Bundle bundle = new Bundle();
                    String msg = "startAudioEditor()" + songUri;

                    bundle.putString("FILE_URI", songUri);
                    bundle.putString("FILE_TITLE", songTitle);
                    bundle.putString("FILE_TIME", songTime);
                    bundle.putBoolean("FILE_IS_DOWNLOAD", true);
                    bundle.putBoolean("TRIMMER_ENABLE", false);
                    other.setArguments(bundle);
                    other.show(this.getActivity().getSupportFragmentManager(), other.getTag());
                }
            } catch (Exception ignored) {
            }
        } else {
            // Same three string arguments as AudioEditorDialog, but with no download or trimmer
            // flags.
            AudioTrimDialog other = new AudioTrimDialog();

            try {
                if (AppUtils.isContextAlive(this.getActivity()) && this.getActivity().getSupportFragmentManager() != null) {
                    Bundle bundle = new Bundle();
                    String msg = "startAudioEditorAMR()" + songUri;

                    bundle.putString("FILE_URI", songUri);
                    bundle.putString("FILE_TITLE", songTitle);
                    bundle.putString("FILE_TIME", songTime);
                    other.setArguments(bundle);
                    other.show(this.getActivity().getSupportFragmentManager(), other.getTag());
                }
            } catch (Exception ignored) {
            }
        }

    }

    // Search query text changed: filter the list
    @Override
    public boolean onQueryTextChange(String newText) {
        boolean isHasPermission = AppUtils.hasAllPermissions(this.activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Filtering needs both an adapter and storage permission; otherwise the text is ignored.
        // Returning true marks the change as handled.
        if (this.adapter != null && isHasPermission) {
            String msg = "[onQueryTextChange] searchItem" + newText;

            this.adapter.filter(newText);
        }

        return true;
    }

    // Search query submitted
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submission to SearchView's default handling; filtering already
        // happens on each text change.
        return false;
    }

    public void onDestroy() {
        super.onDestroy();
        // filePath may still be null here if no file was chosen through FilePicker.
        AppUtils.deleteFile(this.filePath);
    }
}
