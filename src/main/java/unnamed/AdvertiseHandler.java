/*
 * Loads and shows Google Mobile Ads banners, interstitials and native ads, plus in-house app
 * promotions from InHouseAdManager, in containers supplied by one Activity. Every ad request is
 * built by initAdRequest, which applies the stored consent status and the test device list;
 * initConsentData and showConsentForm gather that consent. Native ads go from AdLoader callbacks
 * into the shared listUnifiedNativeAds cache, and recentlyUpdated queues the indexes of new or
 * replaced entries so refreshAd can show those before random ones. Each load path returns early,
 * usually hiding its container, when SessionManager reports an ad-free purchase or
 * ApiConfig.hideAds is set, and destroyNativeAds releases the cache.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ui.obLogger.ObLogger;
import com.video.editor.converter.R;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Each instance holds its Activity, its interstitial and its native ad cache, so a screen only
 * reuses cached native ads when every ad call for it goes through the same instance.
 */
public class AdvertiseHandler implements Serializable {

    /**
     * These are the nativeAdType values that refreshAd and populateNativeAd take. Only 1 and 3
     * have their own layouts and binders; any other value, 2 included, gets the default layouts.
     */
    public static final int CONST_NATIVE_AD_TYPE_SMALL = 1, CONST_NATIVE_AD_TYPE_MEDIUM = 2, CONST_NATIVE_AD_TYPE_LARGE = 3;
    /**
     * The list is static and shared by every instance. The static block below fills it once at
     * class load, and initAdRequest passes the whole list to MobileAds as test device IDs on every
     * request.
     */
    public static ArrayList<String> testDeviceList = new ArrayList<>();
    /**
     * This Activity is used to inflate layouts, build ad views and loaders, read consent and check
     * liveness on the smart banner, interstitial and native paths. loadAdaptiveBanner takes its
     * own activity argument instead.
     */
    public Activity context;
    /**
     * The field is static so the form listener callbacks can clear it. It is set back to null
     * after the form closes, after an error, or when the form finishes loading after its Activity
     * has died.
     */
    public static ConsentForm consentForm;
    /**
     * initInterstitialAdd creates this. It stays null while ads are suppressed, so
     * isInterstitialAdLoaded, requestNewInterstitial and showInterstitialAd each null-check it.
     */
    public InterstitialAd mInterstitialAd;
    /**
     * These are the in-house promotions copied from InHouseAdManager. refreshAd refills the list
     * when it is empty and shuffles it in place on every refresh.
     */
    public ArrayList<AppModel> appList = new ArrayList<>();
    /**
     * Both native AdLoader callbacks fill this cache. A new ad that matches a cached one on all
     * the compared fields replaces that entry at the same index, and the old ad is destroyed, so
     * duplicates never pile up.
     */
    public ArrayList<UnifiedNativeAd> listUnifiedNativeAds = new ArrayList<>();
    /**
     * This is a first-in, first-out queue of cache indexes appended or replaced since they were
     * last shown, and refreshAd takes its head. Example: with a cache of 3, a new unique ad is
     * appended at index 3 and 3 is queued; a later duplicate that replaces index 1 queues 1 unless
     * 1 is already waiting.
     */
    public ArrayList<Integer> recentlyUpdated = new ArrayList<>();
    /**
     * This listener gets interstitial events relayed by showInterstitialAd. It may be null, and
     * every relay checks for that.
     */
    public AdEventListener adHandlerListener;


    static {
        ObLogger.info("AdvertiseHandler", "static initializer: ");
    }

    static {
        // Entries are added in this order, and nothing else in the class ever modifies the list
        // afterwards.
        testDeviceList.add("794FFAE8B0FDCE37B11FA39A2DFB8958");
        testDeviceList.add("3EC79687DCC37A3826EEE3589F4EEF8B");
        testDeviceList.add("D8616E5D824954B887665318AE63EE45");
        testDeviceList.add("7C318CE900FB6502FEA8853303D85A18");
        testDeviceList.add("ED8C2DCE7DDFF9E26AB404F277A99539");
        testDeviceList.add("26875A739E544899130F179D3CBD15FA");
        testDeviceList.add("D95A6237B324DB5C20C61DDC3B4BE486");
        testDeviceList.add("A7541596EDD712C7BCB8EC41DCC81F36");
        testDeviceList.add("332B0256B2C3BD89CCD458D2BB627487");
        testDeviceList.add("BC5C0E6BDB2B322E8595CB8E05E596C0");
        testDeviceList.add("ACD8AE2D52CA98FCDAAB7AAE20CF7F8D");
        testDeviceList.add("EA3174851A4914AA1A7F9363BB9AB738");
        testDeviceList.add("E4E83242C3182507170343AC45097A1E");
        testDeviceList.add("5A402EBB7BB4ECF960EFA1B6EB48ECDE");
        testDeviceList.add("568074CF004CE7229C3C7A24775B8C20");
        testDeviceList.add("95CE9D6C2AA27AC282E1116DB25150CB");
        testDeviceList.add("278513755270BA5A80511539D9ADDB07");
        testDeviceList.add("26FF354B48CD5EC0912B0990993AD824");
        testDeviceList.add("CB932B2DA01D17AD9E6E8CD95B79DAEE");
        testDeviceList.add("45404B00C11A8DFD94204261E89A9687");
        testDeviceList.add("95CE9D6C2AA27AC282E1116DB25150CB");

        testDeviceList.add("52263DECA14543D9FD5ADC4908A13B8D");
        testDeviceList.add("93A7D58B16F82D76B832189042361B1E");
        testDeviceList.add("26FF354B48CD5EC0912B0990993AD824");
        testDeviceList.add("CB932B2DA01D17AD9E6E8CD95B79DAEE");
        testDeviceList.add("3ADCA9E692509E4798309F8E932D3E76");
        testDeviceList.add("360CC855215456C3005C3774CE72261C");
        testDeviceList.add("9AFDC39C47C30FB81EDA44B013CDE2B1");
        testDeviceList.add("2FB3CA210964B6D743069576020F51FF");
        testDeviceList.add("EA3174851A4914AA1A7F9363BB9AB738");
        testDeviceList.add("E5699AB6450A47DBEA2CEDD742A4DE5B");
        testDeviceList.add("D8F95E9694EC13857DB308B6339873CE");
        testDeviceList.add("23B0FA03176127915AADD0DAB5A44B85");
        testDeviceList.add("2AAC6E46AAC7E6B13FF4F952539304EC");
        testDeviceList.add("93A7D58B16F82D76B832189042361B1E");
        testDeviceList.add("186219E42DD901ADD1B7820AA6A94875");
        testDeviceList.add("ABE5B353B3DB124163FF3D96D94256D8");
        testDeviceList.add("9962E40B4CA39CA9DDF254D76CE4A0CC");
        testDeviceList.add("923043F03E46F7198821351D041FED4E");
        testDeviceList.add("E8CEC895B1F3BDC52F8D217EF64555BC");
        testDeviceList.add("9C3BF798BA487E6ADDA178C48A64E763");
        testDeviceList.add("95B6F3AE302331936974FD9D33C61915");
    }

    /**
     * The constructor takes a snapshot of the in-house app list. If InHouseAdManager has no apps
     * at this point, refreshAd copies the list again later while appList is still empty.
     */
    public AdvertiseHandler(Activity context) {
        this.context = context;
        appList.clear();
        appList.addAll(InHouseAdManager.getInstance().getAppList());

        ObLogger.info("AdvertiseHandler", "AdvertiseHandler: " + testDeviceList.toString());
    }

