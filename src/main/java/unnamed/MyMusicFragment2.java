/*
 * Lists the audio files returned by an AudioDao and lets the user preview, pick, search or delete
 * them, or leave the screen with a fixed result code. Exactly one of three panels is visible at a
 * time (list, empty view or permission view), chosen from the storage permission state and whether
 * the loaded list is empty. The lifecycle order matters: onAttach creates the loader, onCreate
 * reads the option arguments, onCreateView finds the views, and onViewCreated builds the adapter
 * and first fills songs, which onResume, search collapse and deletes later refresh. A tap on a
 * song either opens a preview dialog backed by an ExoPlayer (option 5) or is routed onward by
 * startAudioEditor, guarded by the shared dialogShowing flag.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.net.Uri;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.ItemTouchHelper;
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

/**
 * The fragment is its own click, song-tap, search-result and query listener, so each callback
 * below reads and changes the same fields.
 */
public class MyMusicFragment2 extends BaseFragment2 implements View.OnClickListener, OnMusicClickListener, ResultCallback3, SearchView.OnQueryTextListener {
    /**
     * Filled in place by populateMusicAdapter and reloadMusicList (cleared, then refilled) and
     * handed to each new adapter, so the field itself is never replaced.
     */
    public List<MusicItem> songs = new ArrayList<>();
    public DownloadedMusicAdapter adapter;
    /**
     * Created in onAttach, so loadMusicList and everything that calls it need the fragment to be
     * attached first.
     */
    public AudioDao fileLoader;
    /**
     * Found in onCreateView along with the other view fields, which stay null until then; the show
     * methods below touch all three panel views.
     */
    public RecyclerView musicList;
    public Context context;
    /**
     * Read from the "audio_opt" argument and 0 when it is missing; 5 opens the preview dialog in
     * onMusicClick, while 1, 2 and 3 are routed by startAudioEditor and any other value does
     * nothing on a tap.
     */
    public int audioOption;
    public int addAudioOption;
    public View pickOtherAppButton;
    public TextView downloadButtonText;
    public TextView downloadTitleText;
    public TextView bottomPanelText;
    public View emptyView;
    public View removeSoundView;
    /**
     * Set only in onCreateOptionsMenu; until then it is null, which onResume and the delete
     * confirmation treat as no active query.
     */
    public SearchView searchView;
    public View permissionView;
    /**
     * Click guard shared by item taps and the preview button. A tap is accepted only while it is
     * true, and each item or preview tap posts a reset to true after 500 ms.
     */
    public boolean dialogShowing = true;
    /**
     * Built by preparePlayer and released in onDestroy, in the dialog's merge action and when the
     * dialog is cancelled.
     */
    public SimpleExoPlayer player;
    public PlayerView playerView;
    /**
     * Taken from the host in onAttach when it implements ResultCallback2, or from setListener;
     * option 2 taps only log while it is null.
     */
    public ResultCallback2 listener;


    /**
     * Besides returning the loader's songs, this shows the empty view itself when the result has
     * no items, so callers that also call showEmptyView just repeat that step.
     */
    public List<MusicItem> loadMusicList() {
        List<MusicItem> newList = new ArrayList<>();
        newList = fileLoader.getAllSongs();
        if (newList.size() == 0) {
            ObLogger.info("MyDownloadFragment", "EMPTY NEWLIST");
            showEmptyView();
        }
        return newList;
    }

    /**
     * Each call builds a fresh adapter over songs and registers this fragment for its callbacks;
     * the vertical, non-reversed layout manager is set before the adapter is attached.
     */
    public final void setupAdapter() {
        ObLogger.info("MyDownloadFragment", "[adapterSetup] ");
        adapter = new DownloadedMusicAdapter(songs, activity);
        adapter.setListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        musicList.setLayoutManager(layoutManager);
        musicList.setAdapter(adapter);
    }

