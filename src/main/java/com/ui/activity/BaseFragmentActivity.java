/*
 * Hosts a fragment chosen by the same intent id and "bundle" extra, with a custom title view and a
 * pulsing more-apps button in the toolbar. onCreate builds the fragment through createFragment and
 * shows it via showFragment under its class-name tag, unless the activity is being recreated. It
 * then invalidates the menu so onPrepareOptionsMenu applies the static showAddNewMenu and
 * showSaveMenu flags. The tag lets onBackPressed hand control to a hosted recorder and
 * onActivityResult forward results to a hosted purchase screen. The pulse started in onCreate is
 * stopped in onDestroy.
 */
package com.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.ui.Fragment.PrivacyPolicyFragment;
import com.ui.obLogger.ObLogger;
import com.video.editor.converter.R;

import unnamed.AppConfig2;
import unnamed.AudioConvertFragment;
import unnamed.AudioRecorderFragment;
import unnamed.AudioSplitFragment;
import unnamed.AudioListFragment;
import unnamed.BaseActivity2;
import unnamed.BaseFragment;
import unnamed.DownloadMusicFragment;
import unnamed.InHouseAdManager;
import unnamed.MergeAudioFragment;
import unnamed.MixAudioFragment;
import unnamed.PremiumPurchaseFragment;
import unnamed.SettingsFragment;
import unnamed.TextToSpeechCreateFragment;
import unnamed.ToolFragment;
import unnamed.VideoMergeFragment;
import unnamed.VideoToolsFragment;

public class BaseFragmentActivity extends BaseActivity2 implements View.OnClickListener {
    public TextView titleView;
    public ImageView moreAppButton;
    /**
     * Static, so a flag set anywhere applies to whichever instance next prepares its menu. Each is
     * reset to false in onPrepareOptionsMenu when it shows its item.
     */
    public static boolean showAddNewMenu,showSaveMenu;
    /**
     * Set from the "isStateSaved" marker written in onSaveInstanceState; while true, onCreate
     * skips adding the fragment because the fragment manager restores it.
     */
    public boolean stateRestored = false;
    /**
     * Kept so onDestroy can stop the endless pulse; null if starting it failed.
     */
    private YoYo.YoYoString pulseAnimation;


