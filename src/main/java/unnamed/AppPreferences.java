/*
 * Singleton wrapper over one SharedPreferences file that holds a session token, an app id and an
 * advertise sync marker. Callers must run init with a Context before any getter or setter, because
 * prefs and editor stay null until then. Each setter commits synchronously through the shared
 * editor.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.video.editor.converter.R;

/**
 * Store app preference data
 */

public class AppPreferences {
    public static AppPreferences instance;
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public Context context;
    public int privateMode = 0;


    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // The file name joins two string resources with a dot, and privateMode 0 is
        // Context.MODE_PRIVATE.
        this.prefs = this.context.getSharedPreferences(context.getString(R.string.app_content_provider) + "." + context.getString(R.string.ob_ads_content_provider), privateMode);
        this.editor = prefs.edit();
    }


    public void setSessionToken(String sessionToken) {
        editor.putString("session_token", sessionToken);
        editor.commit();
    }


    public int getAppId() {
        // Returns 0 when no app id has been stored.
        return prefs.getInt("app_id", 0);
    }

    public void setAppId(int appId) {
        String message = "AppId changed to: " + appId;
        editor.putInt("app_id", appId);
        editor.commit();
    }

    public String getAdvertiseLastSync() {
        // Returns the string "0" when no sync has been recorded.
        return prefs.getString("advertise_last_sync", "0");
    }

    public void setAdvertiseLastSync(String advertiseLastSyncDate) {
        String message = "AdvertiseLastSyncDate changed to: " + advertiseLastSyncDate;
        editor.putString("advertise_last_sync", advertiseLastSyncDate);
        editor.commit();
    }



}