    /**
     * A fresh AdRequest is built for every load. When consent is NON_PERSONALIZED, the npa=1 extra
     * is attached for the AdMob adapter so the ads requested are non-personalized; any other
     * status sends an empty extras bundle. The global MobileAds request configuration is also
     * reset with the test device list every time, so it is already in place when the returned
     * request is loaded.
     */
    public AdRequest initAdRequest() {
        ObLogger.info("AdvertiseHandler", "initAdRequest: ");
        Bundle extras = new Bundle();
        if (ConsentInformation.getInstance(context).getConsentStatus().equals(ConsentStatus.NON_PERSONALIZED))
            extras.putString("npa", "1");

        AdRequest.Builder builder = new AdRequest.Builder();
        RequestConfiguration.Builder conf = new RequestConfiguration.Builder();
        conf.setTestDeviceIds(testDeviceList);
        MobileAds.setRequestConfiguration(conf.build());
        // This builds a throwaway request only to log whether the device counts as a test device.
        // The request returned below is a separate build from the same builder, made after the
        // extras are attached.
        ObLogger.info("AdvertiseHandler"," -*-*-*-*-*-*-*-*-*-*-*-*-*- initAdRequest isTestDevice == "+builder.build().isTestDevice(context)+" -*-*-*-*-*-*-*-*-*-*-*-*-*- ");
        return builder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
    }