    /**
     * Tagging with the class name is what findFragmentByTag in onBackPressed and onActivityResult
     * matches on.
     */
    public final void showFragment(Fragment baseFragment) {
        ObLogger.error("BaseFragmentActivity", "ChangeCurrentFragment");

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.layoutFHostFragment, baseFragment, baseFragment.getClass().getName());
        transaction.commit();
    }

    /**
     * Same id table as BaseActivity's: 0, 3, 5 and unknown ids give null, while for example 8
     * gives an AudioRecorderFragment.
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

    @Override
    public void onBackPressed() {
        // The recorder, when present, decides itself (it asks before stopping a recording);
        // otherwise the default back handling closes the screen.
        ObLogger.info("BaseFragmentActivity", "onBackPressed()");
        AudioRecorderFragment audioRecorderFragment = (AudioRecorderFragment) getSupportFragmentManager().findFragmentByTag(AudioRecorderFragment.class.getName());

        if (audioRecorderFragment != null) {
            audioRecorderFragment.onBackPress();
        } else {
            super.onBackPressed();
        }


    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnMoreApp) {
            // Shows the in-house ad screen; clicks on any other view passed to this listener are
            // ignored.
            InHouseAdManager.getInstance().show(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ObLogger.error("BaseFragmentActivity", "onCreate()");
        setContentView(R.layout.activity_base);

        //restore state
        if (savedInstanceState != null) {
            stateRestored = savedInstanceState.getBoolean("isStateSaved",
                    false);
        } else {
            ObLogger.error("BaseFragmentActivity", "** savedInstanceState is null **");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.toolBarTitle);
        moreAppButton = (ImageView) findViewById(R.id.btnMoreApp);
        // The title starts empty, both in the custom view and in the action bar below, so text
        // appears only where other code sets it.
        titleView.setText("");

        toolbar.setNavigationIcon(R.drawable.ic_editor_back_white);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }

        // An absent extra defaults to 0, which yields null and logs "fragment is null".
        BaseFragment baseFragment = createFragment(getIntent().getIntExtra("EXTRA_FRAGMENT_SIGNUP", 0));
        if (baseFragment != null) {
            baseFragment.setArguments(getIntent().getBundleExtra("bundle"));
            ObLogger.info("BaseFragmentActivity", "current fragment: " + baseFragment.getClass().getName());
            // On recreation the restored fragment stays, and this new instance, with its arguments
            // already set, is discarded.
            if(!stateRestored){
                showFragment(baseFragment);
            }

            // Runs on recreation too, so the menu is re-prepared with the current flags.
            invalidateOptionsMenu();
        } else {
            ObLogger.error("BaseFragmentActivity", "fragment is null");

        }

        try {
            // Pulses every 700 ms, and a repeat of -1 keeps it going until onDestroy stops it.
            // Errors are only printed, so the click listener below is still attached.
            pulseAnimation = YoYo.with(Techniques.Pulse)
                    .duration(700)
                    .repeat(-1)
                    .playOn(moreAppButton);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        moreAppButton.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_base, menu);
        ObLogger.error("BaseFragmentActivity", "onCreateOptionsMenu()");


        // Same 1.2x enlargement of the save item's title as in BaseActivity; failures are printed
        // and the inflated menu is still returned.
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
        // Stopped before super so the endlessly repeating animation no longer drives the button
        // after the activity ends.
        if (pulseAnimation != null) {
            pulseAnimation.stop();
        }
        super.onDestroy();
        ObLogger.info("BaseFragmentActivity", "onDestroy()");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.menu_add_new) {
            ObLogger.info("BaseFragmentActivity", "[onOptionsItemSelected] menu_add_new:");
            onAddNewClick();
        } else if (id == R.id.menu_save) {
            ObLogger.info("BaseFragmentActivity", "[onOptionsItemSelected] menu_save:");
            // Both handlers fall through to super afterwards, so base-class handling still sees
            // the item.
            onSaveClick();
        } else if (id == android.R.id.home) {
            ObLogger.info("BaseFragmentActivity", "[onOptionsItemSelected] home:");
            finish();

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Logs the click; no fragment is told about the save.
     */
    public final void onSaveClick() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        String tag = BaseFragmentActivity.class.getSimpleName();
        ObLogger.info(tag, "onSaveClick: click save ==>>>>>");
    }

    public final void onAddNewClick() {
        FragmentManager fragmentManager = getSupportFragmentManager();

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Each item is shown for one preparation after its flag is set and hidden again on the
        // next unless the flag is set again; both stay hidden by default. Returning true displays
        // the menu.
        if (showAddNewMenu) {
            menu.findItem(R.id.menu_add_new).setVisible(true);
            showAddNewMenu = false;
        } else {
            menu.findItem(R.id.menu_add_new).setVisible(false);
        }
        if (showSaveMenu) {
            menu.findItem(R.id.menu_save).setVisible(true);
            showSaveMenu = false;
        } else {
            menu.findItem(R.id.menu_save).setVisible(false);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // INVISIBLE keeps the button's space in the toolbar, and nothing in this class makes it
        // visible again.
        if(AppConfig2.getInstance().isPurchasedAdFree()){
            moreAppButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before super so it lands in the bundle passed back to onCreate.
        outState.putBoolean("isStateSaved", true);
        super.onSaveInstanceState(outState);
        ObLogger.error("BaseFragmentActivity", "onSaveInstanceState");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ObLogger.error("BaseFragmentActivity", "**onActivityResult()**");

        // Every result, whatever its request or result code, is forwarded to the
        // PremiumPurchaseFragment if one is hosted under its class-name tag.
        PremiumPurchaseFragment bgImageFragment = (PremiumPurchaseFragment) getSupportFragmentManager().findFragmentByTag(PremiumPurchaseFragment.class.getName());

        if (bgImageFragment != null) {
            bgImageFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            ObLogger.error("BaseFragmentActivity", "bgImageFragment is null");
        }

    }
}
