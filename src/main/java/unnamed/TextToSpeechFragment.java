/*
 * Shows the text-to-speech entries stored by TextToSpeechDAO in a RecyclerView. It switches among
 * a list panel, an empty placeholder and a storage-permission prompt, depending on the stored rows
 * and on whether read and write storage are both granted. The create button and the placeholder
 * open ObBaseAudioActivity for result 44444. When ads are enabled and one is loaded, an
 * interstitial ad is shown first. Tapping a row opens the same activity with that entry's data.
 * Swiping a row left asks to confirm deletion, and search text filters the adapter. onCreate must
 * run first, because list loading and ad requests use the DAO and ad helper it builds.
 */
package unnamed;

import com.video.editor.converter.R;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.talrono.audiopicker.ui.activity.ObBaseAudioActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as three listeners at once: row clicks reported by SpeechListAdapter, clicks on the four
 * panel views wired in onViewCreated, and query changes from the toolbar SearchView.
 */
public class TextToSpeechFragment extends HostActivityFragment implements ItemClickListener2,
        View.OnClickListener, SearchView.OnQueryTextListener {

    /**
     * Row data for the list; it starts non-null, and the load methods clear and refill this same
     * instance instead of replacing it.
     */
    public List<TextToSpeechTextFile> speechList = new ArrayList<>();
    public SpeechListAdapter adapter;
    public LinearLayout createButtonLayout;
    /**
     * Created only in onCreateView when ads are enabled, so every use checks for null;
     * cancelCountDown sets it back to null.
     */
    public CountdownTimer countDownTimer;
    public TextToSpeechDAO dataManager;
    public View emptyView;
    public View noneView;
    public View permissionView;
    public RecyclerView recyclerView;
    public SearchView searchView;
    public InterstitialAd interstitialAd;
    public AdvertiseHandler adRequestHelper;
    public ProgressDialog progressDialog;
    /**
     * Set to 1 just before an existing entry is opened, then passed on as the TTS_FILE_UPDATE
     * value.
     */
    public int fileUpdateFlag = 0;

    public TextToSpeechFragment() {
        // Required empty public constructor
    }

    /**
     * These static helpers only forward to instance members; the anonymous listeners in this class
     * call them with TextToSpeechFragment.this.
     */
    public static SpeechListAdapter getAdapter(TextToSpeechFragment fragment) {
        return fragment.adapter;
    }

    public static void onListEmpty(TextToSpeechFragment fragment) {
        fragment.showEmptyView();
    }

    public static void onListFilled(TextToSpeechFragment fragment) {
        fragment.showRecyclerView();
    }

    public static void onAdClosedReload(TextToSpeechFragment fragment) {
        fragment.loadInterstitialAd();
    }

    public static void onAdClosedProceed(TextToSpeechFragment fragment) {
        fragment.launchAudioPicker();
    }

    public static InterstitialAd getInterstitialAd(TextToSpeechFragment fragment) {
        return fragment.interstitialAd;
    }

    /**
     * Only opens the confirmation dialog; nothing leaves the store until its positive button is
     * pressed.
     */
    public static void deleteSpeechItem(TextToSpeechFragment fragment, TextToSpeechTextFile item, int position) {
        fragment.confirmDelete(item, position);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * The create button and the empty placeholder behave alike: with both storage permissions
     * granted they go through the ad-then-picker flow, and otherwise they ask for whichever
     * permissions are missing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.createNewTTS) {
            if (AppUtils.hasAllPermissions(activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                showAdThenPicker();
            } else {
                requestStoragePermissions();
            }
            return;
        }
        if (id == R.id.layoutEmptyViewTTS) {
            if (AppUtils.hasAllPermissions(activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                showAdThenPicker();
            } else {
                requestStoragePermissions();
            }
            return;
        }
        if (id == R.id.layoutNone) {
            if (activity != null) {
                // Hands result code 33333 with an empty Intent back to whatever started the host
                // activity, then closes it; nothing happens if the fragment has no activity.
                activity.setResult(33333, new Intent());
                activity.finish();
            }
            return;
        }
        if (id == R.id.layoutPermission) {
            // The permission panel only asks again; the outcome arrives in
            // onRequestPermissionsResult under request code 123.
            requestStoragePermissions();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The AudioPreferences and TextToSpeechTextFile instances built here are not kept; only
        // the DAO and ad helper are stored for later use.
        new AudioPreferences(activity);
        // Must exist before onViewCreated runs initSpeechList; if it were null, list setup would
        // be skipped without any error.
        this.dataManager = new TextToSpeechDAO(activity);
        this.adRequestHelper = new AdvertiseHandler(activity);
        new TextToSpeechTextFile();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem searchItem;
        // The search item is visible only with both permissions, but the SearchView below is wired
        // in either case, so searchView is non-null once the menu exists; onResume invalidates the
        // menu so this is checked again.
        if (!AppUtils.hasAllPermissions(activity, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            searchItem = menu.findItem(R.id.action_search).setVisible(false);
        } else {
            searchItem = menu.findItem(R.id.action_search).setVisible(true);
        }
        this.searchView = (SearchView) searchItem.getActionView();
        this.searchView.setOnQueryTextListener(this);
        this.searchView.setQueryHint("Search here..");

        // On collapse, the filter is cleared with an empty query, rows are reloaded from the
        // store, and the empty or list panel is chosen again from the reloaded speechList.
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                String iconifiedMsg = "[onMenuItemActionCollapse]isIconified: " + searchView.isIconified();
                boolean hasPermission = AppUtils.hasAllPermissions(
                        activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE});
                if (getAdapter(TextToSpeechFragment.this) != null && hasPermission) {
                    getAdapter(TextToSpeechFragment.this).filter("");
                    String listLengthMsg = "[onMenuItemActionCollapse] obMyMusicList Length :" + speechList.size();
                    refreshSpeechList();
                    if (speechList == null || speechList.size() <= 0) {
                        onListEmpty(TextToSpeechFragment.this);
                    } else {
                        String filledLengthMsg = "[onMenuItemActionCollapse] obMyMusicList Length :" + speechList.size();
                        onListFilled(TextToSpeechFragment.this);
                    }
                }
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Expanding does nothing beyond returning true, which lets the action view open.
                String iconifiedMsg = "[onMenuItemActionExpand] " + searchView.isIconified();
                return true;
            }
        });
    }

    /**
     * Only looks up views here; click listeners and the adapter are attached later in
     * onViewCreated, once the view exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.obaudiopicker_layout_text_to_speech, container,
                false);
        TextView textView = (TextView) rootView.findViewById(R.id.txtBottomPanel);
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.recylerTextToSpeech);
        TextView txtMusicDownload = (TextView) rootView.findViewById(R.id.txtMusicDownload);
        this.createButtonLayout = (LinearLayout) rootView.findViewById(R.id.createNewTTS);
        TextView txtButtonDownload = (TextView) rootView.findViewById(R.id.TxtButtonDownload);
        this.emptyView = rootView.findViewById(R.id.layoutEmptyViewTTS);
        this.noneView = rootView.findViewById(R.id.layoutNone);
        this.permissionView = rootView.findViewById(R.id.layoutPermission);

        // With ads disabled, the timer and interstitial are never built, so countDownTimer and
        // interstitialAd stay null for the whole life of the fragment.
        if (!AppConfig.getInstance().isAdsDisabled()) {
            startCountDown();
            setupInterstitialAd();
        }

        // Without this, onCreateOptionsMenu is not called, and the search field never appears.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the ad helper reference; onDetach does the same in case onDestroy has not already
        // done it.
        if (this.adRequestHelper != null) {
            this.adRequestHelper = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling the timer here stops onFinish from showing an ad after the views are gone;
        // clearing the dialog makes the next progress call build a new one.
        super.onDestroyView();
        cancelCountDown();
        hideProgressBar();
        this.progressDialog = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (this.adRequestHelper != null) {
            this.adRequestHelper = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with resumeCountDown in onResume, so a pending countdown is paused while the
        // fragment is not in the foreground.
        pauseCountDown();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions,
            int[] grantResults) {

        // Request code 123 matches requestStoragePermissions.
        if (requestCode == 123) {
            // Both entries start at 0, which is PackageManager.PERMISSION_GRANTED, so a permission
            // left out of the request counts as granted. For example, if READ was already held and
            // only WRITE was asked for, READ stays 0 and only WRITE's result decides the outcome.
            Map<String, Integer> permissionPairs = new HashMap<>();
            permissionPairs.put(Manifest.permission.READ_EXTERNAL_STORAGE, 0);
            permissionPairs.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);

            String msg = "total permission: " + permissions.length;

            for (int i = 0; i < permissions.length; i++) {
                permissionPairs.put(permissions[i], grantResults[i]);
            }

            // Any non-zero result, such as a denial (-1), shows the permission prompt instead of
            // the list.
            if (permissionPairs.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0
                    || permissionPairs.get(Manifest.permission.READ_EXTERNAL_STORAGE) != 0) {
                showPermissionView();
                return;
            }
            // On success the list panel is shown without reloading rows, and the menu is rebuilt
            // so the search item becomes visible.
            showRecyclerView();
            activity.invalidateOptionsMenu();
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any failure while resuming the timer is printed and swallowed, so the menu refresh and
        // list reload below still run.
        try {
            resumeCountDown();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        activity.invalidateOptionsMenu();

        // Both inner branches reload the full list, so a pending search query does not change what
        // happens here; without permission only the prompt is shown.
        boolean hasPermission = AppUtils.hasAllPermissions(activity,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE});
        if (hasPermission) {
            if (this.searchView == null || this.searchView.getQuery().length() == 0) {
                refreshSpeechList();
            } else {
                refreshSpeechList();
            }
        } else {
            showPermissionView();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views found in onCreateView are wired to this fragment's onClick, then the adapter and
        // swipe handling are built and the first load runs.
        super.onViewCreated(view, savedInstanceState);
        createButtonLayout.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        noneView.setOnClickListener(this);
        permissionView.setOnClickListener(this);
        initSpeechList();
    }

    public final void setupInterstitialAd() {
        // Checks the ads flag again, so calling this directly still does nothing while ads are
        // disabled.
        if (AppConfig.getInstance().isAdsDisabled()) {
            return;
        }
        interstitialAd = new InterstitialAd(this.activity);
        interstitialAd.setAdUnitId(getString(R.string.obaudiopicker_interstitial_ad));
        // The first load starts before the listener is attached; the listener then handles this
        // load and every later one.
        loadInterstitialAd();
        interstitialAd.setAdListener(new AdListener() {
            // After the user dismisses the ad, a fresh ad is requested for the next time, and the
            // picker opens. This is how the loaded-ad path of showAdThenPicker finally reaches the
            // picker.
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                onAdClosedReload(TextToSpeechFragment.this);
                onAdClosedProceed(TextToSpeechFragment.this);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                super.onAdFailedToLoad(error);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            // Opening the ad dismisses the loading dialog that showAdThenPicker put up.
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                hideProgressBar();
            }
        });
    }

    /**
     * Dismisses but keeps the dialog, so showDefaultProgressBarWithoutHide can show the same
     * instance again; onDestroyView is what drops it.
     */
    public void hideProgressBar() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * After this, startAdTimer, pauseCountDown and resumeCountDown do nothing, because only
     * onCreateView builds a new timer.
     */
    public final void cancelCountDown() {
        if (this.countDownTimer != null) {
            this.countDownTimer.cancelMessages();
            this.countDownTimer = null;
        }
    }

    /**
     * Asks only for permissions not yet granted; if both are already held, no request is made and
     * onRequestPermissionsResult is not called.
     */
    public final void requestStoragePermissions() {
        List<String> permissions = new ArrayList<>();
        addPermissionIfMissing(permissions, Manifest.permission.READ_EXTERNAL_STORAGE);
        addPermissionIfMissing(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissions.size() > 0) {
            requestPermissions(permissions.toArray(new String[permissions.size()]), 123);
        }
    }

    /**
     * A non-zero check result means not granted; the returned rationale flag, or true when already
     * granted, is not used by its caller.
     */
    public final boolean addPermissionIfMissing(List<String> permissionList, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) != 0) {
            permissionList.add(permission);
            return this.shouldShowRequestPermissionRationale(permission);
        } else {
            return true;
        }
    }

    /**
     * Reloads rows from the store. If the store is empty or the adapter is missing, it shows the
     * placeholder and leaves speechList as it was. Otherwise it shows the list, replaces the
     * contents in place, and notifies the adapter before calling its refresh. Any failure is
     * printed and swallowed.
     */
    public void refreshSpeechList() {
        try {
            if (this.dataManager != null && this.speechList != null) {
                // Works on a new list copied from the store's results, so clearing speechList
                // below cannot affect the source of the rows.
                List<TextToSpeechTextFile> mergedTextMediumOnly = new ArrayList<TextToSpeechTextFile>(this.dataManager.getAll());
                if (mergedTextMediumOnly.size() <= 0 || this.adapter == null) {
                    showEmptyView();
                    return;
                }

                showRecyclerView();
                this.speechList.clear();
                this.speechList.addAll(mergedTextMediumOnly);
                String listMsg = "[getAllTextFile] " + mergedTextMediumOnly.toArray();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                this.adapter.refresh();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }


    }

    /**
     * One of three panel switchers; each makes one panel visible and hides the other two, and none
     * of them touches noneView.
     */
    public final void showRecyclerView() {
        this.recyclerView.setVisibility(View.VISIBLE);
        this.permissionView.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.GONE);
    }

    /**
     * Each call attaches a new ItemTouchHelper to the same RecyclerView; initSpeechList, its only
     * caller, runs once per created view.
     */
    public final void attachSwipeHelper() {
        // No drag directions; swipe to the left removes an item
        SwipeCallback callback = new SwipeCallback(0,
                4, new SwipeListener() {

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
                        // The item and its position are read before the adapter is told about the
                        // swipe, because confirmDelete needs them either to delete by id or to put
                        // the row back at that position.
                        final TextToSpeechTextFile item = speechList.get(viewHolder.getAdapterPosition());
                        final int itemPosition = viewHolder.getAdapterPosition();
                        getAdapter(TextToSpeechFragment.this).onItemSwiped(viewHolder.getAdapterPosition());
                        deleteSpeechItem(TextToSpeechFragment.this, item, itemPosition);
                    }
                });
        new ItemTouchHelper(callback).attachToRecyclerView(this.recyclerView);
    }

    public final void startCountDown() {
        // Runs 2000 ms with a 1000 ms tick, but it is built idle and starts only through
        // startAdTimer once an ad is known to be loaded.
        this.countDownTimer = new CountdownTimer(2000L, 1000L, true) {

            @Override
            public void onTick(long millisUntilFinished) {
                String tickMsg = "onTick: millisUntilFinished " + millisUntilFinished;
            }

            // Flow after a tap with a loaded ad: dialog shown, two seconds pass, the ad is shown,
            // onAdOpened hides the dialog, and onAdClosed opens the picker. With no ad object,
            // only the dialog is dismissed.
            @Override
            public void onFinish() {
                if (getInterstitialAd(TextToSpeechFragment.this) != null) {
                    getInterstitialAd(TextToSpeechFragment.this).show();
                } else {
                    hideProgressBar();
                }
            }
        };
    }

    /**
     * Is interstitial loaded boolean.
     *
     * @return the boolean
     */
    public final boolean isInterstitialLoaded() {

        // Always false while ads are disabled, because interstitialAd is never created then.
        if (interstitialAd != null) {
            return interstitialAd.isLoaded();
        } else {
            return false;
        }

    }

    public final void showEmptyView() {
        this.emptyView.setVisibility(View.VISIBLE);
        this.recyclerView.setVisibility(View.GONE);
        this.permissionView.setVisibility(View.GONE);
    }

    public final void showPermissionView() {
        this.permissionView.setVisibility(View.VISIBLE);
        this.emptyView.setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.GONE);
    }

    public final void loadInterstitialAd() {

        // Does nothing when ads are disabled (null ad) or while a load is in progress, which
        // avoids overlapping requests; the request itself comes from the ad helper built in
        // onCreate.
        if (interstitialAd != null && !interstitialAd.isLoading()) {
            interstitialAd.loadAd(adRequestHelper.initAdRequest());
        }

    }

    public void showDefaultProgressBarWithoutHide(String message) {

        String log = "[showDefaultProgressBarWithoutHide] " + message;


        // Does nothing if the fragment has no activity, since the dialog needs one.
        if (activity == null) {
            return;
        }

        // The first call builds a spinner dialog (style 0 is STYLE_SPINNER) that cannot be
        // cancelled by the user. Later calls reuse it and update the message only if the dialog is
        // hidden; a dialog that is already showing keeps its old text.
        if (this.progressDialog == null) {

            String log2 = "[showDefaultProgressBarWithoutHide] " + message;
            this.progressDialog = new ProgressDialog(this.activity,
                    R.style.AppCompatAlertDialogStyle);
            this.progressDialog.setMessage(message);
            this.progressDialog.setProgressStyle(0);
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();

        } else if (!this.progressDialog.isShowing()) {
            this.progressDialog.setMessage(message);
            this.progressDialog.show();
        }
    }

    /**
     * Null-safe, so this is a no-op when ads are disabled or after onDestroyView.
     */
    public final void pauseCountDown() {
        if (this.countDownTimer != null) {
            this.countDownTimer.pause();
        }
    }

    public final void resumeCountDown() {
        if (this.countDownTimer != null) {
            this.countDownTimer.resume();
        }
    }

    /**
     * Three cases. With ads disabled, the picker opens at once. With an ad loaded, the dialog and
     * timer start, and the picker opens only after the ad closes. Otherwise a load starts for next
     * time and the picker opens at once.
     */
    public final void showAdThenPicker() {
        if (AppConfig.getInstance().isAdsDisabled()) {
            launchAudioPicker();
        } else if (isInterstitialLoaded()) {
            showDefaultProgressBarWithoutHide(getString(R.string.obaudiopicker_loading_ad));
            startAdTimer();
        } else {
            loadInterstitialAd();
            launchAudioPicker();
        }

    }


    public final void startAdTimer() {

        // If the timer is null, the loading dialog just shown stays up, since only onFinish or
        // onAdOpened dismisses it.
        if (this.countDownTimer != null) {
            this.countDownTimer.start();
        }
    }

    public final void launchAudioPicker() {
        // Started from the host activity, so the 44444 result goes to that activity, not to this
        // fragment; fragment selector 4 is the same one openAudioEditor sends.
        Intent intent = new Intent(this.activity, ObBaseAudioActivity.class);
        intent.putExtra("EXTRA_FRAGMENT_SIGNUP", 4);
        this.activity.startActivityForResult(intent, 44444);
    }


    /**
     * Unlike refreshSpeechList, this builds the adapter and swipe helper first and clears
     * speechList before reading the store, so an empty store leaves the list empty. On success it
     * does not switch panels itself.
     */
    public final void initSpeechList() {
        try {
            if (this.dataManager != null && this.speechList != null) {
                setupAdapter();
                attachSwipeHelper();
                speechList.clear();
                List<TextToSpeechTextFile> mergedTextMediumOnly = new ArrayList<TextToSpeechTextFile>(
                        this.dataManager.getAll());

                if (mergedTextMediumOnly.size() <= 0 || this.adapter == null) {
                    showEmptyView();
                    return;
                }

                speechList.addAll(mergedTextMediumOnly);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                this.adapter.refresh();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Both branches do the same wiring; the null branch first creates an empty list to hand to the
     * adapter. Orientation 1 is VERTICAL, not reversed.
     */
    public final void setupAdapter() {
        try {
            if (speechList != null) {
                this.adapter = new SpeechListAdapter(speechList, activity);
                this.adapter.setItemClickListener(this);
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity, 1,
                        false);
                this.recyclerView.setLayoutManager(layoutManager);
                this.recyclerView.setAdapter(this.adapter);
            } else {
                speechList = new ArrayList<>();
                this.adapter = new SpeechListAdapter(speechList, activity);
                this.adapter.setItemClickListener(this);
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity, 1,
                        false);
                this.recyclerView.setLayoutManager(layoutManager);
                this.recyclerView.setAdapter(this.adapter);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

    public final void confirmDelete(final TextToSpeechTextFile speechItem, final int position) {
        AppDialog dialog = ConfirmDialogFactory.create("Delete Speech", "Are you sure?",
                "Yes", "No");
        dialog.setDialogClickListener(new DialogClickListener() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which, Object extraData) {
                // The negative button puts the swiped row back and leaves the store untouched.
                // The positive one deletes by id from the store. Other values do nothing.
                if (which != DialogInterface.BUTTON_NEGATIVE) {
                    // After deleting by id, the emptiness check runs on speechList as it was
                    // before the reload. refreshSpeechList then reloads from the store, and the
                    // adapter is refreshed or re-filtered with the current query, so an active
                    // search stays applied.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        speechList.size();
                        if (dataManager != null) {
                            dataManager.deleteById(speechItem.getId());
                            if (speechList.size() == 0) {
                                onListEmpty(TextToSpeechFragment.this);
                            }
                            refreshSpeechList();
                            if (searchView == null
                                    || (searchView.getQuery().length() == 0)) {
                                getAdapter(TextToSpeechFragment.this).refresh();
                            } else {

                                getAdapter(TextToSpeechFragment.this).filter(
                                        searchView.getQuery().toString());
                            }
                            Toast.makeText(activity,
                                    R.string.obaudiopicker_tts_err_msg_delete_item,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    getAdapter(TextToSpeechFragment.this).removeItem(speechItem, position);
                    getAdapter(TextToSpeechFragment.this).refresh();
                }
            }
        });
        // Shown on the host activity; the listener above runs only when a button is pressed.
        AppDialog.show(dialog, this.activity);
    }

    @Override
    public void onItemClick(View v, String sId, String sTitle, String isEmptyResult) {

        // The adapter reports whether its result is empty as the text "true", compared without
        // regard to case; any other value shows the list.
        if (isEmptyResult.equalsIgnoreCase("true")) {
            showEmptyView();
        } else
            showRecyclerView();
    }

    @Override
    public void onItemClickById(View v, long id, String s, String title) {

        String uriMsg = "[onClick] DATA:***************************uri\n" + s;
        String titleMsg = "[onClick] DATA:***************************title\n" + title;
        String idMsg = "[onClick] DATA:***************************id\n" + id;

        // Only a non-empty data string opens the editor; taps on rows with empty data are ignored.
        if (s.length() > 0) {
            fileUpdateFlag = 1;
            openAudioEditor(s, id, title, fileUpdateFlag);
        }
    }

    /**
     * Open audio editor.
     *
     * @param s            the file data
     * @param fileId       the file id
     * @param title        the file title
     * @param modify_count the modify count
     */
    public final void openAudioEditor(String s, long fileId, String title, int modify_count) {
        try {

            // Nothing opens unless the host activity is still alive, and any exception during the
            // launch is swallowed, so a failed launch simply does nothing.
            if (AppUtils.isContextAlive(this.activity)) {
                final Bundle bundle = new Bundle();
                final Intent intent = new Intent(this.activity, ObBaseAudioActivity.class);
                // Entry details travel in a nested Bundle under the "bundle" extra, next to the
                // same fragment selector 4 and request code 44444 used for new entries.
                bundle.putString("TTS_FILE_DATA", s);
                bundle.putLong("TTS_FILE_ID", fileId);
                bundle.putString("TTS_FILE_TITLE", title);
                bundle.putInt("TTS_FILE_UPDATE", modify_count);
                bundle.putBoolean("FILE_IS_DOWNLOAD", true);
                bundle.putBoolean("TRIMMER_ENABLE", false);
                intent.putExtra("EXTRA_FRAGMENT_SIGNUP", 4);
                intent.putExtra("bundle", bundle);
                activity.startActivityForResult(intent, 44444);
            }
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public boolean onQueryTextChange(String s) {

        // Filtering happens only when an adapter exists and both permissions are held. Returning
        // true marks each change as handled, whether or not a filter was applied.
        boolean hasPermission = AppUtils.hasAllPermissions(activity,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE});
        if (adapter != null) {
            if (hasPermission) {
                String queryMsg = "[onQueryTextChange] permission Granted  && searchItem::-->" + s;

                s.length();

                adapter.filter(s);
            }
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves the submit action to the SearchView's default handling; filtering
        // already follows every keystroke.
        return false;
    }

    /**
     * Swipes are passed to the listener together with the adapter position. Drawing, selection and
     * clearing act only on the row's CardView through the default UI helper, so only the card
     * moves. With the drag directions of 0 passed by attachSwipeHelper, dragging is not enabled,
     * so onMove's result is not used.
     */
    public class SwipeCallback extends ItemTouchHelper.SimpleCallback {
        public SwipeListener listener;

        public SwipeCallback(int dragDirs, int swipeDirs, SwipeListener listener) {
            super(dragDirs, swipeDirs);
            this.listener = listener;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView,
                RecyclerView.ViewHolder viewHolder,
                RecyclerView.ViewHolder target) {
            return true;
        }

        @Override
        public int convertToAbsoluteDirection(int flags, int layoutDirection) {
            return super.convertToAbsoluteDirection(flags, layoutDirection);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // ItemTouchHelper passes a null holder when the selection ends, so this guard avoids
            // the cast on that call.
            if (viewHolder != null) {
                CardView view = ((SpeechListAdapter.SpeechViewHolder) viewHolder).cardView;
                ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(view);
            }
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView,
                RecyclerView.ViewHolder viewHolder,
                float dX, float dY,
                int actionState,
                boolean isCurrentlyActive) {
            CardView view = ((SpeechListAdapter.SpeechViewHolder) viewHolder).cardView;
            ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(c, recyclerView, view,
                    dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            CardView view = ((SpeechListAdapter.SpeechViewHolder) viewHolder).cardView;
            ItemTouchHelper.Callback.getDefaultUIUtil().clearView(view);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
        }

        @Override
        public void onChildDrawOver(Canvas c, RecyclerView recyclerView,
                RecyclerView.ViewHolder viewHolder,
                float dX, float dY,
                int actionState, boolean isCurrentlyActive) {
            CardView view = ((SpeechListAdapter.SpeechViewHolder) viewHolder).cardView;
            ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(c, recyclerView, view,
                    dX, dY, actionState, isCurrentlyActive);
        }
    }

    /**
     * Receives the adapter position read at the moment of the swipe, in addition to the holder and
     * direction.
     */
    public interface SwipeListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }

}