    /**
     * This asks the consent SDK for the current status under the app's publisher ID and opens the
     * consent form only when the answer is UNKNOWN. Known statuses are left as they are and read
     * later by initAdRequest. The whole call is skipped for ad-free purchasers. A failed update is
     * only logged, and the stored status stays unchanged.
     */
    public void initConsentData(Activity activity, AdFreeListener adFreeListener) {

        ObLogger.error("AdvertiseHandler", "Has purchased pro? "+ SessionManager.getInstance().isPurchasedAdFree());

        if (SessionManager.getInstance().isPurchasedAdFree())
            return;

        ObLogger.info("AdvertiseHandler", "isInERU :: "+ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown());

        // In test mode, one device is registered with the consent SDK as a test device and the
        // geography is forced to the EEA. This lets the form path run on that device anywhere.
        if (ApiConfig.isTestMode) {
            ConsentInformation.getInstance(activity).addTestDevice("95B6F3AE302331936974FD9D33C61915");
            ConsentInformation.getInstance(activity).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
        }

        String[] publisherIds = {activity.getString(R.string.publisher_id)};

        // The update completes asynchronously. adFreeListener is carried into showConsentForm so
        // the form can report an ad-free choice back to the caller.
        ConsentInformation.getInstance(activity).requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus status) {
                ObLogger.info("AdvertiseHandler", "onConsentInfoUpdated : " + status);
                if (status == ConsentStatus.UNKNOWN)
                    showConsentForm(activity, adFreeListener);
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                ObLogger.error("AdvertiseHandler", "onFailedToUpdateConsentInfo : " + errorDescription);
            }
        });

    }

    /**
     * This creates the interstitial for the given ad unit and starts its first load; it must run
     * before isInterstitialAdLoaded or showInterstitialAd can succeed. Calling it again replaces
     * mInterstitialAd with a new, unloaded instance.
     */
    public void initInterstitialAdd(String adUnitId) {
        ObLogger.error("AdvertiseHandler", "Has purchased Ad Free? "+ SessionManager.getInstance().isPurchasedAdFree());

        // When ads are suppressed the method returns before creating anything, so mInterstitialAd
        // keeps its earlier value, which is null if nothing was created before.
        if (SessionManager.getInstance().isPurchasedAdFree() || ApiConfig.hideAds)
            return;

        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(adUnitId);
        requestNewInterstitial();
    }

    /**
     * This returns false whenever ads are suppressed, even if an interstitial finished loading
     * earlier, so callers can use it as the gate for showInterstitialAd.
     */
    public boolean isInterstitialAdLoaded() {
        ObLogger.error("AdvertiseHandler", "Has purchased pro? "+SessionManager.getInstance().isPurchasedAdFree());

        if (SessionManager.getInstance().isPurchasedAdFree() || ApiConfig.hideAds)
            return false;

        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }

    /**
     * This builds a consent form that offers personalized, non-personalized and ad-free choices,
     * then loads it. The form is shown from onConsentFormLoaded, so it appears only once loading
     * is done and only if the Activity is still alive then. Any Throwable from building or loading
     * is caught and printed, and no form is shown.
     */
    public static void showConsentForm(Context context, AdFreeListener adFreeListener) {
        try {

            if (!AppIntentUtils.isActivityAlive(context))
                return;

            // getPrivacyPolicyUrl returns null if its fixed URL fails to parse, and that value
            // goes to the builder as is.
            consentForm = new ConsentForm.Builder(context, getPrivacyPolicyUrl())
                    .withListener(new ConsentFormListener() {
                        @Override
                        public void onConsentFormLoaded() {
                            ObLogger.info("AdvertiseHandler", "onConsentFormLoaded()");
                            // The Activity can die while the form is loading. In that case the
                            // reference is dropped instead of showing the form on a finished
                            // Activity.
                            if (consentForm != null && AppIntentUtils.isActivityAlive(context))
                                consentForm.show();
                            else
                                consentForm = null;
                        }

                        @Override
                        public void onConsentFormOpened() {
                            ObLogger.info("AdvertiseHandler", "onConsentFormOpened()");
                        }

                        @Override
                        public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                            ObLogger.info("AdvertiseHandler", "onConsentFormClosed()" + " :: Status : "+consentStatus +" \tuserPrefersAdFree: "+userPrefersAdFree);
                            consentForm = null;

                            // Only the ad-free choice is forwarded. A personalized or
                            // non-personalized choice is kept in ConsentInformation, where
                            // initAdRequest reads it on the next request.
                            if (userPrefersAdFree)
                                if (adFreeListener != null)
                                    adFreeListener.onUserPrefersAdFree();
                        }

                        @Override
                        public void onConsentFormError(String errorDescription) {
                            ObLogger.error("AdvertiseHandler", "onConsentFormError()"+ errorDescription);
                            consentForm = null;
                        }
                    })
                    .withPersonalizedAdsOption()
                    .withNonPersonalizedAdsOption()
                    .withAdFreeOption()
                    .build();

            if (consentForm != null && AppIntentUtils.isActivityAlive(context))
                consentForm.load();

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * This parses a fixed URL for the consent form. It returns null only when parsing throws
     * MalformedURLException, after printing the stack trace.
     */
    public static URL getPrivacyPolicyUrl() {
        URL url = null;
        try {
            url = new URL("https://apps.example/privacy-policy/");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return url;
    }

    /**
     * This shows the AdView declared in ad_banner_view_layout inside bannerAdContainer, with a
     * loading overlay, a failure view that reloads when tapped, and one divider. The ad unit and
     * size come from that layout. It returns silently if the Activity is dead or the container is
     * null, and hides the container if ads are suppressed or inflation fails. A non-null
     * adListener replaces the built-in listener completely, which leaves the loading overlay and
     * container visibility for the caller to manage.
     */
    public void loadSmartBannerAd(final FrameLayout bannerAdContainer, final boolean isRandomAnimationEnable, final boolean isTopShadow, AdListener adListener) {

        if (!AppIntentUtils.isActivityAlive(context) || bannerAdContainer == null)
            return;

        ObLogger.info("AdvertiseHandler", "loadBannerAd: framelayout is not null");

        if (SessionManager.getInstance().isPurchasedAdFree() || ApiConfig.hideAds) {
            bannerAdContainer.setVisibility(View.GONE);
            return;
        }
        // This clears the banner from any earlier call so repeated calls do not stack banners in
        // the container.
        bannerAdContainer.removeAllViews();

        LayoutInflater layoutInflater = context.getLayoutInflater();
        if (layoutInflater == null) {
            bannerAdContainer.setVisibility(View.GONE);
            return;
        }

        final View bannerAdView = layoutInflater.inflate(R.layout.ad_banner_view_layout, null);
        if (bannerAdView == null) {
            bannerAdContainer.setVisibility(View.GONE);
            return;
        }

        bannerAdContainer.addView(bannerAdView);

        final AdView adView = bannerAdView.findViewById(R.id.adView);
        View dividerTop = bannerAdView.findViewById(R.id.dividerTop);
        View dividerBottom = bannerAdView.findViewById(R.id.dividerBottom);
        final LinearLayout loadingLayout = bannerAdView.findViewById(R.id.layLoadingView);
        final LinearLayout failedLayout = bannerAdView.findViewById(R.id.layFailedView);

        // isTopShadow chooses which divider shows, and exactly one of the two is visible.
        if (isTopShadow) {
            dividerTop.setVisibility(View.VISIBLE);
            dividerBottom.setVisibility(View.GONE);
        } else {
            dividerTop.setVisibility(View.GONE);
            dividerBottom.setVisibility(View.VISIBLE);
        }

        loadingLayout.setVisibility(View.VISIBLE);

        // The retry shows the loading view again and reloads the same AdView with a freshly built
        // request.
        failedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.setVisibility(View.VISIBLE);
                failedLayout.setVisibility(View.GONE);

                adView.loadAd(initAdRequest());
            }
        });

        adView.loadAd(initAdRequest());

        if (adListener != null) {
            adView.setAdListener(adListener);
        } else
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    ObLogger.info("AdvertiseHandler", "onAdLoaded()");

                    loadingLayout.setVisibility(View.GONE);
                    failedLayout.setVisibility(View.GONE);

                    // The ad-free state is checked again at load time because it may have changed
                    // while the request was running. In that case the container is hidden instead
                    // of animated.
                    if (SessionManager.getInstance().isPurchasedAdFree() || ApiConfig.hideAds)
                        bannerAdContainer.setVisibility(View.GONE);
                    else if (isRandomAnimationEnable)
                        loadRandomAnimation(adView);

                    if (adListener != null)
                        adListener.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);

                    // Each of these four error codes hides the whole container. Any other code
                    // leaves the container as it is, with the loading view still showing.
                    switch (adError.getCode()) {
                        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                            ObLogger.info("AdvertiseHandler", "onAdFailedToLoad()-> ERROR_CODE_INTERNAL_ERROR");
                            bannerAdContainer.setVisibility(View.GONE);
                            break;
                        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                            ObLogger.info("AdvertiseHandler", "onAdFailedToLoad()-> ERROR_CODE_INVALID_REQUEST");
                            bannerAdContainer.setVisibility(View.GONE);
                            break;
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                            ObLogger.info("AdvertiseHandler", "onAdFailedToLoad()-> ERROR_CODE_NETWORK_ERROR");
                            bannerAdContainer.setVisibility(View.GONE);
                            break;
                        case AdRequest.ERROR_CODE_NO_FILL:
                            ObLogger.info("AdvertiseHandler", "onAdFailedToLoad()-> ERROR_CODE_NO_FILL");
                            bannerAdContainer.setVisibility(View.GONE);
                            break;
                    }

                    if (adListener != null)
                        adListener.onAdFailedToLoad(adError);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    ObLogger.info("AdvertiseHandler", "onAdOpened()");

                    if (adListener != null)
                        adListener.onAdOpened();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    ObLogger.info("AdvertiseHandler", "onAdLeftApplication()");

                    if (adListener != null)
                        adListener.onAdLeftApplication();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    ObLogger.info("AdvertiseHandler", "onAdClosed()");

                    if (adListener != null)
                        adListener.onAdClosed();
                }
            });

    }

    /**
     * This follows the same flow as loadSmartBannerAd, but it creates the AdView in code for
     * adUnitId and sizes it with getAdaptiveBannerSize. Any missing input (null container, dead
     * activity, null or empty unit ID) hides a non-null container and returns. If no adaptive size
     * can be computed, the container is hidden and no request is sent, because an AdView needs its
     * size set before loadAd.
     */
    public void loadAdaptiveBanner(final FrameLayout bannerAdContainer, final Activity activity, String adUnitId, final boolean isRandomAnimationEnable, final boolean isTopShadow, AdListener adListener) {

        if (bannerAdContainer == null || !AppIntentUtils.isActivityAlive(activity) || adUnitId == null || adUnitId.isEmpty()) {
            if (bannerAdContainer != null)
                bannerAdContainer.setVisibility(View.GONE);
            return;
        }

        if (SessionManager.getInstance().isPurchasedAdFree() || ApiConfig.hideAds) {
            bannerAdContainer.setVisibility(View.GONE);
            return;
        }
        bannerAdContainer.removeAllViews();

        final LayoutInflater layoutInflater = activity.getLayoutInflater();
        if (layoutInflater == null) {
            bannerAdContainer.setVisibility(View.GONE);
            return;
        }

        final View bannerAdView = layoutInflater.inflate(R.layout.ad_banner_view_layout, null);
        if (bannerAdView == null) {
            bannerAdContainer.setVisibility(View.GONE);
            return;
        }

        bannerAdContainer.addView(bannerAdView);

        // The AdView is built in code so the ad unit and the adaptive size can be set at runtime
        // instead of coming from XML.
        final AdView adView = new AdView(activity);
        adView.setAdUnitId(adUnitId);

        final FrameLayout adViewContainer = bannerAdView.findViewById(R.id.adViewContainer);
        final View dividerTop = bannerAdView.findViewById(R.id.dividerTop);
        final View dividerBottom = bannerAdView.findViewById(R.id.dividerBottom);
        final LinearLayout loadingLayout = bannerAdView.findViewById(R.id.layLoadingView);
        final LinearLayout failedLayout = bannerAdView.findViewById(R.id.layFailedView);

        // adViewContainer comes from the freshly inflated layout. Clearing it makes the new AdView
        // its only child.
        adViewContainer.removeAllViews();
        adViewContainer.addView(adView);

        if (isTopShadow) {
            dividerTop.setVisibility(View.VISIBLE);
            dividerBottom.setVisibility(View.GONE);
        } else {
            dividerTop.setVisibility(View.GONE);
            dividerBottom.setVisibility(View.VISIBLE);
        }

        loadingLayout.setVisibility(View.VISIBLE);

        failedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.setVisibility(View.VISIBLE);
                failedLayout.setVisibility(View.GONE);

                adView.loadAd(initAdRequest());
            }
        });

        // The size depends on the current screen width, so it is worked out on every call instead
        // of being cached.
        final AdSize adSize = getAdaptiveBannerSize(activity);
        if (adSize != null) {
            adView.setAdSize(adSize);
        } else {
            ObLogger.error("AdvertiseHandler", "loadAdaptiveBanner: adSize getting Null.");
            bannerAdContainer.setVisibility(View.GONE);
            return;
        }

        adView.loadAd(initAdRequest());

        if (adListener != null) {
            adView.setAdListener(adListener);
        } else
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    ObLogger.info("AdvertiseHandler", "onAdLoaded()");

                    loadingLayout.setVisibility(View.GONE);
                    failedLayout.setVisibility(View.GONE);

                    if (SessionManager.getInstance().isPurchasedAdFree() || ApiConfig.hideAds)
                        bannerAdContainer.setVisibility(View.GONE);
                    else if (isRandomAnimationEnable)
                        loadRandomAnimation(adView);

                    if (adListener != null)
                        adListener.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);

                    switch (adError.getCode()) {
                        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                            ObLogger.info("AdvertiseHandler", "onAdFailedToLoad()-> ERROR_CODE_INTERNAL_ERROR");
                            bannerAdContainer.setVisibility(View.GONE);
                            break;
                        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                            ObLogger.info("AdvertiseHandler", "onAdFailedToLoad()-> ERROR_CODE_INVALID_REQUEST");
                            bannerAdContainer.setVisibility(View.GONE);
                            break;
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                            ObLogger.info("AdvertiseHandler", "onAdFailedToLoad()-> ERROR_CODE_NETWORK_ERROR");
                            bannerAdContainer.setVisibility(View.GONE);
                            break;
                        case AdRequest.ERROR_CODE_NO_FILL:
                            ObLogger.info("AdvertiseHandler", "onAdFailedToLoad()-> ERROR_CODE_NO_FILL");
                            bannerAdContainer.setVisibility(View.GONE);
                            break;
                    }

                    if (adListener != null)
                        adListener.onAdFailedToLoad(adError);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    ObLogger.info("AdvertiseHandler", "onAdOpened()");

                    if (adListener != null)
                        adListener.onAdOpened();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    ObLogger.info("AdvertiseHandler", "onAdLeftApplication()");

                    if (adListener != null)
                        adListener.onAdLeftApplication();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    ObLogger.info("AdvertiseHandler", "onAdClosed()");

                    if (adListener != null)
                        adListener.onAdClosed();
                }
            });
    }

    /**
     * This is the entry point for native slots. It hides the container when ads are suppressed and
     * otherwise passes all its arguments to refreshAd. ADS is a string resource ID for the ad
     * unit, read with getString.
     */
    public void loadNativeAd(FrameLayout nativeAdContainerView, int ADS, int view_type, boolean isRandomAnimationEnable, boolean isNeedAdRequestForPreloading) {
        ObLogger.info("AdvertiseHandler", "loadNativeAd: " + ADS);

        if (SessionManager.getInstance().isPurchasedAdFree() || ApiConfig.hideAds) {
            nativeAdContainerView.setVisibility(View.GONE);
            return;
        }

        refreshAd(nativeAdContainerView, ADS, view_type, isRandomAnimationEnable, isNeedAdRequestForPreloading);
    }

    /**
     * This preloads native ads into listUnifiedNativeAds without showing them, so a later
     * refreshAd can display one from the cache. The callback uses the same duplicate rule as
     * refreshAd: an ad equal to a cached one on headline, body, call to action, star rating,
     * price, advertiser and store replaces it, and the old ad is destroyed; otherwise the ad is
     * appended. The first ad into an empty cache is added without being queued in recentlyUpdated.
     */
    public void loadFirstNativeAd(int ADS) {
        ObLogger.info("AdvertiseHandler", "loadFirstNativeAd: ");
        AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(ADS));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                boolean isAdded = false;
                if (listUnifiedNativeAds == null || listUnifiedNativeAds.isEmpty()) {
                    ObLogger.info("AdvertiseHandler", " First Native Ad Added.");
                    listUnifiedNativeAds.add(unifiedNativeAd);
                    return;
                }

                ObLogger.info("AdvertiseHandler", " Add in to array");
                for (int i = 0; i < listUnifiedNativeAds.size(); i++) {
                    // A pair where either ad lacks a headline, body or call to action is never
                    // treated as a duplicate. An incoming ad missing any of these is therefore
                    // always appended.
                    if (listUnifiedNativeAds.get(i) == null || listUnifiedNativeAds.get(i).getHeadline() == null ||
                            listUnifiedNativeAds.get(i).getBody() == null || listUnifiedNativeAds.get(i).getCallToAction() == null ||
                            unifiedNativeAd.getHeadline() == null || unifiedNativeAd.getBody() == null || unifiedNativeAd.getCallToAction() == null) {
                        ObLogger.info("AdvertiseHandler", "UnifiedNativeAd Not Exist in List: ");
                        continue;
                    }

                    if (listUnifiedNativeAds.get(i).getHeadline().equals(unifiedNativeAd.getHeadline()) &&
                            listUnifiedNativeAds.get(i).getBody().equals(unifiedNativeAd.getBody()) &&
                            listUnifiedNativeAds.get(i).getCallToAction().equals(unifiedNativeAd.getCallToAction()) &&
                            isSameStarRating(listUnifiedNativeAds.get(i), unifiedNativeAd) &&
                            isSamePrice(listUnifiedNativeAds.get(i), unifiedNativeAd) &&
                            isSameAdvertiser(listUnifiedNativeAds.get(i), unifiedNativeAd) &&
                            isSameStore(listUnifiedNativeAds.get(i), unifiedNativeAd)) {

                        ObLogger.error("AdvertiseHandler", "UnifiedNativeAd Already Exist in List: ");

                        // The old ad is destroyed before its slot is overwritten, which frees its
                        // native resources. The slot keeps its index, so queued indexes still
                        // point at valid entries.
                        destroyAd(listUnifiedNativeAds.get(i));

                        listUnifiedNativeAds.set(i, unifiedNativeAd);

                        // The contains check keeps each index in the queue at most once, so
                        // refreshing the same ad repeatedly does not make it show repeatedly.
                        if (!recentlyUpdated.contains(i) && listUnifiedNativeAds != null && listUnifiedNativeAds.size() > 0) {
                            recentlyUpdated.add(i);
                            ObLogger.info("AdvertiseHandler", "UnifiedNativeAd recentlyUpdated recently update index : " + recentlyUpdated.toString());
                        }

                        isAdded = true;
                        break;
                    } else {
                        ObLogger.info("AdvertiseHandler", "UnifiedNativeAd Not Exist in List: ");
                    }
                }

                if (!isAdded) {
                    ObLogger.error("AdvertiseHandler", "UnifiedNativeAd Add in List ");
                    listUnifiedNativeAds.add(unifiedNativeAd);

                    if (listUnifiedNativeAds != null && listUnifiedNativeAds.size() > 0) {
                        // The appended ad sits at size - 1. For example, a cache of 2 grows to 3
                        // and index 2 is queued.
                        recentlyUpdated.add(listUnifiedNativeAds.size() - 1);
                        ObLogger.info("AdvertiseHandler", "UnifiedNativeAd recentlyUpdated recently update index : " + recentlyUpdated.toString());
                    }
                }
            }
        });

        // Video native ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                ObLogger.error("AdvertiseHandler", "UnifiedNativeAdView onAdFailedToLoad():" + adError.getCode());
                switch (adError.getCode()) {
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        ObLogger.info("AdvertiseHandler", "UnifiedNativeAdView onAdFailedToLoad()-> ERROR_CODE_NETWORK_ERROR");
                        break;
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ObLogger.info("AdvertiseHandler", "UnifiedNativeAdView onAdLoaded()");
            }


        })
                .build();

        adLoader.loadAd(initAdRequest()); // Load the Ad.
    }

    /**
     * This starts a load only when an interstitial exists and is not already loading, so repeated
     * calls do not stack requests. It runs after creation and again from onAdClosed to prepare the
     * next ad.
     */
    public void requestNewInterstitial() {
        ObLogger.error("AdvertiseHandler", "Has purchased pro? "+SessionManager.getInstance().isPurchasedAdFree());

        if (SessionManager.getInstance().isPurchasedAdFree() || ApiConfig.hideAds)
            return;

        if (mInterstitialAd != null && !mInterstitialAd.isLoading())
            mInterstitialAd.loadAd(initAdRequest());
    }

    public void setAdHandlerListener(AdEventListener adHandlerListener) {
        this.adHandlerListener = adHandlerListener;
    }

    /**
     * This does nothing unless an ad has already loaded. After showing it, it installs a listener
     * that forwards each event to adHandlerListener with adType 2, and on close requests the next
     * interstitial so one can be ready for the following call.
     */
    public void showInterstitialAd() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    ObLogger.info("AdvertiseHandler", "mInterstitialAd Loaded");
                    if (adHandlerListener != null)
                        adHandlerListener.onAdLoaded(2);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    ObLogger.error("AdvertiseHandler", "mInterstitialAd Failed to Load");
                    if (adHandlerListener != null)
                        adHandlerListener.onAdFailedToLoad(2);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    // A shown interstitial cannot be shown again, so a new load starts as soon as
                    // this one closes.
                    requestNewInterstitial();

                    ObLogger.info("AdvertiseHandler", "mInterstitialAd Closed");
                    if (adHandlerListener != null)
                        adHandlerListener.onAdClosed(2);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    ObLogger.info("AdvertiseHandler", "mInterstitialAd Opened");
                    if (adHandlerListener != null)
                        adHandlerListener.onAdOpened(2);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    ObLogger.info("AdvertiseHandler", "mInterstitialAd Left Application");
                    if (adHandlerListener != null)
                        adHandlerListener.onAdLeftApplication(2);
                }
            });
        }
    }

    /**
     * This fills frameLayout in two stages. First it inflates an in-house layout for the type and
     * binds a random app from appList, or hides the frame when there are no apps. Then, unless
     * isNeedAdRequestForPreloading is set, it replaces that layout with a cached native ad: the
     * head of recentlyUpdated if valid, otherwise a random entry. A new native request is sent on
     * every call, and its result goes into the cache; it is shown directly only when the cache was
     * empty.
     */
    public void refreshAd(final FrameLayout frameLayout, final int ads, final int nativeAdType, final boolean animationEnable, boolean isNeedAdRequestForPreloading) {
        ObLogger.info("AdvertiseHandler", "refreshAd: " + ads +"\tnativeAdType: "+nativeAdType);
        if (!AppIntentUtils.isActivityAlive(context) || frameLayout == null)
            return;

        // Type 1 gets the small in-house layout, type 3 the large one, and every other type the
        // default layout.
        int layoutId = R.layout.ad_content_native;

        switch (nativeAdType) {
            case 1:
                layoutId = R.layout.ad_home_native_small;
                break;
            case 3:
                layoutId = R.layout.ad_home_content_native_comman;
                break;
        }

        if (layoutId != 0) {
            try {
                frameLayout.removeAllViews();
                View adView = context.getLayoutInflater().inflate(layoutId, null);
                frameLayout.addView(adView);

                // This covers an empty snapshot from the constructor by copying InHouseAdManager's
                // list again.
                if (appList != null && appList.isEmpty()) {
                    appList.addAll(InHouseAdManager.getInstance().getAppList());
                }

                if (appList != null && appList.size() > 0 && appList.get(0) != null) {

                    ObLogger.info("AdvertiseHandler","refreshAd 1 : appList size : "+appList.size());

                    // Shuffling in place makes index 0 a random app on each refresh. The order of
                    // the shared list also changes for later callers.
                    Collections.shuffle(appList);

                    // Only types 1 and 3 have in-house binders. Any other type shows the inflated
                    // layout unbound, but the frame is still made visible.
                    switch (nativeAdType) {
                        case 1:
                            bindSmallAppAd(adView, appList.get(0), animationEnable);
                            break;

                        case 3:
                            bindLargeAppAd(adView, appList.get(0), animationEnable);
                            break;
                    }

                    frameLayout.setVisibility(View.VISIBLE);
                } else {
                    ObLogger.info("AdvertiseHandler","refreshAd 2 : appList size : 0");
                    frameLayout.setVisibility(View.GONE);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        try {
            // Cached ads are shown only when this flag is off; a native ad request is sent either way.
            // Cached ads win over the in-house placeholder because populateNativeAd removes every
            // child of the frame before adding its own view.
            if (!isNeedAdRequestForPreloading && listUnifiedNativeAds != null && !listUnifiedNativeAds.isEmpty()) {
                ObLogger.info("AdvertiseHandler", "UnifiedNativeAd List Size : " + listUnifiedNativeAds.size());

                // The head of the queue is used only while it is still a valid index. For example,
                // queue [3] with a cache of 4 shows index 3 and removes it. An out-of-range head
                // is not removed, and a random entry is shown instead.
                if (recentlyUpdated != null && recentlyUpdated.size() > 0 && listUnifiedNativeAds.size() > recentlyUpdated.get(0)) {
                    ObLogger.info("AdvertiseHandler", "UnifiedNativeAd recentlyUpdated Before Selection : " + recentlyUpdated.toString());
                    populateNativeAd(frameLayout, listUnifiedNativeAds.get(recentlyUpdated.get(0)), nativeAdType, animationEnable);
                    recentlyUpdated.remove(0);
                    ObLogger.info("AdvertiseHandler", "UnifiedNativeAd recentlyUpdated After Selection : " + recentlyUpdated.toString());
                } else {
                    // This gives a random index in [0, size - 1], which is always 0 when the cache
                    // holds one ad.
                    int randomIndex = getRandomInt(0, listUnifiedNativeAds.size() - 1);
                    populateNativeAd(frameLayout, listUnifiedNativeAds.get(randomIndex), nativeAdType, animationEnable);
                }
            }


            // This request is sent even when a cached ad was just shown, so the cache keeps
            // growing or refreshing for the next call.
            AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(ads));

            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    boolean isAdded = false;

                    // A null ad is ignored and leaves the cache and frame untouched.
                    if (unifiedNativeAd == null)
                        return;

                    // With an empty cache, the new ad is cached and shown right away without being
                    // queued. This is the only path where this request's result reaches
                    // frameLayout directly.
                    if (listUnifiedNativeAds == null || listUnifiedNativeAds.isEmpty()) {
                        ObLogger.info("AdvertiseHandler", " First Native Ad");
                        listUnifiedNativeAds.add(unifiedNativeAd);
                        populateNativeAd(frameLayout, unifiedNativeAd, nativeAdType, animationEnable);
                        return;
                    }

                    ObLogger.info("AdvertiseHandler", " Add in to array");
                    for (int i = 0; i < listUnifiedNativeAds.size(); i++) {

                        // This uses the same rule as in loadFirstNativeAd: a pair missing a
                        // headline, body or call to action is never a duplicate, so the ad ends up
                        // appended.
                        if (listUnifiedNativeAds.get(i) == null || listUnifiedNativeAds.get(i).getHeadline() == null ||
                                listUnifiedNativeAds.get(i).getBody() == null || listUnifiedNativeAds.get(i).getCallToAction() == null ||
                                unifiedNativeAd.getHeadline() == null || unifiedNativeAd.getBody() == null || unifiedNativeAd.getCallToAction() == null) {
                            ObLogger.info("AdvertiseHandler", "UnifiedNativeAd Not Exist in List: ");
                            continue;
                        }

                        if (listUnifiedNativeAds.get(i).getHeadline().equals(unifiedNativeAd.getHeadline()) &&
                                listUnifiedNativeAds.get(i).getBody().equals(unifiedNativeAd.getBody()) &&
                                listUnifiedNativeAds.get(i).getCallToAction().equals(unifiedNativeAd.getCallToAction()) &&
                                isSameStarRating(listUnifiedNativeAds.get(i), unifiedNativeAd) &&
                                isSamePrice(listUnifiedNativeAds.get(i), unifiedNativeAd) &&
                                isSameAdvertiser(listUnifiedNativeAds.get(i), unifiedNativeAd) &&
                                isSameStore(listUnifiedNativeAds.get(i), unifiedNativeAd)) {

                            ObLogger.error("AdvertiseHandler", "UnifiedNativeAd Already Exist in List: ");

                            // The old ad is destroyed before its slot is overwritten, and its
                            // index is queued so the replacement is shown first on a later
                            // refresh.
                            destroyAd(listUnifiedNativeAds.get(i));

                            listUnifiedNativeAds.set(i, unifiedNativeAd);

                            if (!recentlyUpdated.contains(i) && listUnifiedNativeAds != null && listUnifiedNativeAds.size() > 0) {
                                recentlyUpdated.add(i);
                                ObLogger.info("AdvertiseHandler", "UnifiedNativeAd recentlyUpdated recently update index : " + recentlyUpdated.toString());
                            }

                            isAdded = true;
                            break;
                        } else {
                            ObLogger.info("AdvertiseHandler", "UnifiedNativeAd Not Exist in List: ");
                        }
                    }

                    if (!isAdded) {
                        ObLogger.error("AdvertiseHandler", "UnifiedNativeAd Add in List ");
                        listUnifiedNativeAds.add(unifiedNativeAd);

                        if (listUnifiedNativeAds != null && listUnifiedNativeAds.size() > 0) {
                            // The new entry's index is size - 1 after the add, and it joins the
                            // end of the queue.
                            recentlyUpdated.add(listUnifiedNativeAds.size() - 1);
                            ObLogger.info("AdvertiseHandler", "UnifiedNativeAd recentlyUpdated recently update index : " + recentlyUpdated.toString());
                        }
                    }
                }
            });

            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    ObLogger.error("AdvertiseHandler", "UnifiedNativeAdView onAdFailedToLoad():" + adError.getCode());

                    switch (adError.getCode()) {
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                            ObLogger.info("AdvertiseHandler", "UnifiedNativeAdView onAdFailedToLoad()-> ERROR_CODE_NETWORK_ERROR");
                            break;
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    ObLogger.info("AdvertiseHandler", "UnifiedNativeAdView onAdLoaded()");
                }
            })
                    .build();

            adLoader.loadAd(initAdRequest()); // Load the Ad.
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * This inflates the UnifiedNativeAdView layout chosen by getNativeLayoutId, binds it with
     * bindNativeAdByType and makes it the frame's only child. The layout and the binder have to
     * match, and both are chosen from the same type and advertiser flag. Any Throwable, such as a
     * failed cast or view lookup inside a binder, hides the frame instead of propagating.
     */
    public final void populateNativeAd(final FrameLayout frameLayout, final UnifiedNativeAd unifiedNativeAd, int nativeAdType, boolean animationEnable) {
        try {
            boolean isAdvertiserMissing = isAdvertiserMissing(unifiedNativeAd);
            int layoutId = getNativeLayoutId(nativeAdType,isAdvertiserMissing);

            UnifiedNativeAdView nativeAdView = (UnifiedNativeAdView) context.getLayoutInflater().inflate(layoutId, null);

            bindNativeAdByType(nativeAdType,isAdvertiserMissing, unifiedNativeAd, nativeAdView, animationEnable);

            // Place the AdView into the parent.
            frameLayout.removeAllViews();
            frameLayout.addView(nativeAdView);
            frameLayout.setVisibility(View.VISIBLE);

        } catch (Throwable e) {
            frameLayout.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * This does nothing for null and otherwise destroys one ad's native resources. The caller has
     * to overwrite or remove the list entry afterwards, as both native callbacks do with set.
     */
    public final void destroyAd(UnifiedNativeAd unifiedNativeAd) {
        if (unifiedNativeAd != null) {
            unifiedNativeAd.destroy();

            ObLogger.error("AdvertiseHandler", "UnifiedNativeAd: Single Ad Destroy Successfully.");
        }
    }

    /**
     * Equality that tolerates null: two nulls match, exactly one null does not, and otherwise
     * equals decides. isSameAdvertiser, isSamePrice and isSameStarRating follow the same rule.
     */
    public final boolean isSameStore(UnifiedNativeAd list, UnifiedNativeAd imported) {
        if (list.getStore() == null && imported.getStore() == null)
            return true;
        else if (list.getStore() != null && imported.getStore() != null)
            return list.getStore().equals(imported.getStore());

        return false;
    }

    public final boolean isSameAdvertiser(UnifiedNativeAd list, UnifiedNativeAd imported) {
        if (list.getAdvertiser() == null && imported.getAdvertiser() == null)
            return true;
        else if (list.getAdvertiser() != null && imported.getAdvertiser() != null)
            return list.getAdvertiser().equals(imported.getAdvertiser());

        return false;
    }

    public final boolean isSamePrice(UnifiedNativeAd list, UnifiedNativeAd imported) {
        if (list.getPrice() == null && imported.getPrice() == null)
            return true;
        else if (list.getPrice() != null && imported.getPrice() != null)
            return list.getPrice().equals(imported.getPrice());

        return false;
    }

    /**
     * Star ratings are Double values compared with equals, so 4.5 matches 4.5 but not 4.4999.
     */
    public final boolean isSameStarRating(UnifiedNativeAd list, UnifiedNativeAd imported) {
        if (list.getStarRating() == null && imported.getStarRating() == null)
            return true;
        else if (list.getStarRating() != null && imported.getStarRating() != null)
            return list.getStarRating().equals(imported.getStarRating());

        return false;
    }

    /**
     * This returns false for a null ad, so a null ad counts as having an advertiser.
     */
    public final boolean isAdvertiserMissing(UnifiedNativeAd unifiedNativeAd) {
        return unifiedNativeAd != null && unifiedNativeAd.getAdvertiser() == null;
    }
    /**
     * This picks the layout for populateNativeAd. Type 1 depends on the advertiser flag: a missing
     * advertiser gives ad_install_native_small and a present one gives ad_content_native_small.
     * Type 3 always gets ad_content_native_comman, and every other type the default layout.
     */
    public final int getNativeLayoutId(int nativeAdType,boolean isAdvertiserMissing) {
        int layoutId = R.layout.ad_content_native;
        switch (nativeAdType) {
            case 1:
                layoutId =isAdvertiserMissing ? R.layout.ad_install_native_small : R.layout.ad_content_native_small;
                break;
            case 3:
                layoutId = R.layout.ad_content_native_comman;
                break;
        }
        return layoutId;
    }
    /**
     * This pairs with getNativeLayoutId. Type 1 without an advertiser binds through
     * bindSmallNativeAd, type 1 with an advertiser binds through bindInstallNativeAd, and type 3
     * uses bindContentNativeAd in both branches. Any other type gets no binding, so the view is
     * added with no native ad attached.
     */
    public final void bindNativeAdByType(int nativeAdType, boolean isAdvertiserMissing, UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView nativeAdView, boolean animationEnable) {
        switch (nativeAdType) {
            case 1:
                if (isAdvertiserMissing) {
                    bindSmallNativeAd(unifiedNativeAd, nativeAdView, animationEnable);
                } else {
                    bindInstallNativeAd(unifiedNativeAd, nativeAdView, animationEnable);
                }
                break;

            case 3:
                if (isAdvertiserMissing) {
                    bindContentNativeAd(unifiedNativeAd, nativeAdView, animationEnable);
                }else {
                    bindContentNativeAd(unifiedNativeAd, nativeAdView, animationEnable);
                }
                break;
        }
    }


    /**
     * This binds the large layout: media, headline, body, call to action, icon, price, store and
     * stars. Optional assets that are null are set to GONE so the layout closes up around them.
     * setNativeAd is called last, after every asset view is registered and filled, which is the
     * order the SDK needs to track clicks and impressions.
     */
    public final void bindContentNativeAd(UnifiedNativeAd unifiedNativeAd, final UnifiedNativeAdView adView, boolean animationEnable) {

        // This registers video lifecycle callbacks, and onVideoEnd only calls the default
        // implementation.
        VideoController vc = unifiedNativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ProgressBar progressBar = adView.findViewById(R.id.progressBar);
        adView.setMediaView(mediaView);

        adView.setHeadlineView(adView.findViewById(R.id.ad_text_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_text_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_text_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));

        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());

        // The progress bar is hidden at once because native assets arrive already loaded.
        progressBar.setVisibility(View.GONE);

        if (unifiedNativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    unifiedNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(unifiedNativeAd.getPrice());
        }

        // The store view is an ImageView with a fixed drawable. Only whether a store value exists
        // matters here, not its text.
        if (unifiedNativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((ImageView) adView.getStoreView()).setImageResource(R.drawable.ic_google_play);
        }

        if (unifiedNativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(unifiedNativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (animationEnable)
            playRandomAnimation(adView);

        adView.setNativeAd(unifiedNativeAd);
    }

    /**
     * This binds a compact layout with icon, headline, body, advertiser and call to action; it has
     * no media, price, store or star views. A missing icon makes the icon INVISIBLE, so it keeps
     * its space, and hides the logo container around it.
     */
    public final void bindInstallNativeAd(UnifiedNativeAd unifiedNativeAd, final UnifiedNativeAdView adView, boolean animationEnable) {

        RelativeLayout layNativeLogo = adView.findViewById(R.id.layNativeLogo);

        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setHeadlineView(adView.findViewById(R.id.ad_text_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_text_body));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_text_advertiser));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());

        if (unifiedNativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
            layNativeLogo.setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    unifiedNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
            layNativeLogo.setVisibility(View.VISIBLE);
        }

        // The advertiser text collapses with GONE when it is absent.
        if (unifiedNativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        if (animationEnable)
            playRandomAnimation(adView);

        adView.setNativeAd(unifiedNativeAd);
    }

    /**
     * This binds headline, icon, stars, store and call to action, with no body. Missing stars or
     * store are set INVISIBLE rather than GONE, so their space stays in the row.
     */
    public final void bindSmallNativeAd(UnifiedNativeAd unifiedNativeAd, final UnifiedNativeAdView adView, boolean animationEnable) {

        RelativeLayout layNativeLogo = adView.findViewById(R.id.layNativeLogo);
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setHeadlineView(adView.findViewById(R.id.ad_text_headline));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());

        if (unifiedNativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
            layNativeLogo.setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    unifiedNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
            layNativeLogo.setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(unifiedNativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((ImageView) adView.getStoreView()).setImageResource(R.drawable.ic_google_play);
        }

        if (animationEnable)
            playRandomAnimation(adView);

        adView.setNativeAd(unifiedNativeAd);
    }

    /**
     * This fills the small in-house layout from an AppModel and loads the logo through
     * ConfigManager, showing the progress bar until the image succeeds or fails. Each clickable
     * view gets its own AdClickListener with the app's ID and URL. Both Glide callbacks return
     * false so Glide still handles the result in its default way.
     */
    public final void bindSmallAppAd(View adLayoutView, AppModel appModel, boolean animationEnable) {

        ProgressBar ad_progress_bar = adLayoutView.findViewById(R.id.progressBar);
        ImageView ad_app_icon = adLayoutView.findViewById(R.id.ad_app_icon);
        TextView ad_text_headline = adLayoutView.findViewById(R.id.ad_text_headline);
        TextView ad_text_body = adLayoutView.findViewById(R.id.ad_text_body);
        Button ad_call_to_action = adLayoutView.findViewById(R.id.ad_call_to_action);

        ad_text_headline.setText(appModel.getName());
        ad_text_body.setText(appModel.getAppDescription());

        ad_progress_bar.setVisibility(View.VISIBLE);
        new ConfigManager(context).loadImage(ad_app_icon, appModel.getAppLogoThumbnailImg(),
                new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                     boolean isFirstResource) {
                        ad_progress_bar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                     DataSource dataSource, boolean isFirstResource) {
                        ad_progress_bar.setVisibility(View.GONE);
                        return false;
                    }
                });

        ad_text_headline.setOnClickListener(new AdClickListener(appModel.getAdsId() , appModel.getUrl()));
        ad_app_icon.setOnClickListener(new AdClickListener(appModel.getAdsId() , appModel.getUrl()));
        ad_text_body.setOnClickListener(new AdClickListener(appModel.getAdsId() , appModel.getUrl()));
        ad_call_to_action.setOnClickListener(new AdClickListener(appModel.getAdsId() , appModel.getUrl()));

        if (animationEnable)
            playAnimation(adLayoutView, true);

    }

    /**
     * This fills the large in-house layout from an AppModel. The star, price and store views in
     * that layout are hidden because AppModel supplies none of them. The icon and the feature
     * graphic load separately at IMMEDIATE priority, each with its own progress bar, and a failed
     * load hides its image view.
     */
    public final void bindLargeAppAd(View adLayoutView, AppModel appModel, boolean animationEnable) {

        ProgressBar ad_progress_bar = adLayoutView.findViewById(R.id.progressBar);
        ProgressBar ad_progress_bar_banner = adLayoutView.findViewById(R.id.progressBarBanner);
        ImageView ad_app_icon = adLayoutView.findViewById(R.id.ad_app_icon);
        ImageView image_adView = adLayoutView.findViewById(R.id.ad_image);
        TextView ad_text_headline = adLayoutView.findViewById(R.id.ad_text_headline);
        TextView ad_text_body = adLayoutView.findViewById(R.id.ad_text_body);
        Button ad_call_to_action = adLayoutView.findViewById(R.id.ad_call_to_action);

        adLayoutView.findViewById(R.id.ad_stars).setVisibility(View.GONE);
        adLayoutView.findViewById(R.id.ad_text_price).setVisibility(View.GONE);
        adLayoutView.findViewById(R.id.ad_store).setVisibility(View.GONE);

        ad_progress_bar.setVisibility(View.VISIBLE);
        new ConfigManager(context).loadImage(ad_app_icon,  appModel.getAppLogoThumbnailImg(),
                new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                     boolean isFirstResource) {
                        ad_progress_bar.setVisibility(View.GONE);
                        ad_app_icon.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                     DataSource dataSource, boolean isFirstResource) {
                        ad_progress_bar.setVisibility( View.GONE);
                        ad_app_icon.setVisibility(View.VISIBLE);
                        return false;
                    }
                }, Priority.IMMEDIATE);

        String featureGraphicUrl = null;

        // Content type 2 uses the GIF feature graphic; any other or null type uses the compressed
        // image. A null or empty URL leaves featureGraphicUrl null, and it is still passed to
        // loadImage.
        if (appModel.getContentType() != null && appModel.getContentType() == 2) {
            if (appModel.getFeatureGraphicGif() != null && appModel.getFeatureGraphicGif().length() > 0) {
                featureGraphicUrl = appModel.getFeatureGraphicGif();
            }
        } else {
            if (appModel.getFgCompressedImg() != null && appModel.getFgCompressedImg().length() > 0) {
                featureGraphicUrl = appModel.getFgCompressedImg();
            }
        }

        ad_progress_bar_banner.setVisibility(View.VISIBLE);

        new ConfigManager(context).loadImage(image_adView,  featureGraphicUrl,
                new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                     boolean isFirstResource) {
                        image_adView.setVisibility(View.GONE);
                        ad_progress_bar_banner.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                     DataSource dataSource, boolean isFirstResource) {
                        ad_progress_bar_banner.setVisibility(View.GONE);
                        image_adView.setVisibility(View.VISIBLE);
                        return false;
                    }
                }, Priority.IMMEDIATE);

        ad_text_headline.setText(appModel.getName());
        ad_text_body.setText(appModel.getAppDescription());

        // The headline is capped at 2 lines and the body at 3, each ending with an ellipsis, so
        // long text cannot stretch the card.
        ad_text_headline.setMaxLines(2);
        ad_text_headline.setEllipsize(TextUtils.TruncateAt.END);

        ad_text_body.setMaxLines(3);
        ad_text_body.setEllipsize(TextUtils.TruncateAt.END);

        ad_text_headline.setOnClickListener(new AdClickListener(appModel.getAdsId() , appModel.getUrl()));
        ad_text_body.setOnClickListener(new AdClickListener(appModel.getAdsId() , appModel.getUrl()));
        ad_app_icon.setOnClickListener(new AdClickListener(appModel.getAdsId() , appModel.getUrl()));
        image_adView.setOnClickListener(new AdClickListener(appModel.getAdsId() , appModel.getUrl()));
        ad_call_to_action.setOnClickListener(new AdClickListener(appModel.getAdsId() , appModel.getUrl()));

        if (animationEnable)
            playAnimation(adLayoutView, true);

    }

    /**
     * This opens the app's URL and reports the click to InHouseAdManager with the app's ID. Inner
     * class, so it uses the outer Activity.
     */
    public class AdClickListener implements View.OnClickListener {

        public String adsUrl = "";
        public int adsId = 0;

        public AdClickListener(int adsId, String adsUrl) {
            this.adsUrl = adsUrl;
            this.adsId = adsId;
        }

        @Override
        public void onClick(View view) {
            // Only these five view IDs react; a click on any other view does nothing.
            switch (view.getId()) {
                case R.id.ad_app_icon:
                case R.id.ad_image:
                case R.id.ad_text_headline:
                case R.id.ad_text_body:
                case R.id.ad_call_to_action:
                    AppIntentUtils.openWebLink(context, adsUrl);
                    InHouseAdManager.getInstance().trackClick(adsId , 5, false);
                    break;
            }
        }
    }

    /**
     * isRandom true picks one of cases 5 to 12, which run for 700 ms with 1 or 2 repeats; false
     * picks cases 1 to 4, which repeat forever at 1350 ms. Both in-house binders pass true.
     * Exceptions from the animation library are caught and printed.
     */
    public final void playAnimation(View adLayoutView, boolean isRandom) {

        try {
            int ranNo = isRandom ? getRandomInt(5, 12) : getRandomInt(1, 4);
            switch (ranNo) {
                case 1:
                    YoYo.with(Techniques.Flash).duration(1350).repeat(YoYo.INFINITE).playOn(adLayoutView);
                    break;
                case 2:
                    YoYo.with(Techniques.FadeIn).duration(1350).repeat(YoYo.INFINITE).playOn(adLayoutView);
                    break;
                case 3:
                    YoYo.with(Techniques.Shake).duration(1350).repeat(YoYo.INFINITE).playOn(adLayoutView);
                    break;
                case 4:
                    YoYo.with(Techniques.BounceIn).duration(1350).repeat(YoYo.INFINITE).playOn(adLayoutView);
                    break;
                case 5:
                    YoYo.with(Techniques.Flash).duration(700).repeat(1).playOn(adLayoutView);
                    break;
                case 6:
                    YoYo.with(Techniques.FadeIn).duration(700).repeat(2).playOn(adLayoutView);
                    break;
                case 7:
                    YoYo.with(Techniques.Landing).duration(700).repeat(1).playOn(adLayoutView);
                    break;
                case 8:
                    YoYo.with(Techniques.FlipInX).duration(700).repeat(1).playOn(adLayoutView);
                    break;
                case 9:
                    YoYo.with(Techniques.Shake).duration(700).repeat(2).playOn(adLayoutView);
                    break;
                case 10:
                    YoYo.with(Techniques.BounceIn).duration(700).repeat(2).playOn(adLayoutView);
                    break;
                case 11:
                    YoYo.with(Techniques.RubberBand).duration(700).repeat(2).playOn(adLayoutView);
                    break;
                case 12:
                    YoYo.with(Techniques.StandUp).duration(700).repeat(2).playOn(adLayoutView);
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * This picks one of eight short effects with equal chance through getRandomInt(1, 8). It uses
     * the same set as loadRandomAnimation, typed for native ad views.
     */
    public final void playRandomAnimation(UnifiedNativeAdView nativeAdView) {

        try {
            int ranNo = getRandomInt(1, 8);
            switch (ranNo) {
                case 1:
                    YoYo.with(Techniques.Flash).duration(700).repeat(1).playOn(nativeAdView);
                    break;
                case 2:
                    YoYo.with(Techniques.FadeIn).duration(700).repeat(2).playOn(nativeAdView);
                    break;
                case 3:
                    YoYo.with(Techniques.Landing).duration(700).repeat(1).playOn(nativeAdView);
                    break;
                case 4:
                    YoYo.with(Techniques.FlipInX).duration(700).repeat(1).playOn(nativeAdView);
                    break;
                case 5:
                    YoYo.with(Techniques.Shake).duration(700).repeat(2).playOn(nativeAdView);
                    break;
                case 6:
                    YoYo.with(Techniques.BounceIn).duration(700).repeat(2).playOn(nativeAdView);
                    break;
                case 7:
                    YoYo.with(Techniques.RubberBand).duration(700).repeat(2).playOn(nativeAdView);
                    break;
                case 8:
                    YoYo.with(Techniques.StandUp).duration(700).repeat(2).playOn(nativeAdView);
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The built-in banner listeners call this after a successful load when random animation is
     * enabled.
     */
    public void loadRandomAnimation(View adView) {

        try {
            int ranNo = getRandomInt(1, 8);
            switch (ranNo) {
                case 1:
                    YoYo.with(Techniques.Flash).duration(700).repeat(1).playOn(adView);
                    break;
                case 2:
                    YoYo.with(Techniques.FadeIn).duration(700).repeat(2).playOn(adView);
                    break;
                case 3:
                    YoYo.with(Techniques.Landing).duration(700).repeat(1).playOn(adView);
                    break;
                case 4:
                    YoYo.with(Techniques.FlipInX).duration(700).repeat(1).playOn(adView);
                    break;
                case 5:
                    YoYo.with(Techniques.Shake).duration(700).repeat(2).playOn(adView);
                    break;
                case 6:
                    YoYo.with(Techniques.BounceIn).duration(700).repeat(2).playOn(adView);
                    break;
                case 7:
                    YoYo.with(Techniques.RubberBand).duration(700).repeat(2).playOn(adView);
                    break;
                case 8:
                    YoYo.with(Techniques.StandUp).duration(700).repeat(2).playOn(adView);
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // returns a random generated integer between min and max value
    public static int getRandomInt(int min, int max) {
        // Both ends are included: nextInt(max - min + 1) gives 0 to max - min, and min is then
        // added. For (5, 12), nextInt(8) gives 0 to 7, so the result is 5 to 12. A new Random is
        // created on each call, and max must be at least min or nextInt throws.
        Random random = new Random();
        return random.nextInt((max - min) + 1) + min;
    }

    /*Get adaptive banner size for the width of the device.*/
    public final AdSize getAdaptiveBannerSize(final Activity activity) {
        // This returns null for a dead Activity or a missing WindowManager, and loadAdaptiveBanner
        // then hides its container.
        if (!AppIntentUtils.isActivityAlive(activity))
            return null;

        WindowManager windowManager = activity.getWindowManager();
        if (windowManager == null)
            return null;

        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // The screen width is converted to dp because the SDK takes dp. For example, 1080 px at
        // density 2.75 gives 392.7, which is truncated to 392. The full display width is used, not
        // the container's width.
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The SDK chooses the banner height for this width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) (widthPixels / density));
    }

    /**
     * This destroys every cached native ad, then empties the cache and the index queue together,
     * so no stale index is left behind. It does nothing when the cache is already empty.
     */
    public void destroyNativeAds() {
        if (listUnifiedNativeAds != null && listUnifiedNativeAds.size() > 0) {
            for (UnifiedNativeAd unifiedNativeAd : listUnifiedNativeAds) {
                if (unifiedNativeAd != null) {
                    unifiedNativeAd.destroy();

                    ObLogger.error("AdvertiseHandler", "UnifiedNativeAd: Native Ad Destroy Successfully.");
                }
            }
            listUnifiedNativeAds.clear();
            recentlyUpdated.clear();
        }
    }


    /**
     * These are the interstitial callbacks; showInterstitialAd always passes 2 as adType.
     */
    public interface AdEventListener {
        void onAdLoaded(int adType);

        void onAdFailedToLoad(int adType);

        void onAdClosed(int adType);

        void onAdOpened(int adType);

        void onAdLeftApplication(int adType);
    }

    /**
     * This is raised when the user picks the ad-free option in the consent form.
     */
    public interface AdFreeListener {
        void onUserPrefersAdFree();
    }

}
