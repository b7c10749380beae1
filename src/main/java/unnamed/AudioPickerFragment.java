/*
 * Shows the stored recordings in a list that can be swiped and searched, and sends taps to
 * recording or editing dialogs. onAttach creates the RecordStore, onCreateView binds the views,
 * and onViewCreated wires the click listeners and then calls setupList. setupList builds the
 * adapter over the fragment's recordings list and attaches swipe-to-delete. Later loads refill
 * that same list in place and call snapshotRecordings on the adapter. Each show method makes one
 * of three panels (list, empty state, permission prompt) visible and hides the other two. Storage
 * permission gates loading and the search menu, record-audio permission gates recording, and
 * results return through onRequestPermissionsResult under request codes 123 and 456.
 */
package unnamed;

import com.video.editor.converter.R;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for four views, the SearchView query listener, the adapter listener
 * and the recording dialog's completion listener; item and refresh callbacks arrive through
 * onItemClick, onItemClickById and onToggle.
 */
public class AudioPickerFragment extends HostActivityFragment implements ItemClickListener2, View.OnClickListener, SearchView.OnQueryTextListener, ItemClickListener {
    /**
     * Handed to the adapter in setupAdapter; loads clear and refill this same object rather than
     * assigning a new list.
     */
    public List<AudioItem2> recordings = new ArrayList<>();

    public RecyclerView audioList;
    public RecordingAdapter adapter;

    public View emptyStateView;
    public View permissionRequiredView;
    public View uploadOptionView;

    public SearchView searchView;
    public LinearLayout newRecording;

    public RecordStore recordingRepository;
    /**
     * Debounce flag for the create and empty-state taps, set false on an accepted tap and reset by
     * a handler 700 ms later.
     */
    public boolean canClick = true;
    /**
     * Debounce flag for list item taps, reset 500 ms after each tap.
     */
    public boolean canItemClick = true;

