/*
 * Hosts the audio picker screen. onCreate reads the launch extras, copies most of them onto the
 * instance returned by AppConfig.getInstance(), styles the toolbar, and picks a tab layout and
 * AudioPickerPagerAdapter setup from the server and recording flags. A picked track comes back
 * through onEvent, which packs its path, duration and title into a result intent with code 44444
 * and closes the screen. Matching results that reach onActivityResult are passed on to this
 * screen's caller unchanged, and the Up item also closes the screen.
 */
package com.talrono.audiopicker.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.AudioPickerPagerAdapter;
import unnamed.StatusListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.video.editor.converter.R;

public class ObAudioPickerMainActivity extends AppCompatActivity implements StatusListener {

    /**
     * Formats a caller can pass as the serializable PARAM_EXPORT_TYPE extra; onCreate casts that
     * extra back to this enum and stores it on AppConfig.
     */
    public enum ExportType {

        MP3, WAV, M4A, AAC, OGG, AMR
    }


    /**
     * Container for a single hosted fragment. Every branch of onCreate that builds tabs hides it.
     * It anchors the error snackbar when the server values are incomplete.
     */
    public View fragmentHostView;
    public TabLayout tabLayout;
    public ViewPager viewPager;


    /**
     * Runs through StatusListener when a track is chosen. It returns the path, duration and title
     * under the TRIM_FILE_* keys with result code 44444, then finishes, so nothing else can be
     * picked on this screen.
     */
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
    public void onProgress(long totalDuration, long currentDuration) {
        //Do Nothing
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String LOG_TAG = "onActivityResult()";
        String logMessage = LOG_TAG + " Request code: " + requestCode + " Result Code: " + resultCode;

        // The request must have been started with 44444 and must have ended with a pick (44444) or
        // with the server refusing the session (66666). Only then is the result passed on unchanged
        // and this screen closed, so it reaches the original caller.
        if ((resultCode == 44444 || resultCode == 66666) && requestCode == 44444) {

            // Passing data on as is keeps the inner screen's extras intact. Any other code pair,
            // such as a cancel, is ignored and this screen stays open.
            setResult(resultCode, data);
            finish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obaudiopicker_activity_audio_picker_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        fragmentHostView = findViewById(R.id.layoutFHostFragment);

        // Toolbar defaults come from resources. Each is replaced by its intent extra only when
        // that extra is present, because getIntExtra falls back to the value passed in.
        int textColor = ContextCompat.getColor(ObAudioPickerMainActivity.this, R.color.obaudiopicker_color_toolbar_title);
        int title = R.string.obaudiopicker_toolbar_title;
        int iconRes = R.drawable.obaudiopicker_ic_back_white;
        new ArrayList<>();


        // These defaults hold only when there is no launch intent. With an intent, a missing
        // PARAM_SERVER_ENABLE reads as false, so server pages stay off unless the caller asks for
        // them.
        boolean isServerEnable = true;
        boolean isLocalEnable = true;
        boolean isRecordingEnable = false;
        boolean isPullToRefreshServerList = false;
        String headerToken = "";
        String requestJson = "";
        String apiPath = "";

        Intent intent = getIntent();
        if (intent != null) {

            textColor = intent.getIntExtra("PARAM_TOOLBAR_TEXT_COLOR", textColor);
            title = intent.getIntExtra("PARAM_TOOLBAR_TITLE", title);
            iconRes = intent.getIntExtra("PARAM_TOOLBAR_ICON", iconRes);


            isServerEnable = intent.getBooleanExtra("PARAM_SERVER_ENABLE", false);
            isLocalEnable = intent.getBooleanExtra("PARAM_ENABLE_TRIMMER", true);
            isPullToRefreshServerList = intent.getBooleanExtra("PARAM_PULL_TO_REFRESH", false);
            isRecordingEnable = intent.getBooleanExtra("PARAM_ENABLE_RECORDING", false);

            // getStringExtra gives null for absent keys, so these three may be null. Only the
            // server-plus-recording branch checks them before building pages.
            apiPath = intent.getStringExtra("PARAM_SERVER_API_PATH");
            headerToken = intent.getStringExtra("PARAM_HEADER_TOKEN");
            requestJson = intent.getStringExtra("PARAM_REQUEST_JSON");

            String downloadDirPath = intent.getStringExtra("PARAM_DOWNLOAD_DIR_PATH");
            String getAudioListApiPath = intent.getStringExtra("PARAM_SERVER_AUDIO_LIST_API_PATH");
            String outputDirPath = intent.getStringExtra("PARAM_OUTPUT_DIR_PATH");
            String outputFileName = intent.getStringExtra("PARAM_OUTPUT_FILE_NAME");
            ExportType exportExtension = (ExportType) intent.getSerializableExtra("PARAM_EXPORT_TYPE");
            boolean isMuteOriginalAudio = intent.getBooleanExtra("PARAM_REMOVE_ORIGINAL_SOUND", false);
            boolean isPurchaseAdFree = intent.getBooleanExtra("PARAM_IS_PURCHASE_AD_FREE", true);
            ArrayList<String> testDevices = intent.getStringArrayListExtra("PARAM_TEST_DEVICE_LIST");
            String inHouseJson = intent.getStringExtra("PARAM_IN_HOUSE_AD_JSON");
            boolean isNativeAdsShow = intent.getBooleanExtra("PARAM_IS_NATIVE_AD_SHOW", false);

            // The settings are written before the pager is built below. When the intent is null
            // none of these setters run, and only the toolbar defaults and flag defaults above
            // apply.
            AppConfig options = AppConfig.getInstance();
            options.setHeaderToken(headerToken);
            options.setRequestJson(requestJson);
            options.setAudioListApiPath(getAudioListApiPath);
            options.setDownloadDirPath(downloadDirPath);

            options.setOutputDirPath(outputDirPath);
            options.setOutputFileName(outputFileName);
            options.setServerApiPath(apiPath);
            options.setExportType(exportExtension);
            options.setTrimmerEnabled(Boolean.valueOf(isLocalEnable));
            options.setPullToRefresh(Boolean.valueOf(isPullToRefreshServerList));
            options.setRemoveOriginalSound(isMuteOriginalAudio);
            options.setRecordingEnabled(isRecordingEnable);
            options.setPurchaseAdFree(isPurchaseAdFree);
            options.setTestDeviceList(testDevices);
            options.setInHouseAdJson(inHouseJson);
            options.setNativeAdShow(isNativeAdsShow);
        }


        // title is a string resource id passed to setTitle(int), so PARAM_TOOLBAR_TITLE must carry
        // a resource id, not text.
        toolbar.setNavigationIcon(iconRes);
        toolbar.setTitle(title);
        toolbar.setTitleTextColor(textColor);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        /**
         * State -1
         * Both enable
         * ========
         * */
        if (isServerEnable && isRecordingEnable) {

            // All three server values must be non-null and non-empty. For example, an empty
            // PARAM_HEADER_TOKEN fails this test, so no tabs are built and only the snackbar
            // appears.
            if (apiPath != null && headerToken != null && requestJson != null && apiPath.length() > 0 && headerToken.length() > 0 && requestJson.length() > 0) {

                // With both features on, the adapter gets a page count of 4 and true as its last
                // argument, and the tabs scroll instead of staying fixed.
                fragmentHostView.setVisibility(View.GONE);
                tabLayout = (TabLayout) findViewById(R.id.tabLayout);
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);


                viewPager = (ViewPager) findViewById(R.id.viewpager);
                AudioPickerPagerAdapter adapter = new AudioPickerPagerAdapter(ObAudioPickerMainActivity.this, getSupportFragmentManager(), 4, true);
                viewPager.setAdapter(adapter);
                tabLayout.setupWithViewPager(viewPager);
            } else {

                // The snackbar is shown over the still-visible fragment host. Tapping Go back
                // finishes without calling setResult, so the caller receives the default canceled
                // result.
                Snackbar.make(fragmentHostView, R.string.obaudiopicker_err_server_enable, Snackbar.LENGTH_LONG).setAction("Go back",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }).show();

            }


        } else if (isServerEnable && !isRecordingEnable) {

            // With the server on and recording off, the page count is 3 with false. Unlike the
            // branch above, the server path, token and JSON are not checked here.
            fragmentHostView.setVisibility(View.GONE);
            tabLayout = (TabLayout) findViewById(R.id.tabLayout);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);

