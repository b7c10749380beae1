package unnamed;

import android.content.res.Configuration;

/**
 * The API addresses and request settings. Every URL is built from ServerConfig.baseUrl, which the
 * application fills from the native server_config setting before any request is made.
 */
public class ApiConfig {

    // Ads, purchases and logging switches; all off in this build.
    public static boolean isTestMode = false;
    public static boolean hideAds = false;
    public static boolean consumeEnabled = false;

    // Request settings: timeouts are in milliseconds, retryCount is the number of retries.
    public static final int requestTimeout = 60000;
    public static final int TIMEOUT_MS = requestTimeout;
    public static final Integer timeout = requestTimeout;
    public static final int retryCount = 1;

    // Orientation of an exported video, as android.content.res.Configuration numbers it.
    public static final int ORIENTATION_PORTRAIT = Configuration.ORIENTATION_PORTRAIT;
    public static final int ORIENTATION_LANDSCAPE = Configuration.ORIENTATION_LANDSCAPE;

    // Session: POST "{}" answers {"data":{"session_token":...}}.
    public static final String guestLoginUrl = ServerConfig.baseUrl + "guest/login";
    public static final String GUEST_LOGIN_URL = guestLoginUrl;

    // Music catalogues of a sub-category: POST {"sub_category_id":..}.
    public static final String serverApiPath = ServerConfig.baseUrl + "catalogs";
    public static final String SERVER_API_PATH = serverApiPath;
    public static final String catalogUrl = serverApiPath;

    // Tracks of a catalogue, a page at a time: POST {"catalog_id":..,"page":..,"item_count":..}.
    public static final String serverAudioListApiPath = ServerConfig.baseUrl + "tracks";
    public static final String SERVER_AUDIO_LIST_API_PATH = serverAudioListApiPath;
    public static final String MUSIC_LIST_URL = serverAudioListApiPath;

    // In-house ads: the ads of a category, the featured list ("More apps") and click counts.
    public static final String adsUrl = ServerConfig.baseUrl + "ads/list";
    public static final String featuredAdsUrl = ServerConfig.baseUrl + "ads/featured";
    public static final String adClickUrl = ServerConfig.baseUrl + "ads/click";

    // Device registration.
    public static final String registerDeviceUrl = ServerConfig.baseUrl + "device/register";
}
