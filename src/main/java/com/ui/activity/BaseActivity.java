/*
 * Hosts a single feature screen chosen by an integer id from the starting intent. onCreate sets up
 * a back-arrow toolbar, asks createFragment for the matching fragment and hands it to
 * showFragment, which places it in the host container with its class name as tag. That tag is how
 * saveAllFragments and onActivityResult find the hosted fragment again. This lets the toolbar save
 * item reach the editor being shown, and lets results from started activities reach the download
 * screen or the merge listener. The save item appears only when menuSaveVisible is set before the
 * menu is prepared, and the flag is cleared in that same pass.
 */
package com.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ui.Fragment.PrivacyPolicyFragment;
import com.ui.obLogger.ObLogger;
import com.video.editor.converter.R;

import unnamed.AudioConvertFragment;
import unnamed.AudioListFragment;
import unnamed.AudioRecorderFragment;
import unnamed.AudioSplitFragment;
import unnamed.BaseActivity2;
import unnamed.BaseFragment;
import unnamed.DownloadMusicFragment;
import unnamed.HostActivityListener;
import unnamed.MergeAudioFragment;
import unnamed.MergeResultListener;
import unnamed.MixAudioFragment;
import unnamed.PremiumPurchaseFragment;
import unnamed.SettingsFragment;
import unnamed.TextToSpeechCreateFragment;
import unnamed.ToolFragment;
import unnamed.VideoMergeFragment;
import unnamed.VideoToolsFragment;

