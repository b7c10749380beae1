/*
 * Collects audio picker options through chained setters, then on launch copies each one into a
 * named Intent extra and starts ObAudioPickerMainActivity for a result. Each builder is tied to
 * one host: the activity constructor sets hostActivity and the fragment constructor sets fragment.
 * Launch checks hostActivity first and falls back to the fragment. No setter covers exportType,
 * pullToRefresh or removeOriginalSound, so callers assign those public fields directly before
 * launching. No value is checked before it is sent.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.talrono.audiopicker.ui.activity.ObAudioPickerMainActivity;

import java.util.ArrayList;

public class AudioPickerBuilder {
    /**
     * These strings stay null unless set, and a null value is still put into the Intent as a null
     * extra.
     */
    public String serverApiPath, headerToken, outputDirPath, outputFileName, downloadDirPath;
    public String serverAudioListApiPath;
    /**
     * Both flags start true, so the picker gets them enabled unless a setter or direct assignment
     * turns them off.
     */
    public boolean serverEnable = true, pullToRefresh = true;
    /**
     * Zero is the default for both and is passed along unchanged.
     */
    public int toolbarTextColor = 0, toolbarIcon = 0;
    public String requestJson;
    /**
     * Stays null unless assigned directly. Being an enum, it travels as a Serializable extra.
     */
    public ObAudioPickerMainActivity.ExportType exportType;
    /**
     * Set only by an activity-based builder; a fragment-based builder launches from its fragment.
     */
    public Activity hostActivity;
    /**
     * Set only by the fragment constructor. An activity-based builder leaves it null.
     */
    public Fragment fragment;
    public boolean enableTrimmer = true, purchaseAdFree = true;
    public String inHouseAdJson = "";
    /**
     * Starts empty, so the extra is an empty list when no setter is called.
     */
    public ArrayList<String> testDeviceList = new ArrayList<>();
    public boolean nativeAdShow = false;
    public boolean removeOriginalSound = false, enableRecording = false;


    public static AudioPickerBuilder fromFragment(Fragment fragment) {
        return new AudioPickerBuilder(fragment);
    }

    public static AudioPickerBuilder fromActivity(Activity activity) {
        return new AudioPickerBuilder(activity);
    }

    /**
     * Leaves fragment null, so launch always takes the activity branch.
     */
    public AudioPickerBuilder(Activity activity) {
        this.hostActivity = activity;
        init();
    }

    public AudioPickerBuilder(Fragment fragment) {
        this.fragment = fragment;
        init();
    }

    /**
     * Does nothing at present. Both constructors call it after storing their host.
     */
    public final void init() {
    }

    public AudioPickerBuilder setHeaderToken(String headerToken) {
        this.headerToken = headerToken;
        return this;
    }

    public AudioPickerBuilder setToolbarIcon(int toolbarIcon) {
        this.toolbarIcon = toolbarIcon;
        return this;
    }

    public AudioPickerBuilder setToolbarTextColor(int toolbarTextColor) {
        this.toolbarTextColor = toolbarTextColor;
        return this;
    }

    public AudioPickerBuilder setServerAudioListApiPath(String serverAudioListApiPath) {
        this.serverAudioListApiPath = serverAudioListApiPath;
        return this;
    }

    public AudioPickerBuilder setServerApiPath(String serverApiPath) {
        this.serverApiPath = serverApiPath;
        return this;
    }

    public AudioPickerBuilder setOutputDirPath(String outputDirPath) {
        this.outputDirPath = outputDirPath;
        return this;
    }

    public AudioPickerBuilder setOutputFileName(String outputFileName) {
        this.outputFileName = outputFileName;
        return this;
    }

    public AudioPickerBuilder setEnableTrimmer(boolean enableTrimmer) {
        this.enableTrimmer = enableTrimmer;
        return this;
    }

    public AudioPickerBuilder setInHouseAdJson(String inHouseAdJson) {
        this.inHouseAdJson = inHouseAdJson;
        return this;
    }

    public AudioPickerBuilder setRequestJson(String requestJson) {
        this.requestJson = requestJson;
        return this;
    }

    public AudioPickerBuilder setEnableRecording(boolean enableRecording) {
        this.enableRecording = enableRecording;
        return this;
    }


    public AudioPickerBuilder setServerEnable(boolean serverEnable) {
        this.serverEnable = serverEnable;
        return this;
    }

    public AudioPickerBuilder setNativeAdShow(boolean nativeAdShow) {
        this.nativeAdShow = nativeAdShow;
        return this;
    }

    public AudioPickerBuilder setPurchaseAdFree(boolean purchaseAdFree) {
        this.purchaseAdFree = purchaseAdFree;
        return this;
    }

    public AudioPickerBuilder setDownloadDirPath(String downloadDirPath) {
        this.downloadDirPath = downloadDirPath;
        return this;
    }

    public AudioPickerBuilder setTestDeviceList(ArrayList<String> testDeviceList) {
        // Keeps the caller's list reference rather than a copy. Changes the caller makes to that
        // list before launch are therefore what gets sent.
        this.testDeviceList = testDeviceList;
        return this;
    }

    public AudioPickerBuilder passThrough(int REQUEST_CODE) {
        return this;
    }

    /**
     * REQUEST_CODE goes straight to startActivityForResult, so the result comes back to the host's
     * onActivityResult under that same code.
     */
    public void launch(int REQUEST_CODE) {

        try {
            Intent intent = new Intent();
            intent.putExtra("PARAM_TOOLBAR_TEXT_COLOR", toolbarTextColor);
            intent.putExtra("PARAM_TOOLBAR_ICON", toolbarIcon);
            intent.putExtra("PARAM_TOOLBAR_ICON", toolbarIcon);

            intent.putExtra("PARAM_SERVER_API_PATH", serverApiPath);
            intent.putExtra("PARAM_HEADER_TOKEN", headerToken);
            intent.putExtra("PARAM_REQUEST_JSON", requestJson);
            intent.putExtra("PARAM_ENABLE_TRIMMER", enableTrimmer);
            intent.putExtra("PARAM_SERVER_ENABLE", serverEnable);
            intent.putExtra("PARAM_DOWNLOAD_DIR_PATH", downloadDirPath);

            intent.putExtra("PARAM_SERVER_AUDIO_LIST_API_PATH", serverAudioListApiPath);

            intent.putExtra("PARAM_OUTPUT_DIR_PATH", outputDirPath);
            intent.putExtra("PARAM_OUTPUT_FILE_NAME", outputFileName);
            intent.putExtra("PARAM_EXPORT_TYPE", exportType);
            intent.putExtra("PARAM_PULL_TO_REFRESH", pullToRefresh);
            intent.putExtra("PARAM_IS_PURCHASE_AD_FREE", purchaseAdFree);
            intent.putExtra("PARAM_IN_HOUSE_AD_JSON", inHouseAdJson);

            // An ArrayList<String> matches the Serializable overload of putExtra.
            intent.putExtra("PARAM_TEST_DEVICE_LIST", testDeviceList);


            intent.putExtra("PARAM_IS_NATIVE_AD_SHOW", nativeAdShow);
            intent.putExtra("PARAM_REMOVE_ORIGINAL_SOUND", removeOriginalSound);
            intent.putExtra("PARAM_ENABLE_RECORDING", enableRecording);

            // An activity-based builder launches from its activity, a fragment-based one from its
            // fragment.
            if (hostActivity != null) {
                intent.setClass(hostActivity, ObAudioPickerMainActivity.class);
                hostActivity.startActivityForResult(intent, REQUEST_CODE);
            } else if (fragment != null && fragment.getActivity() != null) {
                // The fragment's activity supplies the Context for the explicit Intent. If the
                // fragment is detached, getActivity is null and launch starts nothing and reports
                // nothing.
                intent.setClass(fragment.getActivity(), ObAudioPickerMainActivity.class);
                // Starting through the fragment rather than its activity delivers the result to
                // the fragment's onActivityResult.
                fragment.startActivityForResult(intent, REQUEST_CODE);
            }
        } catch (Throwable exception) {
            // Any failure is caught here and only printed, for example an
            // ActivityNotFoundException when the picker activity is not declared, so the caller
            // never learns that the launch failed.
            exception.printStackTrace();
        }
    }

}