    /**
     * Asks for both storage permissions through Dexter, and only while the activity is alive. A
     * full grant only invalidates the options menu so onCreateOptionsMenu runs again and shows the
     * search item; a permanent denial of either permission opens showSettingsDialog instead of
     * asking again.
     */
    public final void requestPermissions() {

        if (AppIntentUtils.isActivityAlive(activity)) {
            Dexter.withActivity(activity)
                    .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // check if all permissions are granted
                            if (report.areAllPermissionsGranted()) {

                                ObLogger.info("MyDownloadFragment", "onPermissionsChecked: IF");
                                activity.invalidateOptionsMenu();

                            }

                            // check for permanent denial of any permission
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                ObLogger.info("MyDownloadFragment", "onPermissionsChecked: DENIED");
                                showSettingsDialog();
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // The request goes on at once, so no explanation is shown before the
                            // system prompt.
                            token.continuePermissionRequest();
                        }
                    })
                    .withErrorListener(new PermissionRequestErrorListener() {
                        @Override
                        public void onError(DexterError error) {
                            ObLogger.info("MyDownloadFragment", "onError: Error ");
                        }
                    })
                    .onSameThread()
                    .check();
        }
    }

    /**
     * Like populateMusicAdapter, songs is cleared when the new result is empty or the adapter is
     * null, so no previous items stay in the list behind the empty view.
     */
    public void reloadMusicList() {
        ObLogger.info("MyDownloadFragment", "[getAllMp3File] ");
        List<MusicItem> newList = new ArrayList<>(loadMusicList());

        // A non-empty result alone is not enough: without an adapter the else branch runs and the
        // empty view is shown.
        if (newList.size() > 0 && adapter != null) {
            ObLogger.info("MyDownloadFragment", "[getAllMp3File]List :\n" + newList.toString());
            ObLogger.info("MyDownloadFragment", "[getAllMp3File] size:\n" + newList.size());
            showMusicList();
            songs.clear();
            songs.addAll(newList);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // Runs only after songs holds the new items, so the adapter's search list matches what
            // is displayed.
            adapter.makeSearchList();

        } else {
            ObLogger.error("MyDownloadFragment", "Music File not found.");
            songs.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            showEmptyView();
        }

    }

    /**
     * Each of the three show methods sets one panel to VISIBLE and the other two to GONE, so
     * calling them in turn always leaves the last choice on screen.
     */
    public final void showMusicList() {
        ObLogger.info("MyDownloadFragment", "[hideView]");
        musicList.setVisibility(View.VISIBLE);
        permissionView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }


    /**
     * Called from populateMusicAdapter after setupAdapter; drag directions are 0, so rows can only
     * be swiped, never dragged.
     */
    public final void setupSwipe() {
        ObLogger.info("MyDownloadFragment", "[initSwipe] ");
        // Swipe left (direction flag 4) removes a song and asks for confirmation
        SwipeCallback swipeCallback = new SwipeCallback(0, 4, new OnSwipeListener() {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
                // The item and its index are read before removeItem, because after the removal
                // that position refers to the next row; the index is kept so a "No" in the
                // confirmation can put the item back at the same place.
                final MusicItem item = songs.get(viewHolder.getAdapterPosition());
                final int deletedIndex = viewHolder.getAdapterPosition();
                adapter.removeItem(viewHolder.getAdapterPosition());
                confirmDeleteSong(item, deletedIndex);
            }
        });
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(swipeCallback);
        mItemTouchHelper.attachToRecyclerView(musicList);
    }


    /**
     * Only logs; neither the settings screen (code 123) nor any other result changes the list
     * here, so the list is refreshed by onResume instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        ObLogger.info("MyDownloadFragment", "onActivityResult()" + "Request code:" + requestCode + " Result code:" + resultCode);
    }

    /**
     * Saves the context and creates the loader before any view exists; a host that does not
     * implement ResultCallback2 leaves listener null unless setListener is called later.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        fileLoader = new AudioDao(context);
        if (context instanceof ResultCallback2) {
            listener = (ResultCallback2) context;
        } else {
            ObLogger.info("MyDownloadFragment", "onAttach: " + "---------- Error ----------");
        }
    }

    /**
     * The two layout buttons end the host activity with result codes 33333 and 55555 and an empty
     * intent; the picker button and the empty view share one branch that opens another screen when
     * both storage permissions are held, and asks for them otherwise.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutNone:
                if (activity != null) {
                    Intent intent = new Intent();
                    activity.setResult(33333, intent);
                    activity.finish();
                }
                break;
            case R.id.layoutRemoveOriginalSound:
                if (activity != null) {
                    Intent intent = new Intent();
                    activity.setResult(55555, intent);
                    activity.finish();
                }
                break;
            case R.id.PickMusicOtherApp:
            case R.id.layoutEmptyView:
                ObLogger.info("MyDownloadFragment", "FilePickerButtonclick");
                if (MediaUtils.hasAllPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissionView.setVisibility(View.GONE);
                    ObLogger.info("MyDownloadFragment", "Permission Granted");
                    ObLogger.info("MyDownloadFragment", "On click()");
                    try {
                        // isAdded keeps the start from running while the fragment is detached.
                        if (activity != null && isAdded()) {
                            // BaseActivity shows the screen selected by EXTRA_FRAGMENT_SIGNUP 15;
                            // this value is passed along with the bundle below.
                            Intent intent = new Intent(activity, BaseActivity.class);
                            intent.putExtra("EXTRA_FRAGMENT_SIGNUP", 15);
                            // The download screen needs this screen's option to route a picked track.
                            Bundle bundle = new Bundle();
                            bundle.putInt("audio_opt", audioOption);
                            intent.putExtra("bundle", bundle);
                            // Started through the activity, not the fragment, so result 44444 goes
                            // to the activity's onActivityResult; this fragment's onActivityResult
                            // only sees it if the activity forwards it.
                            activity.startActivityForResult(intent, 44444);
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();

                    }
                } else {
                    requestPermissions();
                    ObLogger.info("MyDownloadFragment", "Permission Denied");
                }
                break;
            case R.id.layoutPermission:
                ObLogger.info("MyDownloadFragment", "[onClick] ");
                requestPermissions();

                break;

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both options keep their default of 0 when there are no arguments, and Bundle.getInt
        // returns 0 for a missing key as well.
        Bundle bundle = getArguments();
        if (bundle != null) {
            ObLogger.info("MyDownloadFragment", "onCreate: " + "bundle====");
            audioOption = bundle.getInt("audio_opt");
            addAudioOption = bundle.getInt("add_audio_opt");
            ObLogger.info("MyDownloadFragment", "onCreate: " + "Download selectOpt " + audioOption);
            ObLogger.info("MyDownloadFragment", "onCreate: " + "selectMusic " + addAudioOption);
        } else {
            ObLogger.info("MyDownloadFragment", "onCreate: " + "error.....");
        }

    }

    /**
     * The search item is always wired up, but it is hidden while either storage permission is
     * missing; requestPermissions and onRequestPermissionsResult invalidate the menu so this runs
     * again after a grant.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem searchItem;
        if (!MediaUtils.hasAllPermissions(this.activity, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            searchItem = menu.findItem(R.id.action_search).setVisible(false);
            ObLogger.info("MyDownloadFragment", "[onCreateOptionsMenu] IF HIDE");
        } else {
            ObLogger.info("MyDownloadFragment", "[onCreateOptionsMenu] ELSE SHOW");
            searchItem = menu.findItem(R.id.action_search).setVisible(true);
        }
        searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint("Search here..");
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                ObLogger.info("MyDownloadFragment", "[onMenuItemActionExpand] "+searchView.isIconified());
                // Returning true lets the search view expand.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                ObLogger.info("MyDownloadFragment", "[onMenuItemActionCollapse]" + "item: " + item.getTitle());
                boolean hasReadPermission = MediaUtils.hasAllPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (adapter != null && hasReadPermission) {
                    adapter.filter("");
                    ObLogger.info("MyDownloadFragment", "[onMenuItemActionCollapse] " + "myMusicList Length :" + songs.size());

                    reloadMusicList();

                    // reloadMusicList has already chosen a panel; this picks it again from the
                    // final size of songs, list when it has items and empty view when it has none.
                    if (songs != null && songs.size() > 0) {
                        ObLogger.info("MyDownloadFragment", "[onMenuItemActionCollapse] " + "myMusicList Length :" + songs.size());
                        showMusicList();
                    } else {
                        ObLogger.info("MyDownloadFragment", "[onMenuItemActionCollapse] myMusicList Length " + " is  0");
                        showEmptyView();
                    }
                }
                // Returning true lets the search view collapse.
                return true;
            }
        });
        ObLogger.info("MyDownloadFragment", "[onCreateOptionsMenu] ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only layoutNone gets its click listener here; the other clickable views are wired in
        // onViewCreated, after every field below has been found.
        final View view = inflater.inflate(R.layout.mymusic_fragment, container, false);
        pickOtherAppButton = view.findViewById(R.id.PickMusicOtherApp);
        downloadButtonText = view.findViewById(R.id.TxtButtonDownload);
        downloadTitleText = view.findViewById(R.id.txtMusicDownload);
        musicList = view.findViewById(R.id.RecyclerMyMusic);
        emptyView = view.findViewById(R.id.layoutEmptyView);
        view.findViewById(R.id.layoutNone).setOnClickListener(this);
        removeSoundView = view.findViewById(R.id.layoutRemoveOriginalSound);

        bottomPanelText = view.findViewById(R.id.txtBottomPanel);
        permissionView = view.findViewById(R.id.layoutPermission);

        // The remove-original-sound option is shown only when AppConfig2 reports the purchase
        // check as set.
        if (AppConfig2.getInstance().isPurchaseChecked()) {
            removeSoundView.setVisibility(View.VISIBLE);
        } else {
            removeSoundView.setVisibility(View.GONE);
        }
        downloadTitleText.setText(getString(R.string.obaudiopicker_downloaded));
        downloadButtonText.setText(getString(R.string.obaudiopicker_download_more_music));
        // Without this the fragment's onCreateOptionsMenu would not be called, and searchView
        // would stay null.
        setHasOptionsMenu(true);
        return view;
    }


    /**
     * Only request code 123 is handled; any other code goes to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 123:
                // Both permissions start out as granted, so one that is missing from the results
                // counts as granted. For example, results that hold only READ as denied give the
                // denied branch, while empty results leave both granted and give the granted
                // branch.
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                ObLogger.error("MyDownloadFragment", "total permission: " + permissions.length);
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                // Both keys are always in the map because of the defaults above, so get never
                // returns null here and the unboxing cannot fail.
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    showMusicList();
                    ObLogger.error("MyDownloadFragment", "onRequestPermissionsResult Permission Granted");
                    activity.invalidateOptionsMenu();
                } else {
                    // The snackbar uses the bottom panel text as its anchor view.
                    Snackbar.make(bottomPanelText, "Permission denied !", Snackbar.LENGTH_SHORT).show();
                    showPermissionView();
                    ObLogger.error("MyDownloadFragment", "onRequestPermissionsResult Permission Denied");
                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }


    /**
     * With permissions and no query typed, the list is reloaded on every resume; an active query
     * keeps the filtered list as it is so the results are not replaced. Without permissions the
     * permission panel is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        ObLogger.info("MyDownloadFragment", "**************[onResume] ***********");

        final boolean hasReadPermission = MediaUtils.hasAllPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasReadPermission) {
            if (searchView == null || searchView.getQuery().length() == 0) {
                ObLogger.info("MyDownloadFragment", "[onResume] search query not already exist !");
                reloadMusicList();

            } else {
                ObLogger.info("MyDownloadFragment", "[onResume] search query already exist !");
            }
        } else {
            showPermissionView();
            ObLogger.info("MyDownloadFragment", " onResume Permission Denied");
        }
    }

    /**
     * The player is released and set to null, so later null checks skip it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
            player = null;
        }
    }


    /**
     * Listeners are set before the first fill; populateMusicAdapter needs the views from
     * onCreateView and the loader from onAttach.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView.setOnClickListener(this);
        removeSoundView.setOnClickListener(this);
        pickOtherAppButton.setOnClickListener(this);
        permissionView.setOnClickListener(this);
        populateMusicAdapter();
    }


    /**
     * Opens this app's details page in system settings, using a package URI made from the
     * activity's package name, so the user can grant the denied permissions there.
     */
    public final void openAppSettings() {
        if (AppIntentUtils.isActivityAlive(activity)) {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            // Started from the fragment with code 123, so the return lands in this fragment's
            // onActivityResult, which only logs.
            startActivityForResult(intent, 123);
        }
    }

    /**
     * Always builds a new adapter and attaches swipe handling first, so an adapter exists even
     * when there is no permission or no data to show.
     */
    public final void populateMusicAdapter() {
        ObLogger.info("MyDownloadFragment", "[populateMusicAdapter]" + "myMusicList.size(): " + songs.size());

        setupAdapter();
        setupSwipe();
        if (MediaUtils.hasAllPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ObLogger.error("MyDownloadFragment", "Permission Granted");
            showMusicList();
            ObLogger.info("MyDownloadFragment", "[populateMusicAdapter]" + " before MYMusicList Clear:\n " + songs.toString());
            // Cleared before loading, so an empty or failed load leaves no old rows behind the
            // empty view.
            songs.clear();
            List<MusicItem> newList = new ArrayList<>(loadMusicList());
            if (newList.size() > 0 && adapter != null) {
                ObLogger.info("MyDownloadFragment", "[populateMusicAdapter]" + " IF");
                songs.addAll(newList);
                ObLogger.verbose("MyDownloadFragment", "[populateMusicAdapter] " + songs.size());
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    ObLogger.info("MyDownloadFragment", "[populateMusicAdapter]" + "myMusicAdapter ");
                }
                adapter.makeSearchList();
            } else {
                ObLogger.info("MyDownloadFragment", "[populateMusicAdapter]" + " ElSE");
                // loadMusicList has already shown the empty view for an empty result; this branch
                // also covers a null adapter.
                showEmptyView();
            }
        } else {
            showPermissionView();
            ObLogger.error("MyDownloadFragment", "Permission Denied");
        }
    }

    public final void showEmptyView() {
        ObLogger.info("MyDownloadFragment", "[showEmptyView] ");
        emptyView.setVisibility(View.VISIBLE);
        musicList.setVisibility(View.GONE);
        permissionView.setVisibility(View.GONE);

    }

    public final void showPermissionView() {
        ObLogger.info("MyDownloadFragment", "[showPermissionView]");
        permissionView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        musicList.setVisibility(View.GONE);
    }

    /**
     * Shown only while the activity is alive; "Cancel" just closes it, and the positive button
     * closes it before opening the settings page.
     */
    public final void showSettingsDialog() {

        if (AppIntentUtils.isActivityAlive(activity)) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
            alertBuilder.setTitle("Need Permissions !");
            alertBuilder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
            alertBuilder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    openAppSettings();

                }
            });
            alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertBuilder.show();
        }
    }

    /**
     * A SimpleCallback with the given drag and swipe directions that passes swipes to an
     * OnSwipeListener and moves only the row's card. Every view holder it sees is cast to
     * DownloadedMusicAdapter.SongViewHolder, so it only fits that adapter.
     */
    public class SwipeCallback extends ItemTouchHelper.SimpleCallback {
        public OnSwipeListener swipeListener;

        public SwipeCallback(int dragDirs, int swipeDirs, OnSwipeListener swipeListener) {
            super(dragDirs, swipeDirs);
            this.swipeListener = swipeListener;
        }

        @Override
        public int convertToAbsoluteDirection(int dragFlags, int swipeFlags) {
            // Returns the superclass result unchanged.
            return super.convertToAbsoluteDirection(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Only called while dragging, which the zero drag directions from setupSwipe never
            // start.
            return true;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // ItemTouchHelper passes null when the selection ends, so the card is only marked as
            // selected for a real holder.
            if (viewHolder != null) {
                CardView cardView = ((DownloadedMusicAdapter.SongViewHolder) viewHolder).backgroundView;
                ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(cardView);
            }
        }


        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            ObLogger.info("MyDownloadFragment", "[clearView] ");
            CardView cardView = ((DownloadedMusicAdapter.SongViewHolder) viewHolder).backgroundView;
            ItemTouchHelper.Callback.getDefaultUIUtil().clearView(cardView);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            ObLogger.info("MyDownloadFragment", "[onSwiped] ");
            // The adapter position is read at swipe time and passed on, though the listener in
            // setupSwipe reads it again itself.
            swipeListener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            CardView cardView = ((DownloadedMusicAdapter.SongViewHolder) viewHolder).backgroundView;
            // The default UI util translates only the card view by dX and dY rather than the whole
            // row.
            ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(c, recyclerView, cardView, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            CardView cardView = ((DownloadedMusicAdapter.SongViewHolder) viewHolder).backgroundView;
            ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(c, recyclerView, cardView, dX, dY, actionState, isCurrentlyActive);
        }
    }


    public interface OnSwipeListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }

    /**
     * Returning false lets the search view handle submit itself; filtering is done as the text
     * changes.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        ObLogger.info("MyDownloadFragment", "[onQueryTextSubmit] ");
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        ObLogger.info("MyDownloadFragment", "[onQueryTextChange] ");
        boolean hasReadPermission = MediaUtils.hasAllPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (adapter != null && hasReadPermission) {
            ObLogger.info("MyDownloadFragment", "[onQueryTextChange] " + "permission Granted  && searchItem::-->" + newText);
            // An empty query only logs; it is still passed to filter below.
            if (newText.length() == 0) {
                ObLogger.info("MyDownloadFragment", "[onQueryTextChange] newtext is Empty");
            }
            // Filters on every keystroke; without an adapter or permissions the text is ignored,
            // but true is still returned.
            adapter.filter(newText);

        }
        return true;
    }


    /**
     * Replaces any listener taken from the host in onAttach.
     */
    public void setListener(ResultCallback2 listener) {
        ObLogger.info("MyDownloadFragment", "setonListner: ");
        this.listener = listener;
    }

    /**
     * Requires playerView to be set. Only the option 5 dialog in onMusicClick assigns it, from
     * that dialog's layout. Each call builds a new player and stores it in the player field.
     */
    public final void preparePlayer(Uri uri) {
        if (activity != null) {
            DefaultTrackSelector trackSelector = new DefaultTrackSelector();
            DefaultLoadControl loadControl = new DefaultLoadControl();
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(activity);
            // The previous player is released before a new one replaces it, so repeated preview
            // taps do not leave players running.
            if (player != null) {
                player.release();
            }
            player = ExoPlayerFactory.newSimpleInstance(activity, renderersFactory, trackSelector, loadControl);
            // The built-in controller is turned on, and playback waits for its play button because
            // prepare is called below without setting play-when-ready.
            playerView.setUseController(true);
            playerView.requestFocus();
            playerView.setPlayer(player);

            // DefaultDataSourceFactory opens local file and content URIs as well as http ones, and
            // the string is the user agent sent for network reads.
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(activity, "Audiopicker");
            ExtractorMediaSource mVideoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            // Prepare the player with the source.
            player.prepare(mVideoSource);
            player.addListener(new Player.EventListener() {
                @Override
                public void onLoadingChanged(boolean isLoading) {
                    ObLogger.info("MyDownloadFragment", "[onLoadingChanged] " + player.getDuration());
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                    ObLogger.info("MyDownloadFragment", "[onPlaybackParametersChanged] ");
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    ObLogger.info("MyDownloadFragment", "[onPlayerError] ");
                    // The message is shown only when there is no connection; other playback errors
                    // are only logged.
                    boolean isNetworkConnected = NetworkUtils.isConnected();
                    if (!isNetworkConnected) {
                        Snackbar.make(bottomPanelText, "No Internet", Snackbar.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    ObLogger.info("MyDownloadFragment", "[onPlayerStateChanged] ");
                }

                @Override
                public void onPositionDiscontinuity(int reason) {
                    ObLogger.info("MyDownloadFragment", "[onPositionDiscontinuity] ");
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {
                    ObLogger.info("MyDownloadFragment", "[onRepeatModeChanged] ");
                }

                @Override
                public void onSeekProcessed() {
                    ObLogger.info("MyDownloadFragment", "[onSeekProcessed] ");
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                    ObLogger.info("MyDownloadFragment", "[onShuffleModeEnabledChanged] ");
                }

                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                    ObLogger.info("MyDownloadFragment", "[onTimelineChanged] ");
                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                    ObLogger.info("MyDownloadFragment", "[onTracksChanged] ");
                }
            });
        }
    }

    @Override
    public void onMusicClick(View view, String uri, String title, String time) {
        // A tap is ignored while the flag is false. An accepted tap clears it, and the delayed
        // reset at the end of this method runs for every tap, accepted or not, so taps are at
        // least 500 ms apart.
        if (dialogShowing) {
            dialogShowing = false;
            if (audioOption == 5) {
                // Option 5 shows a dialog with a preview button, a merge button and a player view;
                // the player is only built when preview is tapped.
                final Dialog dialog = new Dialog(activity, R.style.Theme_AppCompat_Light_Dialog);
                dialog.setContentView(R.layout.merge_dialog);
                dialog.setCanceledOnTouchOutside(true);
                LinearLayout linearLayout = dialog.findViewById(R.id.merge_play);
                LinearLayout mergeLayout = dialog.findViewById(R.id.dialog_merge);
                LinearLayout layoutPreview = dialog.findViewById(R.id.layoutPreview);
                playerView = new PlayerView(activity);
                playerView = dialog.findViewById(R.id.player_view);
                TextView titletxt = dialog.findViewById(R.id.list_dialog_title);
                try {
                    titletxt.setText(title);
                } catch (Exception e) {
                    titletxt.setText("Unknown Title");
                }
                // Set back to true before the dialog is shown so the first tap on preview is
                // accepted right away.
                dialogShowing = true;
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the flag keeps a quick second tap from building another
                        // player. The delayed reset posted here lets a later tap replay it.
                        if (dialogShowing) {
                            dialogShowing = false;
                            // The preview area is made visible before the player is built into its
                            // player view.
                            layoutPreview.setVisibility(View.VISIBLE);
                            ObLogger.info("MyDownloadFragment", "[onClick] merge_play");
                            ObLogger.info("MyDownloadFragment", "[onClick] " + "URI:" + uri);
                            preparePlayer(Uri.parse(uri));
                            new Handler().postDelayed(() -> dialogShowing = true, 500);
                        }


                    }
                });
                // Merge stops and releases the player, then ends the host activity with RESULT_OK
                // and the song's title, time and URI as extras.
                mergeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ObLogger.info("MyDownloadFragment", "[onClick] add ic_music_background_tool");
                        if (player != null) {
                            player.setPlayWhenReady(false);
                            player.release();
                        }
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("MERGE_SONG_TITLE", title);
                        intent.putExtra("MERGE_SONG_TIME", time);
                        intent.putExtra("MERGE_SONG_URI", uri);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                });
                // Back presses and outside taps cancel the dialog and stop playback here;
                // dismiss() in the merge action does not call this listener, which is why merge
                // releases the player itself.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (player != null) {
                            player.setPlayWhenReady(false);
                            player.release();
                        }
                    }
                });
                dialog.show();
            } else {
                // Any option other than 5 is passed on without a dialog.
                startAudioEditor(uri, title, time);
            }
        }

        // Allow the next click again after a short delay
        new Handler().postDelayed(() -> dialogShowing = true, 500);
    }


    @Override
    public void onSearchResult(View view, long id, String uri, String title) {
        // id 1 shows the empty view and every other id shows the list; the URI and title are not
        // used here.
        if (id == 1) {
            showEmptyView();
        } else {
            showMusicList();
        }
    }

    /**
     * Option 1 opens BaseActivity with EXTRA_FRAGMENT_SIGNUP 12 and FILE_* keys plus the option,
     * option 3 opens it with 11 and SONG_* keys, and option 2 passes the song to listener. For
     * example audioOption 3 sends SONG_TITLE, SONG_URL and SONG_TIME. Option 5 never gets here,
     * and any other value does nothing.
     */
    public final void startAudioEditor(String uri, String title, String time) {
        ObLogger.info("MyDownloadFragment", "[onClick] " + "URI:" + uri + "\t title:" + title + "\t time:" + time);
        ObLogger.info("MyDownloadFragment", "startAudioEditor: " + audioOption);
        switch (audioOption) {
            case 1:
                ObLogger.info("MyDownloadFragment", "startAudioEditor: " + "audio convert---->>");
                final Bundle bundle2 = new Bundle();
                Intent intent2 = new Intent(activity, BaseActivity.class);
                bundle2.putInt("audio_opt", audioOption);
                bundle2.putString("FILE_TITLE", title);
                bundle2.putString("FILE_URI", uri);
                bundle2.putString("FILE_TIME", time);
                intent2.putExtra("EXTRA_FRAGMENT_SIGNUP", 12);
                intent2.putExtra("bundle", bundle2);
                startActivity(intent2);

                break;
            case 2:
                ObLogger.info("MyDownloadFragment", "startAudioEditor: " + "mix_audio_cardview download---->>");
                if (listener != null) {
                    listener.onResult(uri, title, time);
                } else {
                    ObLogger.info("MyDownloadFragment", "startAudioEditor: " + "----->> ");
                }
                break;

            case 3:
                ObLogger.info("MyDownloadFragment", "startAudioEditor: " + "----->> ");
                final Bundle bundle3 = new Bundle();
                Intent intent3 = new Intent(activity, BaseActivity.class);
                bundle3.putString("SONG_TITLE", title);
                bundle3.putString("SONG_URL", uri);
                bundle3.putString("SONG_TIME", time);
                intent3.putExtra("EXTRA_FRAGMENT_SIGNUP", 11);
                intent3.putExtra("bundle", bundle3);
                startActivity(intent3);
                ObLogger.info("MyDownloadFragment", "[onAudiosChosen] " + "change fragment");
                break;

        }
    }

    /**
     * The swiped item has already been removed from the adapter when this runs, so "No" has to put
     * it back at its old index, while "Yes" deletes the file on disk. A which value other than the
     * two buttons changes nothing.
     */
    public final void confirmDeleteSong(final MusicItem itemSelected, int position) {
        final AppDialog confirmDialog = ConfirmDialogFactory.create(
                "Delete Song",
                getString(R.string.obaudiopicker_dialog_msg),
                getString(R.string.obaudiopicker_dialog_yes),
                getString(R.string.obaudiopicker_dialog_no)
        );
        final int deletedIndex = position;
        confirmDialog.setDialogClickListener(new DialogClickListener() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which, Object tag) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        ObLogger.info("MyDownloadFragment", "[onDialogClick] " + "NO");
                        // The item goes back at its old index and the search list is rebuilt so
                        // later filtering includes it again.
                        adapter.insertItem(itemSelected, deletedIndex);
                        adapter.makeSearchList();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        if (songs.size() == 0) {
                            ObLogger.info("MyDownloadFragment", "[onDialogClick] " + "EMPTY");
                        }
                        ObLogger.info("MyDownloadFragment", "[onDialogClick] " + "YES");
                        // The file is deleted only when the path is non-empty, the file exists and
                        // the activity is still set; otherwise the row stays removed from the
                        // adapter but the file is kept.
                        if (itemSelected.getData() != null && itemSelected.getData().length() > 0) {
                            ObLogger.info("MyDownloadFragment", "[onDialogClick] " + "getData:" + itemSelected.getData());
                            File file = new File(itemSelected.getData());
                            if (file.exists()) {
                                if (activity != null) {
                                    MediaUtils.deleteFile(itemSelected.getData());
                                    ObLogger.info("MyDownloadFragment", "[onDialogClick] " + "Delete File");
                                    // With a query typed, only the file is deleted and the
                                    // filtered list is left as it is; without one, the list is
                                    // checked and the empty view shown when songs has no items.
                                    if (searchView == null || searchView.getQuery().length() == 0) {
                                        ObLogger.info("MyDownloadFragment", "[onDialogClick] search query not already exist !");
                                        if (adapter != null) {
                                            ObLogger.info("MyDownloadFragment", "[onDialogClick] MakeSearchlist");
                                            adapter.makeSearchList();
                                            ObLogger.info("MyDownloadFragment", "[onDialogClick] " + "myMusicList.size():" + songs.size());
                                            ObLogger.info("MyDownloadFragment", "[onDialogClick] " + "myMusicList.data():" + "\n" + songs.toString());
                                            if (songs.size() == 0) {
                                                showEmptyView();
                                                ObLogger.info("MyDownloadFragment", "[onDialogClick] MusicList Is Empty!!");
                                            } else {
                                                adapter.notifyDataSetChanged();
                                                adapter.makeSearchList();
                                                ObLogger.info("MyDownloadFragment", "[onDialogClick] MusicList Not Empty!!");
                                            }
                                        }
                                    } else {
                                        ObLogger.info("MyDownloadFragment", "[onDialogClick] search query already exist !");

                                    }
                                }
                            }
                        }
                        break;

                }
            }
        });
        // The dialog is shown with getActivity() and is not tied to the activity field used
        // elsewhere.
        AppDialog.show(confirmDialog, getActivity());
    }

}