            viewPager = (ViewPager) findViewById(R.id.viewpager);
            AudioPickerPagerAdapter adapter = new AudioPickerPagerAdapter(ObAudioPickerMainActivity.this, getSupportFragmentManager(), 3, false);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
        } else if (!isServerEnable && !isRecordingEnable) {


            // With neither feature on, the page count is 2 with false and the tabs are fixed.
            fragmentHostView.setVisibility(View.GONE);
            tabLayout = (TabLayout) findViewById(R.id.tabLayout);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);

            viewPager = (ViewPager) findViewById(R.id.viewpager);
            AudioPickerPagerAdapter adapter = new AudioPickerPagerAdapter(ObAudioPickerMainActivity.this, getSupportFragmentManager(), 2, false);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
        } else if (!isServerEnable && isRecordingEnable) {

            // With recording only, the page count is 3 with true. The four branches cover every
            // pair of the two flags, so exactly one of them runs on each create.
            fragmentHostView.setVisibility(View.GONE);
            tabLayout = (TabLayout) findViewById(R.id.tabLayout);
            viewPager = (ViewPager) findViewById(R.id.viewpager);

            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            AudioPickerPagerAdapter adapter = new AudioPickerPagerAdapter(ObAudioPickerMainActivity.this, getSupportFragmentManager(), 3, true);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
        }
    }


    /**
     * Inflates the picker menu; returning true lets it be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.obaudiopicker_menu_item, menu);
        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu paramMenu) {
        super.onPrepareOptionsMenu(paramMenu);
        return true;
    }


    /**
     * Every item is reported as handled. Only the home (Up) item closes the screen, and it does so
     * without setting a result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return true;
    }

}
