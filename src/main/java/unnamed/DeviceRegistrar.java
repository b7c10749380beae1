/*
 * Keeps a device id in its own preferences file and builds the request body once per instance.
 * start then posts that body through Volley unless SessionManager already counts the device as
 * registered. A successful reply stores the app id and sets the registered flag. A failed or empty
 * reply stores nothing, so the next start sends the request again.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ui.obLogger.ObLogger;
import com.video.editor.converter.R;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Registers this installation with the app's server once: initialize gathers the device details
 * (a random installation id kept in preferences, model, Android version, app version, language,
 * time zone), start sends them. The server answers the app's id (kept in AppPreferences for the
 * in-house ads requests); the installation then counts as registered (SessionManager).
 */
public class DeviceRegistrar {
    private static final String TAG = "DeviceRegistrar";
    private static final String PREFS_NAME = "ob_device_registrar";
    /**
     * This preferences file is separate from SessionManager's, so the id outlives a reset of the
     * session flags.
     */
    private static final String KEY_DEVICE_UDID = "device_udid";

    private final Context context;
    private DeviceInfo deviceInfo;

    public DeviceRegistrar(Context context) {
        // Only the application context is kept, so no Activity stays referenced while the request
        // is in flight.
        this.context = context.getApplicationContext();
    }

    public void initialize() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String udid = prefs.getString(KEY_DEVICE_UDID, null);
        // The id is created on the first run only and reused afterwards, until the app's data is
        // cleared.
        if (udid == null) {
            udid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_UDID, udid).apply();
        }
        DeviceInfo info = new DeviceInfo();
        info.deviceUdid = udid;
        info.packageName = context.getPackageName();
        // The platform must be a numeric string resource; otherwise Integer.valueOf throws
        // NumberFormatException.
        info.platform = Integer.valueOf(context.getString(R.string.plateform_id));
        info.deviceModel = Build.MODEL;
        info.osVersion = Build.VERSION.RELEASE;
        info.language = Locale.getDefault().getLanguage();
        info.country = Locale.getDefault().getCountry();
        info.timeZone = TimeZone.getDefault().getID();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty version is sent when the app's own package info cannot be read.
            info.appVersion = "";
        }
        deviceInfo = info;
    }

    /**
     * Sends the registration unless this installation is registered already.
     */
    public void start() {
        if (deviceInfo == null) {
            // start can be called without initialize; the body is then built on first use.
            initialize();
        }
        final SessionManager sessionManager = SessionManager.getInstance();
        // When SessionManager has no preferences, the registered check is skipped and the request
        // is sent anyway.
        if (sessionManager.preferences != null && sessionManager.isDeviceRegistered()) {
            return;
        }
        // The same JSON is sent both as the POST body and as the request_json parameter.
        final String json = new Gson().toJson(deviceInfo, DeviceInfo.class);
        ApiRequest<RegisterResponse> request = new ApiRequest<>(Request.Method.POST, ApiConfig.registerDeviceUrl, json,
                RegisterResponse.class, null, new Response.Listener<RegisterResponse>() {
            @Override
            public void onResponse(RegisterResponse response) {
                if (response == null || response.data == null) {
                    // A reply without data stores nothing, so the device still counts as
                    // unregistered.
                    return;
                }
                if (response.data.appId != null) {
                    AppPreferences.getInstance().setAppId(response.data.appId);
                }
                if (sessionManager.editor != null) {
                    // The flag is written through the session's own editor; commit writes it
                    // synchronously before the log line.
                    sessionManager.editor.putBoolean("is_device_register", true);
                    sessionManager.editor.commit();
                }
                ObLogger.info(TAG, "device registered: " + response.data.deviceId);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a log entry is written here; nothing is stored, so a later start tries
                // again.
                ObLogger.error(TAG, "device registration failed: " + error);
            }
        });
        request.addParam("api_name", ApiConfig.registerDeviceUrl);
        request.addParam("request_json", json);
        // Caching is turned off so each attempt reaches the server.
        request.setShouldCache(false);
        // The time-out and retry count come from ApiConfig, with Volley's default backoff
        // multiplier between retries.
        request.setRetryPolicy(new DefaultRetryPolicy(ApiConfig.requestTimeout, ApiConfig.retryCount, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyManager.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Body of the registration.
     */
    public static class DeviceInfo {
        /**
         * Gson writes each field under the snake_case key named in its annotation.
         */
        @SerializedName("device_udid")
        public String deviceUdid;
        @SerializedName("package_name")
        public String packageName;
        @SerializedName("platform")
        public Integer platform;
        @SerializedName("device_model")
        public String deviceModel;
        @SerializedName("os_version")
        public String osVersion;
        @SerializedName("app_version")
        public String appVersion;
        @SerializedName("language")
        public String language;
        @SerializedName("country")
        public String country;
        @SerializedName("time_zone")
        public String timeZone;
    }

    /**
     * Reply of the registration: {"data":{"device_id":..,"app_id":..}}.
     */
    public static class RegisterResponse {
        @SerializedName("data")
        public RegisterData data;
    }

    public static class RegisterData {
        /**
         * Integer rather than int, so a key missing from the reply stays null; appId is then not
         * stored.
         */
        @SerializedName("device_id")
        public Integer deviceId;
        @SerializedName("app_id")
        public Integer appId;
    }
}
