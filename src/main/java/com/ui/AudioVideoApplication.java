/*
 * Sets up process-wide state when the app starts. A static block loads the native library before
 * onCreate, so the native methods getServiceName and getBaseUrl are linked by the time onCreate
 * calls them; their results go into ServerConfig. onCreate then configures the in-house ad
 * manager, derives the app's folder paths from its name, and initialises the downloader, Mobile
 * Ads, audio scanning and session helpers. Device registration starts only for users who have not
 * bought the ad-free version. The static fields are read by other code and hold "All" until
 * onCreate replaces them.
 */
package com.ui;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.downloader.PRDownloader;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.FirebaseApp;
import com.ui.obLogger.ObLogger;
import com.video.editor.converter.R;

import java.io.File;

import unnamed.AppApplication;
import unnamed.NetworkUtils;
import unnamed.ServerConfig;
import unnamed.AudioScanHelper;
import unnamed.ContextHolder;
import unnamed.InHouseAdManager;
import unnamed.DeviceRegistrar;
import unnamed.SessionManager;

public class AudioVideoApplication extends AppApplication {
    /**
     * Each directory field holds "All" until onCreate runs. After that it holds a relative path
     * built from the app name with its whitespace removed.
     */
    public static String videoDirectory = "All";
    public static String audioDirectory = "All";
    public static String tempDirectory = "All";
    public static String appName = "All";
    /**
     * Holds null until onCreate assigns it, which happens only after the ad, downloader and Mobile
     * Ads setup.
     */
    public static Context appContext;
    public DeviceRegistrar deviceRegistrar;

    // Load the native library that supplies the service name and base URL.
    static {
        // If the library cannot be loaded, this static initializer throws, so the class fails to
        // initialise and onCreate never runs.
        System.loadLibrary("server_config");
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    @Override
    public void onCreate() {
        super.onCreate();

        FirebaseApp.initializeApp(this);

        // Read the service name and base URL from the native library.
        String serviceName = getServiceName();
        // Both values come from the native library loaded in the static block. They must be read
        // before any code uses ServerConfig.
        String baseUrl = getBaseUrl();
        ServerConfig.serviceName = serviceName;
        // The base URL is the service name with the native base part appended. For example,
        // service "S/" and base part "api/" give "S/api/".
        ServerConfig.baseUrl = ServerConfig.serviceName + baseUrl;
        // Set context to Initialize mInHouseAdManager SDK
        InHouseAdManager.getInstance().init(getApplicationContext());
        InHouseAdManager adManager = InHouseAdManager.getInstance();
        // Set advertisement category to request sponsers according to category
        adManager.setAdCategory(Integer.parseInt(getString(R.string.adv_cat_id)));
        adManager.loadAds();
        InHouseAdManager adStyle = InHouseAdManager.getInstance();
        // Set selected text color for an advertisement view.
        adStyle.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.textColor));
        // Set selected font for an advertisement view.
        adStyle.setFont(R.font.cooper_black);

        ObLogger.c("AudioVideoApplication", "onCreate()");
        // replaceAll removes every run of whitespace. For example, an app name of "My App" gives
        // "MyApp", and then "MyApp/Audio" for audioDirectory when the separator is "/".
        AudioVideoApplication.appName = getResources().getString(R.string.app_name).replaceAll("\\s+", "");
        final String prefix = AudioVideoApplication.appName + "_";
        AudioVideoApplication.tempDirectory = AudioVideoApplication.appName + File.separator + ".temp";
        AudioVideoApplication.audioDirectory = AudioVideoApplication.appName + File.separator + "Audio";
        AudioVideoApplication.videoDirectory = AudioVideoApplication.appName + File.separator + "Video";
        String jsonDirectory = AudioVideoApplication.appName + File.separator + "JSON";
        PRDownloader.initialize(getApplicationContext());
        NetworkUtils.init(getApplicationContext());
        // Initialisation completes asynchronously. Nothing below waits for the callback.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                ObLogger.c("AudioVideoApplication", "onInitializationComplete: MobileAds initialize successfully.");
            }
        });
        appContext = getApplicationContext();

        AudioScanHelper.init(getApplicationContext());
        AudioScanHelper.startScan();
        SessionManager.getInstance().init(getApplicationContext());
        ContextHolder.init(getApplicationContext());
        NetworkUtils.init(getApplicationContext());

        ObLogger.b("AudioVideoApplication", "isDeviceRegistered -> " + SessionManager.getInstance().isDeviceRegistered());
        // The registrar is always constructed, so the field is non-null after onCreate. It is
        // initialised and started only when the ad-free purchase flag is false.
        deviceRegistrar = new DeviceRegistrar(this);
        if (!SessionManager.getInstance().isPurchasedAdFree()) {
            deviceRegistrar.initialize();
            deviceRegistrar.start();
        }
    }

    /**
     * Both native methods are resolved from the library loaded in the static block. Calling them
     * before it has loaded fails with UnsatisfiedLinkError.
     */
    public native String getServiceName();

    public native String getBaseUrl();


}
