/*
 * Keeps per-app session, feedback and purchase state in SharedPreferences named after the package,
 * plus two in-memory flags. getInstance lazily creates one shared object, and init must run before
 * any preference getter or setter, because preferences and editor stay null until then. Every
 * setter writes one key through the single cached editor and commits synchronously, and most log
 * the new value first. The preference getters each read one key with a default for when it was
 * never written. isPurchasedAdFree lets the AppConfig override force ad-free status whatever was
 * stored.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ui.obLogger.ObLogger;

public class SessionManager {
    public static SessionManager instance;
    public Context context;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    /**
     * Zero is Context.MODE_PRIVATE, so the preference file is readable only by this app.
     */
    public int privateMode = 0;
    /**
     * Not stored in preferences; getAdFreeStatus returns this field, unlike isPurchasedAdFree,
     * which reads the stored key.
     */
    public Boolean adFreeStatus = false;

    /**
     * In-memory flag reported by isPurchaseChecked; nothing here saves it, so each new process
     * starts with false.
     */
    public boolean purchaseChecked = false;

    public SessionManager() {
    }

    /**
     * Creates the instance on the first call without locking; the object still needs init before
     * its preference methods work.
     */
    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /**
     * Calling init again replaces context, preferences and editor with ones from the new context.
     */
    public void init(Context context) {
        this.context = context;
        this.preferences = this.context.getSharedPreferences(context.getApplicationInfo().packageName, this.privateMode);
        // This one editor is reused by every setter, and each commit flushes everything put on it
        // so far.
        this.editor = this.preferences.edit();
    }

    public void resetPlaceholder(String placeHolder) {
    }

    public SessionManager withSource(String key) {
        return this;
    }

    public SessionManager withTag(String key) {
        return this;
    }

    public SessionManager withExtra(String key) {
        return this;
    }

    public Boolean getAdFreeStatus() {
        return this.adFreeStatus;
    }

    public void setSessionToken(String newSessionToken) {
        this.editor.putString("session_token", newSessionToken);
        // commit rather than apply writes to disk before returning, so it blocks the calling
        // thread until the write finishes.
        this.editor.commit();
    }

    public String getSessionToken() {
        // Returns null when no token has been stored.
        return this.preferences.getString("session_token", null);
    }

    public void setLogin(boolean newIsLogin) {
        ObLogger.info("SessionManager", "setLogging changed to: " + newIsLogin);
        this.editor.putBoolean("is_login", newIsLogin);
        this.editor.commit();
    }

    public boolean isLogin() {
        return this.preferences.getBoolean("is_login", false);
    }

    /**
     * putBoolean takes a primitive, so passing null here throws a NullPointerException when the
     * value is unboxed.
     */
    public void setFeedbackGiven(Boolean newFeedbackGiven) {
        ObLogger.info("SessionManager", "KeyNewIsFeedBackGiven changed to :" + newFeedbackGiven);
        this.editor.putBoolean("is_feedback_given", newFeedbackGiven);
        this.editor.commit();
    }

    /**
     * Always returns a non-null Boolean, false when the key is absent.
     */
    public Boolean isFeedbackGiven() {
        return this.preferences.getBoolean("is_feedback_given", false);
    }

    /**
     * Stores the exact value given, so counting up means reading getFeedbackCounterShare, adding
     * one and writing it back; for example, a stored 2 becomes 3.
     */
    public void setFeedbackCounterShare(int counter) {
        ObLogger.info("SessionManager", "KeyNewFeedBackCounterShare changed to :" + counter);
        this.editor.putInt("feedback_counter_share", counter);
        this.editor.commit();
    }

    public int getFeedbackCounterShare() {
        return this.preferences.getInt("feedback_counter_share", 0);
    }

    /**
     * Works the same as the share counter but under its own key, so the two counts never affect
     * each other.
     */
    public void setFeedbackCounterHome(int counter) {
        ObLogger.info("SessionManager", "KeyNewFeedBackCounterHome changed to :" + counter);
        this.editor.putInt("feedback_counter_home", counter);
        this.editor.commit();
    }

    public int getFeedbackCounterHome() {
        return this.preferences.getInt("feedback_counter_home", 0);
    }

    public void setPurchaseStatus(boolean newPurchaseStatus) {
        ObLogger.info("SessionManager", "Purchase status changed to: " + newPurchaseStatus);
        this.editor.putBoolean("is_purchased_ad_free", newPurchaseStatus);
        this.editor.commit();
    }

    public boolean isPurchasedAdFree() {
        // The stored default is the override itself. With the override false, a missing key gives
        // false and a stored true gives true. With the override true, every case below yields
        // true.
        boolean purchased = this.preferences.getBoolean("is_purchased_ad_free", AppConfig.adFreeOverride);
        boolean forced = AppConfig.adFreeOverride;
        // The global override wins over the stored purchase state
        return forced ? forced : purchased;
    }

    public void setPurchasePrice(String newPurchasePrice) {
        ObLogger.info("SessionManager", "newPurchasePrice changed to: " + newPurchasePrice);
        this.editor.putString("purchase_price", newPurchasePrice);
        this.editor.commit();
    }

    /**
     * Defaults to true, not false, when the key has never been written.
     */
    public Boolean getThreeDayFlag() {
        return this.preferences.getBoolean("3_day", true);
    }

    /**
     * Returns an empty string when no date was ever stored.
     */
    public String getAppUseDate() {
        return this.preferences.getString("app_use_date", "");
    }

    public void setAppUseDate(String newAppUseDate) {
        ObLogger.info("SessionManager", "KeyAppUseDate changed to: " + newAppUseDate);
        this.editor.putString("app_use_date", newAppUseDate);
        this.editor.commit();
    }

    public void setPurchasedDetail(String newPurchasedDetail) {
        ObLogger.info("SessionManager", "newPurchasedDetail changed to: " + newPurchasedDetail);
        this.editor.putString("purchased_detail", newPurchasedDetail);
        this.editor.commit();
    }

    public String getPurchasedDetail() {
        return this.preferences.getString("purchased_detail", "");
    }

    public boolean isDeviceRegistered() {
        return this.preferences.getBoolean("is_device_register", false);
    }

    public void setMonthlyPriceDetails(String MonthlyPriceDetails) {
        ObLogger.info("SessionManager", "newMonthlyPriceDetails changed to: " + MonthlyPriceDetails);
        this.editor.putString("monthly_price_details", MonthlyPriceDetails);
        this.editor.commit();
    }

    /**
     * The monthly, six-month and twelve-month tiers each use their own key, and each defaults to
     * an empty string.
     */
    public String getMonthlyPriceDetails() {
        return this.preferences.getString("monthly_price_details", "");
    }
    public void setSixMonthlyPriceDetails(String MonthlyPriceDetails) {
        ObLogger.info("SessionManager", "newSixMonthlyPriceDetails changed to: " + MonthlyPriceDetails);
        this.editor.putString("six_monthly_price_details", MonthlyPriceDetails);
        this.editor.commit();
    }

    public String getSixMonthlyPriceDetails() {
        return this.preferences.getString("six_monthly_price_details", "");
    }

    public void setTwelveMonthlyPriceDetails(String MonthlyPriceDetails) {
        ObLogger.info("SessionManager", "newTwelveMonthlyPriceDetails changed to: " + MonthlyPriceDetails);
        this.editor.putString("twelve_monthly_price_details", MonthlyPriceDetails);
        this.editor.commit();
    }

    public String getTwelveMonthlyPriceDetails() {
        return this.preferences.getString("twelve_monthly_price_details", "");
    }

    public String getDaysReminderTime() {
        // The fallback is TimeFormatter's formatting of "9:00". Java evaluates it on every call,
        // even when a value is stored, because arguments run before getString.
        return this.preferences.getString("days_reminder_time", TimeFormatter.format("9:00"));
    }

    public void setRemoveAdsPurchaseDetails(String RemoveAdsPurchaseDetails) {
        ObLogger.info("SessionManager", "newMonthlyPriceDetails changed to: " + RemoveAdsPurchaseDetails);
        this.editor.putString("remove_ads_purchase_details", RemoveAdsPurchaseDetails);
        this.editor.commit();
    }

    public String getRemoveAdsPurchaseDetails() {
        return this.preferences.getString("remove_ads_purchase_details", "");
    }

    public void setAdvertiseLastSync(String newData) {
        ObLogger.info("SessionManager", "AdvertiseLastSyncDate changed to: " + newData);
        this.editor.putString("advertise_last_sync", newData);
        this.editor.commit();
    }

    public String getAdvertiseLastSync() {
        // Defaults to the string "0" rather than empty when no sync has been recorded.
        return this.preferences.getString("advertise_last_sync", "0");
    }

    public boolean isPurchaseChecked() {
        return this.purchaseChecked;

    }
}
