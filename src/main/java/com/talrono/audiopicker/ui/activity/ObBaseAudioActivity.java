/*
 * Generic host screen that shows one fragment, chosen by the EXTRA_FRAGMENT_SIGNUP id, under a
 * toolbar, with public helpers that set the toolbar's title and color or hide it. onCreate maps
 * the id through createFragment, attaches the "bundle" extra as arguments, and places the fragment
 * with addFragment, tagged with its class name. That tag lets onActivityResult find a
 * DownloadMoreMusicFragment and pass results to it. onSaveInstanceState marks the bundle so a
 * recreated screen adds no second copy, and onEvent returns a picked track to the caller with code
 * 44444.
 */
package com.talrono.audiopicker.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import unnamed.CategoryMusicFragment;
import unnamed.DownloadMoreMusicFragment;
import unnamed.MyMusicFragment;
import unnamed.StatusListener;
import unnamed.TextToSpeechFragment2;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import com.video.editor.converter.R;

public class ObBaseAudioActivity extends AppCompatActivity implements StatusListener {


    /**
     * Set in onCreate; setToolbarTitleColor does nothing while it is null.
     */
    public Toolbar toolbar;


    public void setToolbarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }


    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }


    /**
     * Replaces whatever layoutFHostFragment holds, with enter and exit animations, and the
     * class-name tag is what onActivityResult looks up. commit() schedules the change rather than
     * applying it at once. Nothing is added to the back stack, so Back leaves the screen instead
     * of returning to an earlier fragment.
     */
    public final void addFragment(Fragment fragment) {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.obaudiopicker_fragment_enter_anim, R.anim.obaudiopicker_fragment_exit_anim);
        fragmentTransaction.replace(R.id.layoutFHostFragment, fragment, fragment.getClass().getName());

        fragmentTransaction.commit();
    }


    /**
     * Maps ids 1 to 4 onto the four screens. Any other id, including the default 0 when the extra
     * is missing, yields null, and then onCreate adds nothing.
     */
    public final Fragment createFragment(int viewId) {
        Fragment fragment = null;
        switch (viewId) {

            case 1:
                fragment = new CategoryMusicFragment();
                break;

            case 2:
                fragment = new MyMusicFragment();
                break;

            case 3:
                fragment = new DownloadMoreMusicFragment();
                break;

            case 4:
                fragment = new TextToSpeechFragment2();
                break;

        }
        return fragment;

    }


    public void setToolbarTitleRes(int stringRes) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(stringRes);
        }
    }


    @Override
    public void onEvent(String path, int duration, String songTitle) {

        String LOG_TAG = "OnAudioTrim()";
        String logMessage = LOG_TAG + path + " Duration:> " + duration;

        Intent intent = new Intent();
        intent.putExtra("TRIM_FILE_PATH", path);
        intent.putExtra("TRIM_FILE_DURATION", duration);
        intent.putExtra("TRIM_FILE_TITLE", songTitle);
        setResult(44444, intent);
        finish();

    }


    @Override
    public void onProgress(long max, long progress) {
        //Do Nothing
    }


    /**
     * colorRes is a color resource id, resolved through getResources(). The call also re-shows an
     * action bar hidden by resetActionBar.
     */
    public void setToolbarTitleColor(int colorRes) {

        if (getSupportActionBar() != null && toolbar != null) {
            getSupportActionBar().show();
            toolbar.setTitleTextColor(getResources().getColor(colorRes));
        }
    }


    @Override
    public boolean isDestroyed() {
        return super.isDestroyed();
    }


    /**
     * Uses the decor view's window token, so the keyboard closes whichever view has focus. It runs
     * on Back and on destroy.
     */
    public void hideKeyboard() {
        InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        
        if (in != null) {
            in.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
        }
    }


    public void resetActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }


    /**
     * Results go only to a DownloadMoreMusicFragment added under its class-name tag. While any
     * other fragment is shown, they are dropped here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String logMessage = "**onActivityResult()** Request Code: " + requestCode + " Result Code" + resultCode;

        DownloadMoreMusicFragment fragment = (DownloadMoreMusicFragment) getSupportFragmentManager().findFragmentByTag(DownloadMoreMusicFragment.class.getName());
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }


    }


    @Override
    public void onBackPressed() {
        hideKeyboard();
        super.onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.obaudiopicker_activity_base);

        // This is true only when the saved state came from onSaveInstanceState below. In that case
        // the FragmentManager restores the earlier fragment, and adding a new one would stack a
        // duplicate.
        boolean isStateSaved = false;
        if (savedInstanceState != null) {
            isStateSaved = savedInstanceState.getBoolean("isStateSaved", false);
        }

        toolbar = (Toolbar) findViewById(R.id.tool_bar);


        toolbar.setNavigationIcon(R.drawable.obaudiopicker_ic_back_white);
        setSupportActionBar(toolbar);
        if (toolbar != null) {
            // The navigation arrow finishes the screen directly rather than popping a fragment.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        //Page Routing
        Intent intent = getIntent();
        // For example, a value of 3 routes through createFragment to DownloadMoreMusicFragment.
        int fragmentId = intent.getIntExtra("EXTRA_FRAGMENT_SIGNUP", 0);


        Fragment loadFragment = createFragment(fragmentId);

        if (loadFragment != null && !isStateSaved) {
            // getBundleExtra gives null when no "bundle" extra was sent, which leaves the fragment
            // without arguments.
            loadFragment.setArguments(getIntent().getBundleExtra("bundle"));

            String fragmentTag = loadFragment.getClass().getName();

            String logMessage = "current fragment: " + fragmentTag;
            addFragment(loadFragment);
        }
    }


    @Override
    public void onDestroy() {
        hideKeyboard();
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // onCreate reads this flag back to skip adding a fragment after recreation.
        outState.putBoolean("isStateSaved", true);
        super.onSaveInstanceState(outState);
    }


}
