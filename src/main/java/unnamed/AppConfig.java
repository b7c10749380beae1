/*
 * Keeps the audio picker's settings in one shared instance that getInstance creates on first use.
 * Several fields have more than one accessor: the header token, download folder, output folder,
 * file name, trimmer flag, ad-free flag, native-ad flag and in-house ad list each have several
 * names. Every alias reads or writes the same field, so setting a value through one name changes
 * what all the others return. The in-house ad is stored as raw JSON and parsed into a list again
 * on every read.
 */
package unnamed;

import com.google.gson.Gson;
import com.talrono.audiopicker.ui.activity.ObAudioPickerMainActivity;

import java.util.ArrayList;

/**
 * Settings of the audio picker, one instance per process. ObAudioPickerMainActivity fills it from
 * the PARAM_* extras of its launch intent; the picker's fragments and dialogs read it back.
 */
public class AppConfig {

    /** When true, SessionManager treats the app as purchased ad free. */
    public static boolean adFreeOverride = false;

    /**
     * Created on the first getInstance call and kept for the life of the process; no method here
     * clears it.
     */
    private static AppConfig instance;

    private String headerToken;
    private String requestJson;
    private String audioListApiPath;
    private String downloadDirPath;
    private String outputDirPath;
    private String outputFileName;
    private String serverApiPath;
    private ObAudioPickerMainActivity.ExportType exportType;
    /**
     * Boxed so a caller can pass null. The boolean readers treat null as false, and this default
     * of TRUE holds until the setter runs.
     */
    private Boolean trimmerEnabled = Boolean.TRUE;
    private Boolean pullToRefresh = Boolean.FALSE;
    private boolean removeOriginalSound;
    private boolean recordingEnabled;
    private boolean purchaseAdFree;
    private ArrayList<String> testDeviceList = new ArrayList<>();
    private String inHouseAdJson;
    private boolean nativeAdShow;
    private String uniqueFileKey;

    /**
     * Synchronized so two threads calling it at once cannot each create an instance and end up
     * holding different settings.
     */
    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * setHeaderToken, setToken and setSessionToken all write this one field, which getToken and
     * getSessionToken both return.
     */
    public void setHeaderToken(String headerToken) {
        this.headerToken = headerToken;
    }

    public String getToken() {
        return headerToken;
    }

    public void setToken(String token) {
        this.headerToken = token;
    }

    public String getSessionToken() {
        return headerToken;
    }

    public void setSessionToken(String token) {
        this.headerToken = token;
    }

    public void setRequestJson(String requestJson) {
        this.requestJson = requestJson;
    }

    public String getRequestJson() {
        return requestJson;
    }

    public void setAudioListApiPath(String audioListApiPath) {
        this.audioListApiPath = audioListApiPath;
    }

    public String getMusicByCategoryUrl() {
        return audioListApiPath;
    }

    public void setDownloadDirPath(String downloadDirPath) {
        this.downloadDirPath = downloadDirPath;
    }

    /**
     * getDownloadPath and getAudioDirPath both return the folder given to setDownloadDirPath.
     */
    public String getDownloadPath() {
        return downloadDirPath;
    }

    public String getAudioDirPath() {
        return downloadDirPath;
    }

    public void setOutputDirPath(String outputDirPath) {
        this.outputDirPath = outputDirPath;
    }

    public String getOutputDirPath() {
        return outputDirPath;
    }

    /** Folder of recordings (a "Record" folder is made inside it). */
    public String getRecordDir() {
        return outputDirPath;
    }

    /**
     * The output, record and trimmed-audio folders are one setting, so recordings and trimmed
     * files go under the same folder.
     */
    public String getTrimmedAudioDir() {
        return outputDirPath;
    }

    public void setOutputFileName(String outputFileName) {
        this.outputFileName = outputFileName;
    }

    public String getFileName() {
        return outputFileName;
    }

    public String getFileTitle() {
        return outputFileName;
    }

    public void setServerApiPath(String serverApiPath) {
        this.serverApiPath = serverApiPath;
    }

    public String getServerUrl() {
        return serverApiPath;
    }

    public void setExportType(ObAudioPickerMainActivity.ExportType exportType) {
        this.exportType = exportType;
    }

    public ObAudioPickerMainActivity.ExportType getAudioFormat() {
        return exportType;
    }

    public void setTrimmerEnabled(Boolean trimmerEnabled) {
        this.trimmerEnabled = trimmerEnabled;
    }

    /**
     * Boolean.TRUE.equals makes a null flag read as false instead of failing on unboxing.
     */
    public boolean isTrimmerEnabled() {
        return Boolean.TRUE.equals(trimmerEnabled);
    }

    /**
     * isAmrEnabled, isEditorEnabled and isAudioEditorEnabled all follow the trimmer flag, so
     * setTrimmerEnabled switches all four at once.
     */
    public boolean isAmrEnabled() {
        return isTrimmerEnabled();
    }

    public boolean isEditorEnabled() {
        return isTrimmerEnabled();
    }

    public boolean isAudioEditorEnabled() {
        return isTrimmerEnabled();
    }

    public void setPullToRefresh(Boolean pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    public boolean isRefreshEnabled() {
        return Boolean.TRUE.equals(pullToRefresh);
    }

    public void setRemoveOriginalSound(boolean removeOriginalSound) {
        this.removeOriginalSound = removeOriginalSound;
    }

    public boolean hasRemoveOriginalSound() {
        return removeOriginalSound;
    }

    public boolean isRemoveOriginalSoundEnabled() {
        return removeOriginalSound;
    }

    public void setRecordingEnabled(boolean recordingEnabled) {
        this.recordingEnabled = recordingEnabled;
    }

    public void setPurchaseAdFree(boolean purchaseAdFree) {
        this.purchaseAdFree = purchaseAdFree;
    }

    /**
     * isAdFree, isAdsRemoved and isAdsDisabled all report the flag from setPurchaseAdFree.
     */
    public boolean isAdFree() {
        return purchaseAdFree;
    }

    public boolean isAdsRemoved() {
        return purchaseAdFree;
    }

    public boolean isAdsDisabled() {
        return purchaseAdFree;
    }

    public void setTestDeviceList(ArrayList<String> testDeviceList) {
        // A null list is replaced by an empty one, so the field is never null after this call.
        this.testDeviceList = testDeviceList != null ? testDeviceList : new ArrayList<String>();
    }

    public void setInHouseAdJson(String inHouseAdJson) {
        this.inHouseAdJson = inHouseAdJson;
    }

    /** The in-house app given as JSON (one AppModel), as a list; empty when none was given. */
    public ArrayList<AppModel> getAppList() {
        // A new list is built on each call, so a caller may change it without touching the stored
        // JSON.
        ArrayList<AppModel> list = new ArrayList<>();
        // Null, empty or whitespace-only JSON yields an empty list without calling Gson.
        if (inHouseAdJson != null && inHouseAdJson.trim().length() > 0) {
            try {
                AppModel model = new Gson().fromJson(inHouseAdJson, AppModel.class);
                if (model != null) {
                    list.add(model);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public ArrayList<AppModel> getNativeAds() {
        return getAppList();
    }

    public ArrayList<AppModel> getAdvertiseList() {
        return getAppList();
    }

    public void setNativeAdShow(boolean nativeAdShow) {
        this.nativeAdShow = nativeAdShow;
    }

    public boolean isNativeAdEnabled() {
        return nativeAdShow;
    }

    public boolean isAdEnabled() {
        return nativeAdShow;
    }

    public String getUniqueFileKey() {
        return uniqueFileKey;
    }

    public String getFileNameMode() {
        return uniqueFileKey;
    }
}
