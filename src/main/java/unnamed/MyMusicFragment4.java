/*
 * Fragment screen that lists music items from MusicDatabase, with search, swipe-to-delete, and
 * buttons that either finish the host activity with a result code or launch an audio picker. There
 * are three panels: list, empty view and permission prompt. Each show method makes one of them
 * visible and hides the other two. Storage-permission checks in onViewCreated, onResume, menu
 * creation and the permission callback choose which panel shows. musicList is handed to the
 * adapter once, and later loads clear and refill that same list, notify the adapter and call
 * makeSearchList. A swipe removes the row from the adapter at once and opens a confirmation
 * dialog: Yes deletes the file (and the database row when no query is typed), and No reinserts the
 * item. Item taps open AudioPickerDialog or AudioEditorDialog, with short timers that drop repeat
 * taps.
 */
package unnamed;

import com.video.editor.converter.R;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrono.audiopicker.ui.activity.ObBaseAudioActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMusicFragment4 extends HostActivityFragment implements View.OnClickListener, ItemClickListener2, SearchView.OnQueryTextListener {

    public View pickMusicButton;
    public TextView downloadButtonText;
    public TextView downloadedText;
    public View layoutNoneView;
    public View removeOriginalSoundView;
    public View permissionView;
    /**
     * Cleared on an accepted item tap and set back to true 500 ms later by a Handler, so taps in
     * that window are dropped.
     */
    public boolean canClickItem = true;
    /**
     * Same guard for the pick views, with a 700 ms window.
     */
    public boolean canClickPick = true;

    public RecyclerView recyclerView;
    public SearchView searchView;
    public DownloadedMusicAdapter2 adapter;
    public View emptyView;
    public Context context;
    public MusicDatabase dbHelper;
    /**
     * Passed to the adapter in initRecyclerView. Load paths clear and refill this same instance
     * instead of replacing it.
     */
    public List<MusicItem> musicList = new ArrayList();

    /**
     * Returns an empty list while dbHelper is null, that is, before onAttach. An empty database
     * result also switches to the empty view as a side effect.
     */
    public List<MusicItem> queryMusicList() {
        List<MusicItem> list = new ArrayList<>();
        if (dbHelper != null) {
            list = dbHelper.getAllMusic();
            if (list.size() == 0) {
                showEmptyView();
            }
        }
        return list;
    }

    /**
     * The else branch runs only if musicList was set to null. Both branches otherwise do the same
     * wiring. Any error is printed and swallowed, which is why later code checks adapter for null.
     */
    public final void initRecyclerView() {
        try {
            if (musicList != null) {
                adapter = new DownloadedMusicAdapter2(musicList, activity);
                adapter.setListener(this);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(adapter);
            } else {
                musicList = new ArrayList();
                adapter = new DownloadedMusicAdapter2(musicList, activity);
                adapter.setListener(this);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(adapter);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks only for the storage permissions not yet granted, with request code 123, which
     * onRequestPermissionsResult matches. Nothing is requested when both are held.
     */
    public final void requestStoragePermissions() {
        List requests = new ArrayList<>();
        addPermissionIfMissing(requests, Manifest.permission.READ_EXTERNAL_STORAGE);
        addPermissionIfMissing(requests, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (requests.size() > 0) {
            String[] strPermissions = (String[]) requests.toArray(new String[requests.size()]);
            requestPermissions(strPermissions, 123);
        }
    }

    /**
     * Copies the query result first because musicList itself is cleared before being refilled. A
     * null adapter leads to the empty view even when rows exist.
     */
    public void reloadMusicList() {
        List<MusicItem> list = new ArrayList<>(queryMusicList());
        if (list.size() > 0 && adapter != null) {
            String tag = "[getAllMp3File]List :\n" + list.toString();
            tag = "[getAllMp3File] size:\n" + list.size();
            showRecyclerView();

            musicList.clear();
            musicList.addAll(list);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                adapter.makeSearchList();
            }
        }else{
            showEmptyView();
        }
    }

    public final void showRecyclerView() {
        recyclerView.setVisibility(View.VISIBLE);
        permissionView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Attaches a new ItemTouchHelper on each call. populateMusicAdapter calls it once per
     * onViewCreated.
     */
    public final void attachSwipeHelper() {


        SwipeListener swipeListener = new SwipeListener() {
            @Override
            public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {

                // The item and its index are read before removeItem, so the dialog can delete that
                // item or reinsert it at the same index.
                MusicItem item = musicList.get(viewHolder.getAdapterPosition());
                int pos = viewHolder.getAdapterPosition();

                adapter.removeItem(viewHolder.getAdapterPosition());

                requestDeleteSong(MyMusicFragment4.this, item, pos);

            }
        };

        // 0 disables dragging, and 4 is ItemTouchHelper.LEFT, so only left swipes trigger
        // deletion.
        SwipeDeleteCallback swipeCallback = new SwipeDeleteCallback(0, 4, swipeListener);
        new ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView);

    }

    /**
     * Wires the list and swipe helper whatever the permission state. It fills the list only when
     * both storage permissions are held, and otherwise shows the permission panel.
     */
    public final void populateMusicAdapter() {

        String tag = "[populateMusicAdapter]obMyMusicList.size(): " + musicList.size();

        initRecyclerView();

        attachSwipeHelper();

        boolean isGrantedStoragePermissionsAccess = AppUtils.hasAllPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (isGrantedStoragePermissionsAccess) {

            showRecyclerView();
            tag = "[populateMusicAdapter] before MYMusicList Clear:\n " + musicList.toString();

            //Remove all items from list and Load Original List
            musicList.clear();
            // A copy, because musicList was just cleared and is refilled from this list.
            List<MusicItem> list = new ArrayList<>(queryMusicList());

            if (list.size() > 0 && adapter != null) {
                musicList.addAll(list);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                adapter.makeSearchList();
            }else{
                showEmptyView();
            }
        } else {
            showPermissionView();
        }
    }

    public final void showEmptyView() {

        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        permissionView.setVisibility(View.GONE);

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String tag = "onActivityResult()Request code:" + requestCode + " Result code:" + resultCode;
    }

    /**
     * dbHelper is created here, so any load before attach yields an empty list.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        dbHelper = new MusicDatabase(context);
    }

    /**
     * None and Remove Original Sound finish the host activity with result code 33333 or 55555 and
     * an empty intent. The pick views open the audio picker or ask for storage permission, and the
     * permission panel asks again.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layoutNone) {
            if (activity != null) {
                activity.setResult(33333, new Intent());
                activity.finish();
            }

        } else if (id == R.id.PickMusicOtherApp || id == R.id.layoutEmptyView) {
            if (canClickPick) {
                canClickPick = false;
                boolean isGrantedStoragePermissionsAccess = AppUtils.hasAllPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (isGrantedStoragePermissionsAccess) {

                    permissionView.setVisibility(View.GONE);

                    try {
                        if (activity != null && isAdded()) {
                            Intent intent = new Intent(activity, ObBaseAudioActivity.class);
                            // Started from the activity, not the fragment, so the result goes to
                            // the activity's onActivityResult with request code 44444.
                            intent.putExtra("EXTRA_FRAGMENT_SIGNUP", 3);
                            activity.startActivityForResult(intent, 44444);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }else{
                    requestStoragePermissions();
                }
            }
            // Posted on every click of these views, whether or not the tap went through.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    canClickPick = true;
                }
            }, 700);

        } else if (id == R.id.layoutRemoveOriginalSound) {
            if (activity != null) {
                activity.setResult(55555, new Intent());
                activity.finish();
            }
        }else if (id == R.id.layoutPermission){
            requestStoragePermissions();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        boolean isGrantedStoragePermissionsAccess = AppUtils.hasAllPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MenuItem searchMenuItem;
        if (!isGrantedStoragePermissionsAccess) {
            searchMenuItem = menu.findItem(R.id.action_search).setVisible(false);
        } else {
            searchMenuItem = menu.findItem(R.id.action_search).setVisible(true);
        }

        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint("Search here..");

        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                String tag = "[onMenuItemActionCollapse]item: " + item.getTitle();
                boolean isGrantedStoragePermissionsAccess = AppUtils.hasAllPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (adapter != null && isGrantedStoragePermissionsAccess) {
                    adapter.filter("");
                    reloadMusicList();
                    if (musicList != null && musicList.size()>0) {
                        showRecyclerViewFor(MyMusicFragment4.this);
                    } else {
                        showEmptyViewFor(MyMusicFragment4.this);
                    }
                }
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                String tag = "[onMenuItemActionExpand] " + searchView.isIconified();
                return true;
            }
        });
    }

    /**
     * Only finds views and sets texts. Click listeners and the first data load happen in
     * onViewCreated. setHasOptionsMenu(true) is what makes onCreateOptionsMenu run.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.obaudiopicker_mymusic_fragment, container, false);

        pickMusicButton = view.findViewById(R.id.PickMusicOtherApp);
        downloadButtonText = view.findViewById(R.id.TxtButtonDownload);
        downloadedText = view.findViewById(R.id.txtMusicDownload);
        recyclerView = view.findViewById(R.id.RecyclerMyMusic);
        emptyView = view.findViewById(R.id.layoutEmptyView);
        layoutNoneView = view.findViewById(R.id.layoutNone);
        removeOriginalSoundView = view.findViewById(R.id.layoutRemoveOriginalSound);
        TextView txtBottomPanel = view.findViewById(R.id.txtBottomPanel);
        permissionView = view.findViewById(R.id.layoutPermission);

//         Remove Original Sound
        if (AppConfig.getInstance().isRemoveOriginalSoundEnabled()) {
            removeOriginalSoundView.setVisibility(View.VISIBLE);
        } else {
            removeOriginalSoundView.setVisibility(View.GONE);
        }
        downloadedText.setText(getString(R.string.obaudiopicker_downloaded));
        downloadButtonText.setText(getString(R.string.obaudiopicker_download_more_music));
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Both permissions start at 0 (PERMISSION_GRANTED), so one absent from the result arrays
     * counts as granted. For example, results with only READ denied give READ = -1 and show the
     * permission panel.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 123) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        Map<String, Integer> perms = new HashMap<>();
        perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, 0);
        perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);

        String tag = "total permission: " + permissions.length;

        for (int i = 0; i < permissions.length; i++)
            perms.put(permissions[i], grantResults[i]);

        if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

                && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            showRecyclerView();
            activity.invalidateOptionsMenu();
        } else {
            showPermissionView();
        }
    }

    /**
     * Skips the reload while a search query is typed, so the filtered list stays as it is. Without
     * permission, it shows the permission panel.
     */
    public void onResume() {
        super.onResume();
        boolean isGrantedStoragePermissionsAccess = AppUtils.hasAllPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (isGrantedStoragePermissionsAccess) {
            if (searchView == null || searchView.getQuery().length() == 0) {
                reloadMusicList();
            }
        }else{
            showPermissionView();
        }
    }

    /**
     * Listeners are set here because the views are found in onCreateView. populateMusicAdapter
     * needs recyclerView and all three panels to be non-null.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emptyView.setOnClickListener(this);
        layoutNoneView.setOnClickListener(this);
        removeOriginalSoundView.setOnClickListener(this);
        pickMusicButton.setOnClickListener(this);
        permissionView.setOnClickListener(this);

        populateMusicAdapter();
    }

    public final void showPermissionView() {
        permissionView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(View view, String url, String title, String time) {
        if (canClickItem) {
            canClickItem = false;
            String reformatedTime = AppUtils.reformatTime(time);
            time = reformatedTime;
            String tag = "ITEM CLICK IN DOWNLOADED FRAGMENT URl: " + url + " TITLE: " + title +"TIME: " + time;
            startAudioEditor(url, title, time);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                canClickItem = true;
            }
        }, 500);
    }

    @Override
    public void onItemClickById(View view, long id, String url, String title) {
        if (id == 1) {
            showEmptyView();
        } else {
            showRecyclerView();
        }
    }

    public static void showEmptyViewFor(MyMusicFragment4 f) {
        f.showEmptyView();
    }

    public static void showRecyclerViewFor(MyMusicFragment4 f) {
        f.showRecyclerView();
    }

    /**
     * Opens AudioPickerDialog when the audio editor is disabled in AdConfig, and AudioEditorDialog
     * otherwise. Nothing opens unless the context is alive and activity.getSupportFragmentManager() is non-null.
     * Exceptions only set the local flag e.
     */
    public final void startAudioEditor(String fileUri, String filetitle, String time) {

        String tag = "startAudioEditor()" + fileUri + " TITLE>" + filetitle + " time"+time;

        boolean e = false;
        FragmentActivity activity = getActivity();

        if (!AppConfig.getInstance().isAudioEditorEnabled()) {
            // The picker dialog gets two extra flags, FILE_IS_DOWNLOAD true and TRIMMER_ENABLE
            // false. The editor dialog below gets only the URI, title and time.
            AudioPickerDialog trimTrackDialog = new AudioPickerDialog();
            try {
                if (AppUtils.isContextAlive(activity) && activity.getSupportFragmentManager() != null) {
                    Bundle bundle = new Bundle();
                    tag = "startAudioEditor()" + fileUri;
                    bundle.putString("FILE_URI", fileUri);
                    bundle.putString("FILE_TITLE", filetitle);
                    bundle.putString("FILE_TIME", time);
                    bundle.putBoolean("FILE_IS_DOWNLOAD", true);
                    bundle.putBoolean("TRIMMER_ENABLE", false);
                    trimTrackDialog.setArguments(bundle);
                    trimTrackDialog.show(activity.getSupportFragmentManager(), trimTrackDialog.getTag());
                }
            } catch (Exception e2) {
                e = true;
            }
        } else {
            AudioEditorDialog audioEditorFragment = new AudioEditorDialog();
            try {
                if (AppUtils.isContextAlive(activity) && activity.getSupportFragmentManager() != null) {
                    Bundle bundle = new Bundle();
                    tag = "startAudioEditor()" + fileUri;
                    bundle.putString("FILE_URI", fileUri);
                    bundle.putString("FILE_TITLE", filetitle);
                    bundle.putString("FILE_TIME", time);
                    audioEditorFragment.setArguments(bundle);
                    audioEditorFragment.show(activity.getSupportFragmentManager(), audioEditorFragment.getTag());
                }
            } catch (Exception e22) {
                e = true;
            }
        }
    }

    /**
     * Called from SwipeDeleteCallback.onSwiped with the swipe direction and the adapter position.
     */
    public interface SwipeListener {
        void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }

    public static SearchView getSearchView(MyMusicFragment4 f) {
        return f.searchView;
    }

    /**
     * Yes deletes the file if it exists, provided the item has a non-empty path and the fragment
     * has an activity. The database row is deleted and the panel updated only when no search query
     * is typed. No calls adapter.insertItem with the item at the index it had when swiped, then
     * makeSearchList.
     */
    public final void showDeleteDialog(final MusicItem itemToDelete, final int position) {
        AppDialog dialog = ConfirmDialogFactory.createDialog("Delete Song", getString(R.string.obaudiopicker_dialog_msg), getString(R.string.obaudiopicker_dialog_yes), getString(R.string.obaudiopicker_dialog_no));
        dialog.setDialogClickListener(new DialogClickListener() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which, Object extra) {

                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        int size = musicList.size();
                        {
                            if (itemToDelete.getData() != null && itemToDelete.getData().length() > 0) {
                                String tags = "[onDialogClick] getData:" + itemToDelete.getData();
                                File file = new File(itemToDelete.getData());
                                if (activity != null) {
                                    if (file.exists()) {
                                        AppUtils.deleteFile(itemToDelete.getData());
                                    }
                                    // With a query typed, only the file is removed. The database
                                    // row and list panels are left alone.
                                    if (getSearchView(MyMusicFragment4.this) == null || getSearchView(MyMusicFragment4.this).getQuery().length() == 0) {
                                        if (adapter != null) {
                                            adapter.makeSearchList();
                                            if (dbHelper != null) {
                                                dbHelper.deleteMusic(itemToDelete.getId());
                                                String tag = "onDialogClick: DELETE ITEm DATabASE" + itemToDelete.getId();
                                            }
                                            if (musicList.size() == 0) {
                                                showEmptyViewFor(MyMusicFragment4.this);
                                            } else {
                                                adapter.notifyDataSetChanged();
                                                adapter.makeSearchList();
                                            }
                                        }
                                    }
                                }
                            }
                            return;
                        }

                    case DialogInterface.BUTTON_NEGATIVE:

                        // Reinserts at the swipe-time position, which restores the row to where it
                        // was.
                        adapter.insertItem(itemToDelete, position);
                        adapter.makeSearchList();
                        return;
                }
            }
        });
        AppDialog.showDialog(dialog, activity);
    }
    public static void requestDeleteSong(MyMusicFragment4 f, MusicItem song, int position) {
        f.showDeleteDialog(song, position);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        boolean isGrantedStoragePermissionsAccess = AppUtils.hasAllPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (adapter != null && isGrantedStoragePermissionsAccess) {


            String tags = "[onQueryTextChange] permission Granted " + " && searchItem::-->" + newText;

            int size = newText.length();

            if (size >= 0) {
                adapter.filter(newText);
            }
        }
        return true;
    }

    /**
     * Adds the permission to the list whenever it is not granted, in both rationale branches.
     * Returns true when it is already granted or a rationale should be shown, and false otherwise.
     */
    public final boolean addPermissionIfMissing(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            if (!shouldShowRequestPermissionRationale(permission)) {
                permissionsList.add(permission);
                return false;
            } else {
                permissionsList.add(permission);
                return true;
            }
        }
        return true;
    }

    /**
     * Forwards swipes to the listener. Every drawing, selection and clear hook passes the row's
     * foregroundView to the default ItemTouchUIUtil, not the whole item view.
     */
    public class SwipeDeleteCallback extends ItemTouchHelper.SimpleCallback {

        public MyMusicFragment4.SwipeListener swipeListener;

        public SwipeDeleteCallback(int dragDirs, int swipeDirs, MyMusicFragment4.SwipeListener swipeListener) {
            super(dragDirs, swipeDirs);
            this.swipeListener = swipeListener;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
            // Passes the adapter position read at swipe time. The listener reads
            // getAdapterPosition again itself.
            swipeListener.onItemSwiped(viewHolder, swipeDir, viewHolder.getAdapterPosition());
        }

        @Override
        public int convertToAbsoluteDirection(int dragDirs, int swipeDirs) {
            return super.convertToAbsoluteDirection(dragDirs, swipeDirs);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int swipePotential) {

            // ItemTouchHelper passes null when a selection ends, and that case is skipped. The
            // cast requires every row to be a DownloadedViewHolder.
            if (viewHolder != null) {
                final CardView foregroundView = ((DownloadedMusicAdapter2.DownloadedViewHolder) viewHolder).foregroundView;
                ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(foregroundView);
            }
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            CardView foregroundView = ((DownloadedMusicAdapter2.DownloadedViewHolder) viewHolder).foregroundView;
            ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            CardView foregroundView = ((DownloadedMusicAdapter2.DownloadedViewHolder) viewHolder).foregroundView;
            ItemTouchHelper.Callback.getDefaultUIUtil().clearView(foregroundView);
        }

        @Override
        public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            CardView foregroundView = ((DownloadedMusicAdapter2.DownloadedViewHolder) viewHolder).foregroundView;
            ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
        }
    }

}