public class BaseActivity extends BaseActivity2 implements HostActivityListener {
    /**
     * Set through setMergeAudioListener or setMergeResultListener. onActivityResult passes it the
     * title, time and URI extras of every RESULT_OK result that carries data, whatever the request
     * code.
     */
    public MergeResultListener mergeAudioListener;
    /**
     * One-shot flag read by onPrepareOptionsMenu: setting it and then invalidating the menu shows
     * the save item once, after which the flag is cleared.
     */
    public boolean menuSaveVisible = false;

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    /**
     * Replace swaps out whatever the host container held. Tagging by the fully qualified class
     * name is what the findFragmentByTag calls in this class rely on. Commit only schedules the
     * transaction, so the fragment is not findable until it runs.
     */
    public final void showFragment(Fragment baseFragment) {
        ObLogger.error("BaseActivity", "ChangeCurrentFragment");

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.layoutFHostFragment, baseFragment, baseFragment.getClass().getName());
        transaction.commit();
    }

    /**
     * Maps the intent's fragment id to a new fragment without arguments. Ids 0, 3, 5 and anything
     * outside 1 to 16 fall through to null, which onCreate logs as an error instead of showing
     * anything; for example, id 12 yields an AudioConvertFragment.
     */
    public final BaseFragment createFragment(int fragmentId) {
        BaseFragment fragment = null;
        switch (fragmentId) {
            case 0:
                break;
            case 1:
                fragment = new SettingsFragment();
                break;
            case 2:
                fragment = new ToolFragment();
                break;
            case 4:
                fragment = new PremiumPurchaseFragment();
                break;
            case 6:
                fragment = new PrivacyPolicyFragment();
                break;
            case 7:
                fragment = new MergeAudioFragment();
                break;

            case 8:
                fragment = new AudioRecorderFragment();
                break;
            case 9:
                fragment = new VideoMergeFragment();
                break;
            case 10:
                fragment = new VideoToolsFragment();
                break;
            case 11:
                fragment = new AudioSplitFragment();
                break;
            case 12:
                fragment = new AudioConvertFragment();
                break;
            case 13:
                fragment = new AudioListFragment();
                break;
            case 14:
                fragment = new MixAudioFragment();
                break;
            case 15:
                fragment = new DownloadMusicFragment();
                break;
            case 16:
                fragment = new TextToSpeechCreateFragment();
                break;
            default:
                break;
        }

        return fragment;
    }

    /**
     * The int goes to setTitle(int), so it must be a string resource id rather than a plain
     * number; without an action bar nothing happens.
     */
    public void setActionBarMode(int mode) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(mode);
        }
    }

    @Override
    public boolean isDestroyed() {
        ObLogger.info("BaseActivity", "[isDestroyed] BaseActivity");
        return super.isDestroyed();
    }

    @Override
    public void onBackPressed() {
        ObLogger.info("BaseActivity", "onBackPressed()");
        // Dismisses the soft keyboard before the default back handling closes the screen or pops
        // the back stack, so the keyboard is not left over the previous screen.
        hideKeyboard();

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obaudiopicker_activity_base);
        // True only when the bundle came from this class's onSaveInstanceState, which writes the
        // marker on every save.
        boolean isStateSaved = false;
        if (savedInstanceState != null) {
            isStateSaved = savedInstanceState.getBoolean("isStateSaved", false);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);

        toolbar.setNavigationIcon(R.drawable.obaudiopicker_ic_back_white);
        // Tints the back arrow white; SRC_ATOP keeps the icon's shape and replaces its colour.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.obaudiopicker_white), PorterDuff.Mode.SRC_ATOP);
        setSupportActionBar(toolbar);

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back arrow closes the activity directly rather than going through
                    // onBackPressed, so that path's hideKeyboard is skipped; onDestroy still runs
                    // it.
                    finish();
                }
            });
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // A missing extra defaults to 0, for which createFragment returns null, ending in the
        // "fragment is null" branch.
        BaseFragment baseFragment = createFragment(getIntent().getIntExtra("EXTRA_FRAGMENT_SIGNUP", 0));
        // After recreation the fragment manager restores the previously shown fragment itself.
        // Adding the new instance as well would stack a second copy, so the freshly created one is
        // simply dropped.
        if (isStateSaved) {
            ObLogger.info("BaseActivity", "fragment restored from saved state");
        } else if (baseFragment != null) {
            // Forwards the caller's "bundle" extra unchanged as the fragment's arguments; it is
            // null if the caller sent none.
            baseFragment.setArguments(getIntent().getBundleExtra("bundle"));
            ObLogger.info("BaseActivity", "current fragment: " + baseFragment.getClass().getName());
            showFragment(baseFragment);
        } else {
            ObLogger.error("BaseActivity", "fragment is null");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_base, menu);
        ObLogger.error("BaseActivity", "onCreateOptionsMenu()");

        // Enlarges the save item's title to 1.2 times its normal size with a span over the whole
        // text. Any failure, such as a missing title, is printed and the menu is still returned.
        try {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem menuItem = menu.getItem(i);
                if (menuItem.getItemId() == R.id.menu_save) {
                    SpannableString mNewTitle = new SpannableString(menu.getItem(i).getTitle().toString());
                    int mNewTitleLength = mNewTitle.length();
                    mNewTitle.setSpan(new RelativeSizeSpan(1.2f), 0, mNewTitleLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    menuItem.setTitle(mNewTitle);
                }
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Hides the keyboard while the window still exists, before super tears the activity down.
        hideKeyboard();
        super.onDestroy();
        ObLogger.info("BaseActivity", "onDestroy()");
    }

    public void hideActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_add_new) {
            ObLogger.info("BaseActivity", "[onOptionsItemSelected] menu_add_new:");
        } else if (id == R.id.menu_save) {
            ObLogger.info("BaseActivity", "[onOptionsItemSelected] menu_save:");
            // Super is still called afterwards for every item, so base-class handling also sees
            // the click.
            saveAllFragments();

        } else if (id == android.R.id.home) {
            ObLogger.info("BaseActivity", "[onOptionsItemSelected] home:");
            finish();

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the save action of each known editor fragment in the fixed order below. Each lookup
     * uses the fragment's class name as tag and returns null unless that type was added under that
     * tag, as showFragment does. The hosted screen's action runs, while the other lookups log and
     * are skipped.
     */
    public final void saveAllFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        String tag = BaseActivity.class.getSimpleName();
        ObLogger.info(tag, "onSaveClick: click save ==>>>>>");

        VideoToolsFragment videoToolsFragment = (VideoToolsFragment) fragmentManager.findFragmentByTag(VideoToolsFragment.class.getName());

        if (videoToolsFragment != null) {
            videoToolsFragment.performAction();
        } else {
            ObLogger.error(tag, "videoToolsFragment is null");
        }

        VideoMergeFragment videoMergeFragment = (VideoMergeFragment) fragmentManager.findFragmentByTag(VideoMergeFragment.class.getName());

        if (videoMergeFragment != null) {
            videoMergeFragment.performAction();
        } else {
            ObLogger.error(tag, "videoToolsFragment is null");
        }

        AudioConvertFragment audioConverterFragment = (AudioConvertFragment) fragmentManager.findFragmentByTag(AudioConvertFragment.class.getName());

        if (audioConverterFragment != null) {
            audioConverterFragment.convertAction();
        } else {
            ObLogger.error(tag, "videoToolsFragment is null");
        }

        MixAudioFragment mixAudioFragment = (MixAudioFragment) fragmentManager.findFragmentByTag(MixAudioFragment.class.getName());

        if (mixAudioFragment != null) {
            mixAudioFragment.mixAudio();
        } else {
            ObLogger.error(tag, "videoToolsFragment is null");
        }

        AudioRecorderFragment audioRecorderFragment = (AudioRecorderFragment) fragmentManager.findFragmentByTag(AudioRecorderFragment.class.getName());

        if (audioRecorderFragment != null) {
            audioRecorderFragment.recordaudio();
        } else {
            ObLogger.error(tag, "videoToolsFragment is null");
        }

        AudioSplitFragment audioSplitFragment = (AudioSplitFragment) fragmentManager.findFragmentByTag(AudioSplitFragment.class.getName());

        if (audioSplitFragment != null) {
            audioSplitFragment.saveSplitAudio();
        } else {
            ObLogger.error(tag, "videoToolsFragment is null");
        }

        MergeAudioFragment mergeAudioFragment = (MergeAudioFragment) fragmentManager.findFragmentByTag(MergeAudioFragment.class.getName());

        if (mergeAudioFragment != null) {
            mergeAudioFragment.saveMergeAudio();
        } else {
            ObLogger.error(tag, "videoToolsFragment is null");
        }


    }

    public void hideKeyboard() {
        ObLogger.info("BaseActivity", "hideKeyBoard()");
        // Uses the decor view's token so the keyboard closes whichever view has focus; flag 0 asks
        // for no special hide mode.
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Example: a fragment sets menuSaveVisible to true and invalidates the menu. This pass
        // shows the save item and clears the flag, so a later invalidation hides it unless the
        // flag is set again. Returning true keeps the menu displayed.
        if (menuSaveVisible) {
            menu.findItem(R.id.menu_save).setVisible(true);
            menuSaveVisible = false;
        } else {
            menu.findItem(R.id.menu_save).setVisible(false);
        }
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before super so the marker is inside the bundle onCreate receives after
        // recreation.
        outState.putBoolean("isStateSaved", true);
        super.onSaveInstanceState(outState);
        ObLogger.error("BaseActivity", "onSaveInstanceState");
    }

    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Replaces any previous listener; passing null stops onActivityResult from forwarding merge
     * results.
     */
    public void setMergeAudioListener(MergeResultListener listener) {
        mergeAudioListener = listener;
    }

    /** The name MergeAudioFragment registers itself under. */
    public void setMergeResultListener(MergeResultListener listener) {
        setMergeAudioListener(listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ObLogger.info("BaseActivity", "**onActivityResult()** Request Code: " + requestCode + " Result Code" + resultCode);

        // Every result is first forwarded to a hosted DownloadMusicFragment, found by its
        // class-name tag, before the result code is examined below.
        DownloadMusicFragment downloadFragment = (DownloadMusicFragment) getSupportFragmentManager().findFragmentByTag(DownloadMusicFragment.class.getName());
        if (downloadFragment != null) {
            downloadFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            ObLogger.error("BaseActivity", "DownloadFragment  is null");
        }

        switch (resultCode) {
            // RESULT_OK is -1. Absent extras come back as null from getStringExtra and are passed
            // to the listener as they are.
            case Activity.RESULT_OK:
                ObLogger.info("BaseActivity", "[onActivityResult] setResult");
                if (mergeAudioListener != null && data != null) {
                    ObLogger.info("BaseActivity", "[onActivityResult] mergeSelectedAudioListener");
                    mergeAudioListener.setResultMerge(data.getStringExtra("MERGE_SONG_TITLE")
                            , data.getStringExtra("MERGE_SONG_TIME")
                            , data.getStringExtra("MERGE_SONG_URI"));
                } else {
                    ObLogger.info("BaseActivity", "[onActivityResult] null");
                }
                break;

            // A child that answers with RESULT_FIRST_USER makes this screen return the same data
            // to its own caller as RESULT_OK and close, passing the result one level further up.
            case Activity.RESULT_FIRST_USER:
                setResult(Activity.RESULT_OK, data);
                finish();
                break;

            default:

                break;
        }

    }
}