    /**
     * Carries the adapter position along with ItemTouchHelper's swipe callback so the fragment can
     * look up the swiped recording.
     */
    public interface SwipeListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        new AudioPreferences(context);
        // Must be set before onViewCreated, because setupList reads it; loads are skipped while it
        // is null.
        recordingRepository = new RecordStore(context);
        new AudioItem2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.obaudiopicker_layout_recording, container, false);
        TextView bottomPanel = rootView.findViewById(R.id.txtBottomPanel);
        audioList = rootView.findViewById(R.id.recylerTextToSpeech);
        TextView middlePanel = rootView.findViewById(R.id.txtMusicDownload);
        newRecording = rootView.findViewById(R.id.createNewTTS);
        TextView TxtButtonDownload = rootView.findViewById(R.id.TxtButtonDownload);

        emptyStateView = rootView.findViewById(R.id.layoutEmptyViewTTS);
        permissionRequiredView = rootView.findViewById(R.id.layoutPermission);
        uploadOptionView = rootView.findViewById(R.id.layoutNone);
        // Without this, onCreateOptionsMenu is not called and searchView stays null, which
        // onResume and the delete dialog treat as "no active query".
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // The listeners and setupList use fields bound in onCreateView, so this must run after it.
        newRecording.setOnClickListener(this);
        emptyStateView.setOnClickListener(this);
        permissionRequiredView.setOnClickListener(this);
        uploadOptionView.setOnClickListener(this);

        setupList();
    }

    /**
     * Both branches create the same adapter and vertical layout manager; the else branch first
     * replaces a null list so the adapter never gets null. Any failure is only printed, which
     * leaves audioList without an adapter.
     */
    public final void setupAdapter() {
        try {
            if (recordings != null) {
                adapter = new RecordingAdapter(recordings, activity);
                adapter.setListener(this);
                LinearLayoutManager manager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
                audioList.setLayoutManager(manager);
                audioList.setAdapter(adapter);
            } else {
                recordings = new ArrayList<>();
                adapter = new RecordingAdapter(recordings, activity);
                adapter.setListener(this);
                LinearLayoutManager manager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
                audioList.setLayoutManager(manager);
                audioList.setAdapter(adapter);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies the repository result, then replaces the list contents only when that copy is
     * non-empty and the adapter exists. Otherwise the empty panel is shown and the current list
     * contents are left untouched.
     */
    public void loadRecordings() {

        if (recordingRepository != null) {
            List<AudioItem2> records = new ArrayList<>(recordingRepository.getAllRecordings());
            if (records.size() > 0 && adapter != null) {
                showRecyclerList();
                recordings.clear();
                recordings.addAll(records);
                String listMessage = "[getAllRECFile] " + records.toArray();
                if (adapter != null)
                    adapter.notifyDataSetChanged();

                // Retaken after every refill so the adapter's unfiltered copy matches the reloaded
                // list.
                adapter.snapshotRecordings();
            } else {
                showEmptyView();
            }
        }

    }

    /**
     * Makes the same three visibility changes as showRecyclerView.
     */
    public final void showRecyclerList() {
        emptyStateView.setVisibility(View.GONE);
        permissionRequiredView.setVisibility(View.GONE);
        audioList.setVisibility(View.VISIBLE);
    }

    public final void showRecyclerView() {
        audioList.setVisibility(View.VISIBLE);
        permissionRequiredView.setVisibility(View.GONE);
        emptyStateView.setVisibility(View.GONE);
    }

    /**
     * Swipe-only ItemTouchHelper callback that moves just the foreground card of a row, so
     * whatever lies behind the card in the row layout stays in place during the swipe. Each draw
     * hook casts to RecordingAdapter.RecordingViewHolder, so every row the list holds must be of
     * that type.
     */
    public class SwipeCallback extends ItemTouchHelper.SimpleCallback {

        public SwipeListener callback;

        public SwipeCallback(int dragDirs, int swipeDirs, SwipeListener argCallback) {
            super(dragDirs, swipeDirs);
            callback = argCallback;
        }

        /**
         * Called only for drags, which the 0 drag flags passed in attachSwipeToDelete turn off.
         */
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return true;
        }

        @Override
        public int convertToAbsoluteDirection(int direction, int position) {
            return super.convertToAbsoluteDirection(direction, position);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // Forwards the position at swipe time, before the listener removes the row.
            callback.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Passing the card instead of the whole item view is what limits the translation by dX
            // to the card.
            CardView foregroundView = ((RecordingAdapter.RecordingViewHolder) viewHolder).foregroundCard;
            ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            CardView foregroundView = ((RecordingAdapter.RecordingViewHolder) viewHolder).foregroundCard;
            ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            CardView foregroundView = ((RecordingAdapter.RecordingViewHolder) viewHolder).foregroundCard;
            ItemTouchHelper.Callback.getDefaultUIUtil().clearView(foregroundView);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // ItemTouchHelper passes a null holder when the selection ends, so the cast must be
            // guarded.
            if (viewHolder != null) {
                CardView foregroundView = ((RecordingAdapter.RecordingViewHolder) viewHolder).foregroundCard;
                ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(foregroundView);
            }


        }

    }

    /**
     * Swipe flags 4 equal ItemTouchHelper.LEFT, so only left swipes start a delete.
     */
    public final void attachSwipeToDelete() {
        ItemTouchHelper.SimpleCallback swipeCallback = new SwipeCallback(0, 4, new SwipeListener() {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
                // The item and its position are read before removeItem, so the dialog can put the
                // row back where it was. For example, swiping the third row stores position 2, and
                // Cancel reinserts at 2.
                AudioItem2 item = recordings.get(viewHolder.getAdapterPosition());
                int itemPosition = viewHolder.getAdapterPosition();

                adapter.removeItem(viewHolder.getAdapterPosition());
                showDeleteDialog(item, itemPosition);

            }
        });
        // Needs audioList bound, and the callback needs adapter set by setupAdapter first.
        new ItemTouchHelper(swipeCallback).attachToRecyclerView(audioList);
    }

    /**
     * Builds the adapter and swipe helper first, then fills the list if both storage permissions
     * are held, or shows the permission panel if not.
     */
    public final void setupList() {

        setupAdapter();
        attachSwipeToDelete();
        if (AppUtils.hasAllPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showRecyclerView();
            // Cleared before the repository check, so an empty or missing repository leaves an
            // empty list behind the empty panel.
            recordings.clear();

            if (recordingRepository != null) {
                List<AudioItem2> records = new ArrayList<>(recordingRepository.getAllRecordings());
                if (records.size() > 0 && adapter != null) {
                    recordings.addAll(records);
                    if (adapter != null)
                        adapter.notifyDataSetChanged();

                    adapter.snapshotRecordings();
                } else {
                    showEmptyView();
                }
            }
        } else {
            showPermissionView();

        }
    }

    public final void startRecording() {
        // Opens the recording dialog with the placeholder URI "record", title "Record" and time
        // "0" in the same bundle keys that startAudioEditor uses. The dialog is shown only while
        // the host activity is alive, and every error is swallowed.
        AudioTrimDialog createScreen = new AudioTrimDialog();

        try {
            if (AppUtils.isContextAlive(getActivity())) {
                if (getActivity().getSupportFragmentManager() != null) {
                    Bundle messageBundle = new Bundle();
                    Uri audioUrl = Uri.parse("record");
                    String recordMessage = "[recordAudio] " + audioUrl;
                    messageBundle.putString("FILE_URI", "record");
                    messageBundle.putString("FILE_TITLE", "Record");
                    messageBundle.putString("FILE_TIME", "0");
                    createScreen.setArguments(messageBundle);
                    // The fragment is passed as the completion listener, so results from the
                    // dialog come back through the fragment's listener methods.
                    createScreen.setCompletionListener(this);
                    createScreen.show(getActivity().getSupportFragmentManager(), createScreen.getTag());
                }
            }
        } catch (Throwable ignored) {
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The create button and the empty panel run the same permission chain: storage first, then
        // record-audio, then recording.
        int viewId = v.getId();
        if (viewId == R.id.createNewTTS) {

            // The delayed reset is posted on every tap, accepted or not. For example, a tap at 0
            // ms is accepted, a tap at 300 ms is ignored, and the flag is true again from 700 ms.
            if (canClick) {
                canClick = false;
                if (AppUtils.hasAllPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (AppUtils.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
                        startRecording();
                    } else {
                        requestRecordPermission();

                    }

                } else {
                    // Only storage is requested here, so after it is granted the user must tap
                    // again to reach the record-audio check.
                    requestStoragePermissions(false);
                }
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    canClick = true;
                }
            }, 700);

        } else if (viewId == R.id.layoutEmptyViewTTS) {
            if (canClick) {
                canClick = false;
                if (AppUtils.hasAllPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (AppUtils.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
                        startRecording();
                    } else {
                        requestRecordPermission();

                    }
                } else {
                    requestStoragePermissions(false);
                }
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    canClick = true;
                }
            }, 700);

        } else if (viewId == R.id.layoutNone) {
            // Returns result code 33333 with an empty intent to the caller and closes the host
            // activity.
            if (activity != null) {
                Intent bundleData = new Intent();
                activity.setResult(33333, bundleData);
                activity.finish();
            }
        } else if (viewId == R.id.layoutPermission) {
            requestStoragePermissions(false);
        }
    }

    /**
     * The rationale branch sends the same request as the plain path, so no rationale UI is shown.
     * Below API 23 neither branch requests anything and the method returns without recording. The
     * result arrives under code 456.
     */
    public final void requestRecordPermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                            456);

                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                        456);
            return;
        }
        startRecording();
    }

    /**
     * The search item is hidden without storage permission but is still wired. Menu must contain
     * R.id.action_search with a SearchView action view, or getActionView or the cast fails.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem addItem;
        boolean isPermissionGranted = AppUtils
                .hasAllPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (!isPermissionGranted) {
            addItem = menu.findItem(R.id.action_search).setVisible(false);
        } else {
            addItem = menu.findItem(R.id.action_search).setVisible(true);
        }

        final SearchView menuSearchView = (SearchView) addItem.getActionView();
        searchView = menuSearchView;
        menuSearchView.setOnQueryTextListener(this);

        menuSearchView.setQueryHint("Search here..");
        // Expand returns true so the search view may open. Collapse clears the filter and reloads
        // the full list, but only with both storage permissions held and an adapter present.
        addItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                String expandMessage = "[onMenuItemActionExpand] " + menuSearchView.isIconified();

                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                String collapseMessage = "[onMenuItemActionCollapse]item: " + item.getTitle();

                boolean isPermissionGranted = AppUtils.hasAllPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (adapter != null && isPermissionGranted) {
                    // The empty query resets the filter before loadRecordings refills the list.
                    adapter.filterRecordings("");
                    String lengthMessage = "[onMenuItemActionCollapse] obMyMusicList Length :" + recordings.size();
                    loadRecordings();
                    if (recordings != null && recordings.size() > 0) {
                        String listMessage = "[onMenuItemActionCollapse] obMyMusicList Length :" + recordings.size();
                        showRecyclerView();
                    } else {
                        showEmptyView();
                    }
                }
                return true;
            }
        });
    }


    /**
     * Used both for an empty repository and for an empty list after a delete.
     */
    public final void showEmptyView() {
        emptyStateView.setVisibility(View.VISIBLE);
        audioList.setVisibility(View.GONE);
        permissionRequiredView.setVisibility(View.GONE);
    }


    public final void showPermissionView() {
        permissionRequiredView.setVisibility(View.VISIBLE);
        emptyStateView.setVisibility(View.GONE);
        audioList.setVisibility(View.GONE);
    }

    /**
     * Requests only the storage permissions not yet granted, under code 123. If both are already
     * held, no request is sent and onRequestPermissionsResult is not called. showDetail is not
     * read.
     */
    public final void requestStoragePermissions(boolean showDetail) {
        List<String> permissions = new ArrayList<>();
        addPermissionIfMissing(permissions, Manifest.permission.READ_EXTERNAL_STORAGE);
        addPermissionIfMissing(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissions.size() > 0) {
            requestPermissions(permissions.toArray(new String[permissions.size()]),
                    123);
        }
    }

    /**
     * Adds the permission to the list when missing and returns whether a rationale should be
     * shown; for a granted permission it returns true. The caller here ignores the return value.
     */
    public final boolean addPermissionIfMissing(List<String> permissionList, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permission);
            // Check for Rationale Option

            return shouldShowRequestPermissionRationale(permission);
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 123) {
            // Both permissions are pre-filled as granted because only missing ones are requested.
            // For example, if only WRITE was requested and denied, the map holds READ granted and
            // WRITE denied, and the permission panel is shown.
            Map<String, Integer> perms = new HashMap<>();
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            String permissionMessage = "total permission: " + permissions.length;
            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
            }
            if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                showRecyclerView();
                // Rebuilds the options menu so onCreateOptionsMenu runs again and makes the search
                // item visible.
                activity.invalidateOptionsMenu();


            } else {
                showPermissionView();

            }
        } else if (requestCode == 456) {


            // Android returns empty result arrays when the request is interrupted, so an empty
            // array is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                startRecording();
            } else {
                // The snackbar is anchored on the create button view, which is always present in
                // this layout.
                Snackbar.make(newRecording, "Permission denied !", Snackbar.LENGTH_LONG).show();

            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        } else super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onResume() {
        super.onResume();
        boolean isPermissionGranted = AppUtils
                .hasAllPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (isPermissionGranted) {
            // Skips the reload while a query is active, so returning to the fragment does not
            // overwrite the filtered list.
            if (searchView == null || searchView.getQuery().length() == 0)
                loadRecordings();
        } else {
            showPermissionView();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onQueryTextChange(String query) {
        boolean isPermissionGranted = AppUtils
                .hasAllPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (adapter != null && isPermissionGranted) {

            String queryMessage = "[onQueryTextChange] permission Granted  && searchItem::-->" + query;

            query.length();

            adapter.filterRecordings(query);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public void onItemClickById(View view, long dataIdFromServer, String titileFromServer, String fullUrlFromServer) {
        // An id of 1 shows the empty panel; any other id shows the list.
        if (dataIdFromServer == 1) {
            showEmptyView();
        } else
            showRecyclerList();
    }

    @Override
    public void onItemClick(View view, String uri, String title, String time) {
        if (canItemClick) {
            canItemClick = false;
            // The time string is reformatted before it is passed to the editor dialogs.
            String finalTime = AppUtils.reformatTime(time);
            String clickMessage = "ITEM CLICK IN DOWNLOADED FRAGMENT URl: " + uri + " TITLE: " + title + "TIME: " + finalTime;
            startAudioEditor(uri, title, finalTime);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                canItemClick = true;
            }
        }, 500);
    }

    @Override
    public void onToggle(boolean isRefreshHere) {
        String refreshMessage = "isRefresh: referesh" + isRefreshHere;
        if (isRefreshHere) {
            if (adapter != null) {
                loadRecordings();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The swipe has already removed the item from the adapter. Negative reinserts it at
     * itemPosition. Positive, for a non-empty path, deletes the file if it exists and the database
     * row. The list snapshot is retaken only when no query is active; during a search the item is
     * just dropped from it. Any other button leaves the item removed.
     */
    public final void showDeleteDialog(final AudioItem2 item, final int itemPosition) {
        AppDialog dialog = ConfirmDialogFactory.createConfirmDialog("Delete Recording",
                getString(R.string.obaudiopicker_dialog_msg),
                getString(R.string.obaudiopicker_dialog_yes),
                getString(R.string.obaudiopicker_dialog_no));
        dialog.setDialogClickListener(new DialogClickListener() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which, Object data) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        int size = recordings.size();
                        // With a null or empty path, neither the file nor the database row is
                        // deleted, but the row stays removed from the adapter.
                        if (item.getData() != null && item.getData().length() > 0) {
                            String dataMessage = "[onDialogClick] getData:" + item.getData();
                            File file = new File(item.getData());
                            {
                                if (activity != null) {
                                    // The exists check skips deleteFile for a missing file, but
                                    // the database row is still deleted.
                                    if (file.exists())
                                        AppUtils.deleteFile(item.getData());
                                    if (recordingRepository != null) {
                                        recordingRepository.deleteRecording(item.getId());
                                        String deleteMessage = "onDialogClick: DELETE ITEm DATabASE" + item.getId();

                                    }
                                    if (searchView == null || searchView.getQuery().length() == 0) {
                                        if (adapter != null) {
                                            // The snapshot is retaken before the empty check, so
                                            // even a now-empty list leaves the unfiltered copy in
                                            // step.
                                            adapter.snapshotRecordings();


                                            if (recordings.size() == 0) {
                                                showEmptyView();
                                            } else {
                                                adapter.notifyDataSetChanged();
                                                adapter.snapshotRecordings();
                                            }

                                        }
                                    } else if (adapter != null) {
                                        // The shown list is filtered, so the unfiltered snapshot
                                        // only loses this item.
                                        adapter.allRecordings.remove(item);
                                    }
                                }
                            }
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:

                        // Uses the position captured before the swipe removed the row; retaking
                        // the snapshot afterwards puts the item back into the unfiltered copy.
                        adapter.insertItem(item, itemPosition);
                        adapter.snapshotRecordings();
                        break;
                }
            }
        });
        // Shown on the host activity. The swipe has already removed the row, so dismissing the
        // dialog by any other means leaves the item hidden until the next reload.
        AppDialog.showDialog(dialog, getActivity());

    }


    /**
     * AppConfig's editor flag picks the dialog: when it is off, AudioPickerDialog gets the URI,
     * title and time plus FILE_IS_DOWNLOAD true and TRIMMER_ENABLE false; when it is on,
     * AudioEditorDialog gets only the three strings. Both are shown only while the host activity
     * is alive, and exceptions are swallowed.
     */
    public final void startAudioEditor(String url, String media_tittle, String timeTime) {
        String editorMessage = "startAudioEditor()" + url + " TITLE>" + media_tittle + " time" + timeTime;
        if (!AppConfig.getInstance().isEditorEnabled()) {
            AudioPickerDialog createScreen = new AudioPickerDialog();
            try {

                if (AppUtils.isContextAlive(getActivity())) {
                    if (getActivity().getSupportFragmentManager() != null) {
                        Bundle bundle = new Bundle();
                        String uriMessage = "startAudioEditor()" + url;
                        bundle.putString("FILE_URI", url);
                        bundle.putString("FILE_TITLE", media_tittle);
                        bundle.putString("FILE_TIME", timeTime);
                        bundle.putBoolean("FILE_IS_DOWNLOAD", true);
                        bundle.putBoolean("TRIMMER_ENABLE", false);
                        createScreen.setArguments(bundle);
                        createScreen.show(getActivity().getSupportFragmentManager(), createScreen.getTag());
                    }
                }
            } catch (Exception e) {

            }
        } else {

            AudioEditorDialog createScreen = new AudioEditorDialog();
            try {
                if (AppUtils.isContextAlive(getActivity())) {
                    if (getActivity().getSupportFragmentManager() != null) {
                        Bundle bundle = new Bundle();
                        String uriMessage = "startAudioEditor()" + url;
                        bundle.putString("FILE_URI", url);
                        bundle.putString("FILE_TITLE", media_tittle);
                        bundle.putString("FILE_TIME", timeTime);

                        createScreen.setArguments(bundle);
                        createScreen.show(getActivity().getSupportFragmentManager(), createScreen.getTag());
                    }
                }
            } catch (Exception e) {

            }
        }
    }
}
