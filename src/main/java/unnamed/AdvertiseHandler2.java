/*
 * Shows ads inside an Android Activity: native ads and banners from the Google Mobile Ads SDK,
 * in-house app promotions taken from AdConfig's app list, and one interstitial, with each entry
 * point checking AdConfig's ad-free flag before it does anything. Native ads fetched by AdLoader
 * go into the shared cache listUnifiedNativeAds, where an ad equal to a cached one replaces it in
 * place. recentlyUpdated is a queue of cache indexes whose ads have not been shown yet. refreshAd
 * first fills its container with an in-house app ad, then covers it with a cached native ad and
 * starts a new request. Banners are inflated from a shared layout, requested through initAdRequest
 * and may be given a random YoYo animation. initInterstitialAdd must run before
 * showInterstitialAd, which forwards the interstitial's events to an optional AdHandlerListener.
 */
package unnamed;

import android.app.Activity;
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
import unnamed.GlideException;
import unnamed.RequestListener;
import unnamed.Target;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * One instance is tied to one Activity and holds mutable public state (the app list, the native ad
 * cache and its queue, the interstitial), which the ad loaders' callbacks change after the calls
 * that started them have returned.
 */
public class AdvertiseHandler2 implements Serializable {

    /**
     * Static, so every instance shares it; initAdRequest passes the whole list to
     * RequestConfiguration.setTestDeviceIds on each call, and the Mobile Ads SDK then serves test
     * ads to any device whose ID is in the list.
     */
    public static ArrayList<String> testDeviceList = new ArrayList<>();

    static {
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
        testDeviceList.add("B82C8F07461D1A54021708375AA5DD97");
    }

    public Activity context;
    public final String CONSENT_INFORMATION_TEST_ID = "95B6F3AE302331936974FD9D33C61915";

    /**
     * In-house apps to promote. The constructor fills it from AdConfig, and refreshAd refills it
     * when it is empty and shuffles it in place, so the order changes on each refresh.
     */
    public ArrayList<AppModel> appList = new ArrayList<>();
    /**
     * Cache of loaded native ads. An index stays valid until destroyNativeAds clears the list,
     * because ads are only appended or replaced at the same position, never removed one by one.
     */
    public ArrayList<UnifiedNativeAd> listUnifiedNativeAds = new ArrayList<>();
    /**
     * FIFO queue of listUnifiedNativeAds indexes that were added or replaced and not shown yet;
     * refreshAd takes the head, and the loaders avoid queueing an index that is already present.
     */
    public ArrayList<Integer> recentlyUpdated = new ArrayList<>();

    /**
     * May be null; only the interstitial's listener reports to it, and each call checks for null
     * first.
     */
    public AdHandlerListener adHandlerListener;
    /**
     * Null until initInterstitialAdd runs, and whenever AdConfig reports ad-free at that time;
     * every method that uses it checks for null.
     */
    public InterstitialAd mInterstitialAd;

    /**
     * These three values choose a layout and a populate method in showNativeAd and refreshAd; any
     * other value falls to the default branch, which uses the medium content layout.
     */
    public static final int CONST_NATIVE_AD_TYPE_SMALL = 1;
    public static final int CONST_NATIVE_AD_TYPE_MEDIUM = 2;
    public static final int CONST_NATIVE_AD_TYPE_LARGE = 3;

    /**
     * Keeps the Activity for layout inflation, AdLoader, InterstitialAd and URL opening, and
     * starts appList as a copy of AdConfig's current app list; clear() runs first so appList holds
     * only that copy.
     */
    public AdvertiseHandler2(Activity context) {
        this.context = context;
        this.appList.clear();
        this.appList.addAll(AdConfig.getInstance().getAppList());
        String logMessage = "AdvertiseHandler: " + testDeviceList.toString();
    }

    /**
     * True only when an ad is present and has no advertiser text. A null ad gives false, so
     * showNativeAd treats it as an ad that has an advertiser.
     */
    public final boolean isMissingAdvertiser(final UnifiedNativeAd nativeAd) {
        return nativeAd != null && nativeAd.getAdvertiser() == null;
    }

    /**
     * Only the small type depends on the advertiser: a missing advertiser picks the install
     * layout, otherwise the small content layout. Medium and large get the same layout for both
     * values of the flag, and an unknown type, for example 7, gets the medium content layout.
     */
    public final int getNativeLayoutId(int nativeAdType, boolean isMissingAdvertiser) {
        switch (nativeAdType) {
            case CONST_NATIVE_AD_TYPE_SMALL :
                return isMissingAdvertiser ? R.layout.obaudiopicker_ad_install_native_small : R.layout.obaudiopicker_ad_content_native_small;
            case CONST_NATIVE_AD_TYPE_MEDIUM :
                return isMissingAdvertiser ? R.layout.obaudiopicker_ad_content_native : R.layout.obaudiopicker_ad_content_native;
            case CONST_NATIVE_AD_TYPE_LARGE :
                return isMissingAdvertiser ? R.layout.obaudiopicker_ad_content_native_comman : R.layout.obaudiopicker_ad_content_native_comman;
            default:
                return R.layout.obaudiopicker_ad_content_native;
        }
    }

    /**
     * Must be given the same type and flag that getNativeLayoutId received, because each populate
     * method looks up view ids of its layout: a small ad with no advertiser is filled by
     * populateContentAdView, a small ad with one by populateAdvertiserAdView, and every other type
     * by populateLargeAdView.
     */
    public final void populateNativeAdView(int nativeAdType, boolean isMissingAdvertiser, UnifiedNativeAd nativeAd, UnifiedNativeAdView adView, boolean isAnimation) {
        switch (nativeAdType) {
            case CONST_NATIVE_AD_TYPE_SMALL :
                if (isMissingAdvertiser) {
                    populateContentAdView(nativeAd, adView, isAnimation);
                }  else {
                    populateAdvertiserAdView(nativeAd, adView, isAnimation);
                }
                break;
            case CONST_NATIVE_AD_TYPE_MEDIUM :
                populateLargeAdView(nativeAd, adView, isAnimation);
                break;
            case CONST_NATIVE_AD_TYPE_LARGE :
                if (isMissingAdvertiser) {

                    populateLargeAdView(nativeAd, adView, isAnimation);

                }  else {
                    populateLargeAdView(nativeAd, adView, isAnimation);
                }
                break;
            default:
                populateLargeAdView(nativeAd, adView, isAnimation);
                break;
        }
    }

    /**
     * Picks one of eight one-shot animations at random. nextInt(8 - 1 + 1) yields 0 to 7 and
     * adding 1 gives 1 to 8, so every case is reachable and the default branch is never taken.
     */
    public final void playRandomAnimation(UnifiedNativeAdView adView) {
        try {
            int i = 0;
            int min = 1;
            int max = 8;

            Random r = new Random();
            i = r.nextInt((max - min) + 1) + min;

            switch (i) {
                case 1:
                    YoYo.with(Techniques.Flash)
                            .duration(700)
                            .repeat(1)
                            .playOn(adView);
                    break;
                case 2:
                    YoYo.with(Techniques.FadeIn)
                            .duration(700)
                            .repeat(2)
                            .playOn(adView);
                    break;
                case 3:
                    YoYo.with(Techniques.Landing)
                            .duration(700)
                            .repeat(1)
                            .playOn(adView);
                    break;
                case 4:
                    YoYo.with(Techniques.FlipInX)
                            .duration(700)
                            .repeat(1)
                            .playOn(adView);
                    break;
                case 5:
                    YoYo.with(Techniques.Shake)
                            .duration(700)
                            .repeat(2)
                            .playOn(adView);
                    break;
                case 6:
                    YoYo.with(Techniques.BounceIn)
                            .duration(700)
                            .repeat(2)
                            .playOn(adView);
                    break;
                case 7:
                    YoYo.with(Techniques.RubberBand)
                            .duration(700)
                            .repeat(2)
                            .playOn(adView);
                    break;
                case 8:
                    YoYo.with(Techniques.StandUp)
                            .duration(700)
                            .repeat(2)
                            .playOn(adView);
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag selects the range of animation cases: true gives 5 to 12, the same short 700 ms
     * effects as playRandomAnimation, while false gives 1 to 4, the looping 1350 ms effects.
     */
    public final void playAnimation(View adView, boolean isAnimation) {
        try {
            int i = 0;
            int min = 5;
            int max = 12;
            if (isAnimation) {
                min = 5;
                max = 12;
            } else {
                min = 1;
                max = 4;
            }

            Random r = new Random();
            // With isAnimation true, nextInt(12 - 5 + 1) yields 0 to 7, so i falls in 5 to 12;
            // with false, nextInt(4) plus 1 gives 1 to 4.
            i = r.nextInt((max - min) + 1) + min;

            switch (i) {
                // Cases 1 to 4 pass -1, the infinite repeat count of Android's animators, so these
                // animations keep playing for as long as the view runs them.
                case 1:
                    YoYo.with(Techniques.Flash)
                            .duration(1350)
                            .repeat(-1)
                            .playOn(adView);
                    break;
                case 2:
                    YoYo.with(Techniques.FadeIn)
                            .duration(1350)
                            .repeat(-1)
                            .playOn(adView);
                    break;
                case 3:
                    YoYo.with(Techniques.Shake)
                            .duration(1350)
                            .repeat(-1)
                            .playOn(adView);
                    break;
                case 4:
                    YoYo.with(Techniques.BounceIn)
                            .duration(1350)
                            .repeat(-1)
                            .playOn(adView);
                    break;
                // Cases 5 to 12 play once or twice at 700 ms and then stop.
                case 5:
                    YoYo.with(Techniques.Flash)
                            .duration(700)
                            .repeat(1)
                            .playOn(adView);
                    break;
                case 6:
                    YoYo.with(Techniques.FadeIn)
                            .duration(700)
                            .repeat(2)
                            .playOn(adView);
                    break;
                case 7:
                    YoYo.with(Techniques.Landing)
                            .duration(700)
                            .repeat(1)
                            .playOn(adView);
                    break;
                case 8:
                    YoYo.with(Techniques.FlipInX)
                            .duration(700)
                            .repeat(1)
                            .playOn(adView);
                    break;
                case 9:
                    YoYo.with(Techniques.Shake)
                            .duration(700)
                            .repeat(2)
                            .playOn(adView);
                    break;
                case 10:
                    YoYo.with(Techniques.BounceIn)
                            .duration(700)
                            .repeat(2)
                            .playOn(adView);
                    break;
                case 11:
                    YoYo.with(Techniques.RubberBand)
                            .duration(700)
                            .repeat(2)
                            .playOn(adView);
                    break;
                case 12:
                    YoYo.with(Techniques.StandUp)
                            .duration(700)
                            .repeat(2)
                            .playOn(adView);
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // Returns a random int between min and max, both inclusive.
    public static int randomInt(int min, int max) {
        // Needs max >= min, since nextInt throws for a bound of zero or less. Example:
        // randomInt(0, 3) calls nextInt(4), giving 0 to 3 with equal chance; refreshAd calls it
        // only while the cache is not empty, which keeps the bound positive.
        return new Random().nextInt(max - min + 1) + min;
    }

    /**
     * Releases the SDK resources of one native ad; a null ad is ignored, so callers can pass a
     * cache slot without checking it.
     */
    public final void destroyAd(UnifiedNativeAd ad) {
        if (ad != null) {
            ad.destroy();
        }
    }

    // Registers the test devices before building the request.
    public AdRequest initAdRequest() {
        // The extras bundle stays empty; it is attached to every request as the AdMob adapter's
        // network extras.
        Bundle extras = new Bundle();
        AdRequest.Builder builder = new AdRequest.Builder();
        RequestConfiguration.Builder configurationBuilder = new RequestConfiguration.Builder();
        configurationBuilder.setTestDeviceIds(testDeviceList);
        // MobileAds.setRequestConfiguration is global, so this resets the test device list for
        // every later request in the process, not just for the one built here.
        MobileAds.setRequestConfiguration(configurationBuilder.build());
        String logMessage = " -*-*-*-*-*-*-*-*-*-*-*-*-*- initAdRequest isTestDevice == " + builder.build().isTestDevice(context)
                + " -*-*-*-*-*-*-*-*-*-*-*-*-*- ";
        // Builds a new request each time, so callers can reuse this method for retries and
        // reloads; the request built for the log message above is a separate object and is not
        // sent.
        return builder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
    }

    /**
     * Starts one native ad request that only adds to the cache without showing anything, so a
     * later refreshAd call has an ad ready; the argument is a string resource id that is resolved
     * to the ad unit id.
     */
    public void loadFirstNativeAd(int adUnitIP) {

        AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(adUnitIP));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                // Two ads count as the same when headline, body and call to action are present on
                // both and equal, and star rating, price, advertiser and store are equal or
                // missing on both; example: equal texts but one with price "Free" and one without
                // do not match, so the new ad is appended.
                if (listUnifiedNativeAds != null && !listUnifiedNativeAds.isEmpty()) {
                    boolean isAdded = false;
                    for (int i=0; i<listUnifiedNativeAds.size(); i++) {
                        if (listUnifiedNativeAds.get(i) != null && listUnifiedNativeAds.get(i).getHeadline() != null
                                && listUnifiedNativeAds.get(i).getBody() != null && listUnifiedNativeAds.get(i).getCallToAction() != null
                                && ad.getHeadline() != null && ad.getBody() != null && ad.getCallToAction() != null
                                && listUnifiedNativeAds.get(i).getHeadline().equals(ad.getHeadline())
                                && listUnifiedNativeAds.get(i).getBody().equals(ad.getBody())
                                && listUnifiedNativeAds.get(i).getCallToAction().equals(ad.getCallToAction())) {
                            if (isSameStarRating(listUnifiedNativeAds.get(i), ad)) {
                                if (isSamePrice(listUnifiedNativeAds.get(i), ad)) {
                                    if (isSameAdvertiser(listUnifiedNativeAds.get(i), ad)) {
                                        if (isSameStore(listUnifiedNativeAds.get(i), ad)) {
                                            // The old ad is destroyed before its slot is
                                            // overwritten, because once it is replaced nothing
                                            // else holds it and its resources would never be
                                            // released.
                                            destroyAd(listUnifiedNativeAds.get(i));
                                            listUnifiedNativeAds.set(i, ad);
                                            isAdded = true;
                                            // The index is queued only if absent, so an ad
                                            // replaced twice before it is shown still appears once
                                            // in the queue.
                                            if (!recentlyUpdated.contains(i)) {
                                                if (listUnifiedNativeAds != null && listUnifiedNativeAds.size() > 0) {
                                                    recentlyUpdated.add(i);
                                                    String logMessage = "UnifiedNativeAd recentlyUpdated recently update index : " + recentlyUpdated.toString();
                                                }
                                            }
                                            // Stops at the first match, so at most one cached ad
                                            // is replaced per loaded ad.
                                            break;
                                        }

                                    }
                                }
                            }
                        }
                    }
                    // No match: the ad goes to the end and its index, the new size minus one, is
                    // queued; example: with three cached ads the new ad takes index 3 and 3 is
                    // queued.
                    if (!isAdded) {
                        listUnifiedNativeAds.add(ad);
                        if (listUnifiedNativeAds != null && listUnifiedNativeAds.size() > 0) {
                            recentlyUpdated.add(listUnifiedNativeAds.size()-1);
                            String logMessage = "UnifiedNativeAd recentlyUpdated recently update index : " + recentlyUpdated.toString();
                        }
                    }
                } else {
                    // The first ad of an empty cache is appended without being queued, so
                    // refreshAd reaches it only through its random pick.
                    listUnifiedNativeAds.add(ad);
                }
            }
        });

        // Video assets in the loaded native ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        // Load failures only build a log string, so a failed request leaves the cache as it was
        // and nothing is retried.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                String logMessage = "UnifiedNativeAdView onAdFailedToLoad():" + loadAdError.getCode();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }
        }).build();

        adLoader.loadAd(initAdRequest());
    }

    /**
     * With ad-free active the container is hidden and no ad is loaded or drawn; otherwise all work
     * goes to refreshAd with the same arguments.
     */
    public void loadNativeAd(FrameLayout container, int adUnitId, int nativeAdType, boolean isAnimation, boolean isRefresh) {
        String logMessage = "loadNativeAd: " + adUnitId;
        if (!AdConfig.getInstance().isAdFree()) {
            refreshAd(container, adUnitId, nativeAdType, isAnimation, isRefresh);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Draws an in-house app ad into the container right away, then, unless isRefresh is set,
     * replaces it with a cached native ad and requests a fresh one. With isRefresh set only the
     * in-house ad is drawn and nothing is requested.
     */
    public void refreshAd(FrameLayout container, int adUnitId, int nativeAdType, boolean isAnimation, boolean isRefresh) {
        int layoutResId = 0;
        String logMessage = "refreshAd: "+ adUnitId + "\tnativeAdType: " + nativeAdType;
        // Returns without touching anything when the Activity is gone or there is no container,
        // because inflation and AdLoader both need a live context.
        if (!AppUtils.isContextAlive(context) || container == null) {
            return;
        }

        try {
            // These in-house layouts differ from the native layouts of getNativeLayoutId for small
            // and large; the views they share are looked up by the same ids.
            switch (nativeAdType) {
                case CONST_NATIVE_AD_TYPE_SMALL :
                    layoutResId = R.layout.obaudiopicker_ad_home_native_small;
                    break;
                case CONST_NATIVE_AD_TYPE_MEDIUM :
                    layoutResId = R.layout.obaudiopicker_ad_content_native;
                    break;
                case CONST_NATIVE_AD_TYPE_LARGE :
                    layoutResId = R.layout.obaudiopicker_ad_home_content_native_comman;
                    break;
                default:
                    layoutResId = R.layout.obaudiopicker_ad_content_native;
                    break;
            }


            if (layoutResId != 0) {
                try {
                    // Earlier content is removed first so the container never holds two ads at
                    // once.
                    container.removeAllViews();
                    View convertView = ((LayoutInflater)context.getLayoutInflater()).inflate(layoutResId, null);
                    container.addView(convertView);
                    // A cleared or empty appList is refilled from AdConfig before use, so the
                    // in-house ad can appear again after the list was emptied.
                    if (appList != null && appList.isEmpty()) {
                        this.appList.addAll(AdConfig.getInstance().getAppList());
                    }
                    if (appList != null && appList.size() > 0 && appList.get(0) != null) {

                        String appListMessage = "refreshAd 1 : appList size : " + appList.size();

                        // Shuffling and then taking index 0 picks a random app; it also reorders
                        // appList for any later reader.
                        Collections.shuffle(appList);
                        // Small and medium share the compact app card, large uses the banner card
                        // with a feature image, and any other type inflates the layout but fills
                        // nothing.
                        switch (nativeAdType) {
                            case CONST_NATIVE_AD_TYPE_SMALL :
                                populateSmallAppAd(convertView, appList.get(0), isAnimation);
                                break;
                            case CONST_NATIVE_AD_TYPE_MEDIUM :
                                populateSmallAppAd(convertView, appList.get(0), isAnimation);
                                break;
                            case CONST_NATIVE_AD_TYPE_LARGE :
                                populateBannerAppAd(convertView, appList.get(0), isAnimation);
                                break;
                            default:
                                break;
                        }

                        // The container is shown only when an app was available; with no apps it
                        // is hidden, although showNativeAd below may make it visible again.
                        container.setVisibility(View.VISIBLE);
                    } else {
                        container.setVisibility(View.GONE);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            // Only a non-refresh call shows a cached native ad and starts a new request.
            if (!isRefresh) {
                if (listUnifiedNativeAds != null && !listUnifiedNativeAds.isEmpty()) {
                    String sizeMessage = "UnifiedNativeAd List Size : " + listUnifiedNativeAds.size();
                    // The queue head is used only when it is a valid index into the cache; an
                    // out-of-range head falls to the random branch and stays at the front of the
                    // queue.
                    if (recentlyUpdated != null && recentlyUpdated.size() > 0 && listUnifiedNativeAds.size() > recentlyUpdated.get(0)) {
                        String beforeMessage = "UnifiedNativeAd recentlyUpdated Before Selection : " + recentlyUpdated.toString();
                        // Example: with cache size 3 and queue [2, 0] the ad at index 2 is shown
                        // and the queue becomes [0]; remove(0) takes an int, so it removes by
                        // position, not the Integer value 0.
                        showNativeAd(container, listUnifiedNativeAds.get(recentlyUpdated.get(0)), nativeAdType, isAnimation);
                        recentlyUpdated.remove(0);
                        String afterMessage = "UnifiedNativeAd recentlyUpdated After Selection : " + recentlyUpdated.toString();
                    } else {
                        // With no unshown index left, any cached ad may be shown again; example: a
                        // cache of 4 gives randomInt(0, 3).
                        int randomPosition = randomInt(0, listUnifiedNativeAds.size()-1);
                        showNativeAd(container, listUnifiedNativeAds.get(randomPosition), nativeAdType, isAnimation);
                    }
                }

                // A new AdLoader is made per call; its result goes into the shared cache and, for
                // the first ad only, straight into this container.
                AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(adUnitId));
                builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        // Null ads are ignored here, unlike in loadFirstNativeAd.
                        if (ad != null) {
                            if (listUnifiedNativeAds != null && !listUnifiedNativeAds.isEmpty()) {
                                boolean isAdded = false;
                                for (int i=0; i<listUnifiedNativeAds.size(); i++) {
                                    if (listUnifiedNativeAds.get(i) != null && listUnifiedNativeAds.get(i).getHeadline() != null
                                            && listUnifiedNativeAds.get(i).getBody() != null && listUnifiedNativeAds.get(i).getCallToAction() != null
                                            && ad.getHeadline() != null && ad.getBody() != null && ad.getCallToAction() != null
                                            && listUnifiedNativeAds.get(i).getHeadline().equals(ad.getHeadline())
                                            && listUnifiedNativeAds.get(i).getBody().equals(ad.getBody())
                                            && listUnifiedNativeAds.get(i).getCallToAction().equals(ad.getCallToAction())) {
                                        if (isSameStarRating(listUnifiedNativeAds.get(i), ad)) {
                                            if (isSamePrice(listUnifiedNativeAds.get(i), ad)) {
                                                if (isSameAdvertiser(listUnifiedNativeAds.get(i), ad)) {
                                                    if (isSameStore(listUnifiedNativeAds.get(i), ad)) {
                                                        // Same replace-or-append rule as loadFirstNativeAd:
                                                        // a matching cached ad is destroyed and replaced at
                                                        // its index, which is queued once; new ads are
                                                        // appended and queued.
                                                        destroyAd(listUnifiedNativeAds.get(i));
                                                        listUnifiedNativeAds.set(i, ad);
                                                        isAdded = true;
                                                        if (!recentlyUpdated.contains(i)) {
                                                            if (listUnifiedNativeAds != null && listUnifiedNativeAds.size() > 0) {
                                                                recentlyUpdated.add(i);
                                                                String indexMessage = "UnifiedNativeAd recentlyUpdated recently update index : " + recentlyUpdated.toString();
                                                            }
                                                        }
                                                        break;
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }
                                if (!isAdded) {
                                    listUnifiedNativeAds.add(ad);
                                    if (listUnifiedNativeAds != null && listUnifiedNativeAds.size() > 0) {
                                        recentlyUpdated.add(listUnifiedNativeAds.size()-1);
                                        String indexMessage = "UnifiedNativeAd recentlyUpdated recently update index : " + recentlyUpdated.toString();
                                    }
                                }
                            } else {
                                // When the cache was empty nothing was drawn from it above, so the
                                // first ad is shown at once in the captured container and is not
                                // queued.
                                listUnifiedNativeAds.add(ad);
                                showNativeAd(container, ad, nativeAdType, isAnimation);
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

                // A failed request only builds a log string; the container keeps whatever the
                // steps above put in it.
                AdLoader adLoader = builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        String failureMessage = "UnifiedNativeAdView onAdFailedToLoad():" + loadAdError.getCode();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();

                    }
                }).build();

                adLoader.loadAd(initAdRequest());
            }
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }

    /**
     * Destroys every cached ad and clears the queue with the cache, so no queued index can point
     * into the emptied list; when the cache is already empty nothing is done.
     */
    public void destroyNativeAds() {
        if (listUnifiedNativeAds != null && listUnifiedNativeAds.size() > 0) {
            for (UnifiedNativeAd unifiedNativeAd : listUnifiedNativeAds) {
                if (unifiedNativeAd != null) {
                    unifiedNativeAd.destroy();
                }
            }
            listUnifiedNativeAds.clear();
            recentlyUpdated.clear();
        }
    }

    /**
     * Inflates the layout chosen by getNativeLayoutId, fills it through populateNativeAdView and
     * only then swaps it into the container, so a failure during filling leaves the old content in
     * place until the catch hides the container.
     */
    public final void showNativeAd(FrameLayout container, UnifiedNativeAd ad, int nativeAdType, boolean isAnimation) {
        boolean isMissingAdvertiser = false;
        int nativeLayoutId = 0;
        try {
            isMissingAdvertiser = isMissingAdvertiser(ad);
            nativeLayoutId = getNativeLayoutId(nativeAdType, isMissingAdvertiser);
            // The root view of each native layout has to be a UnifiedNativeAdView; any other root
            // makes this cast throw, and the catch hides the container.
            UnifiedNativeAdView adView = (UnifiedNativeAdView) context.getLayoutInflater().inflate(nativeLayoutId, null);
            populateNativeAdView(nativeAdType, isMissingAdvertiser, ad, adView, isAnimation);
            container.removeAllViews();
            container.addView(adView);
            container.setVisibility(View.VISIBLE);
        } catch (Throwable error) {
            container.setVisibility(View.GONE);
            error.printStackTrace();
        }
    }

    /**
     * Two missing advertisers count as equal, one missing and one present as different, and two
     * present ones are compared with equals; the three methods below apply the same rule to price,
     * star rating and store.
     */
    public final boolean isSameAdvertiser(UnifiedNativeAd unifiedNativeAd1, UnifiedNativeAd unifiedNativeAd2) {
        if (unifiedNativeAd1.getAdvertiser() == null && unifiedNativeAd2.getAdvertiser() == null) {
            return true;
        }
        if (unifiedNativeAd1.getAdvertiser() != null && unifiedNativeAd2.getAdvertiser() != null) {
            return unifiedNativeAd1.getAdvertiser().equals(unifiedNativeAd2.getAdvertiser());
        }
        return false;
    }

    /**
     * Price follows the same both-missing, both-present-and-equal rule as the advertiser.
     */
    public final boolean isSamePrice(UnifiedNativeAd unifiedNativeAd1, UnifiedNativeAd unifiedNativeAd2) {
        if (unifiedNativeAd1.getPrice() == null && unifiedNativeAd2.getPrice() == null) {
            return true;
        }
        if (unifiedNativeAd1.getPrice() != null && unifiedNativeAd2.getPrice() != null) {
            return unifiedNativeAd1.getPrice().equals(unifiedNativeAd2.getPrice());
        }
        return false;
    }

    /**
     * Star ratings are Double objects, so equals compares values; a rating of 4.5 on both ads
     * matches, while 4.5 against none does not.
     */
    public final boolean isSameStarRating(UnifiedNativeAd unifiedNativeAd1, UnifiedNativeAd unifiedNativeAd2) {
        if (unifiedNativeAd1.getStarRating() == null && unifiedNativeAd2.getStarRating() == null) {
            return true;
        }
        if (unifiedNativeAd1.getStarRating() != null && unifiedNativeAd2.getStarRating() != null) {
            return unifiedNativeAd1.getStarRating().equals(unifiedNativeAd2.getStarRating());
        }
        return false;
    }

    /**
     * Store follows the same rule; loadFirstNativeAd and refreshAd require all four of these
     * checks to pass before replacing a cached ad.
     */
    public final boolean isSameStore(UnifiedNativeAd unifiedNativeAd1, UnifiedNativeAd unifiedNativeAd2) {
        if (unifiedNativeAd1.getStore() == null && unifiedNativeAd2.getStore() == null) {
            return true;
        }
        if (unifiedNativeAd1.getStore() != null && unifiedNativeAd2.getStore() != null) {
            return unifiedNativeAd1.getStore().equals(unifiedNativeAd2.getStore());
        }
        return false;
    }

    /**
     * Fills the small install-style layout used when the ad has no advertiser: icon, headline,
     * stars, store badge and call to action. The body is not registered here, and the views must
     * exist in the layout, since every lookup is used without a null check.
     */
    public final void populateContentAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView, boolean isAnimation) {

        RelativeLayout layNativeLogo = adView.findViewById(R.id.layNativeLogo);

        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setHeadlineView(adView.findViewById(R.id.ad_text_headline));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Without an icon both the icon view and its surrounding logo box are hidden; with one,
        // both are shown again, because an inflated layout may start in either state.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
            layNativeLogo.setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
            layNativeLogo.setVisibility(View.VISIBLE);
        }
        // Missing assets use INVISIBLE rather than GONE here, so the row keeps its space and the
        // small layout does not shift.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // The store name itself is not shown; any non-null store puts up the same Play badge
        // drawable.
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((ImageView) adView.getStoreView()).setImageResource(R.drawable.obaudiopicker_ic_google_play);
        }
        // The animation plays before setNativeAd; each run picks its effect at random.
        if (isAnimation)
        playRandomAnimation(adView);
        // setNativeAd runs last, after every asset view has been registered and filled, so the SDK
        // binds its click and impression handling to the finished views.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Fills the compact in-house card from an AppModel: name, description and icon, with every
     * visible part opening the app's URL. The spinner shown here is hidden by either image
     * callback, success or failure.
     */
    public final void populateSmallAppAd(View adView, AppModel appModel, boolean isAnimation) {


        ProgressBar progressBar = adView.findViewById(R.id.progressBar);
        ImageView ad_app_icon = adView.findViewById(R.id.ad_app_icon);
        TextView ad_text_headline = adView.findViewById(R.id.ad_text_headline);
        TextView ad_text_body = adView.findViewById(R.id.ad_text_body);
        Button ad_call_to_action = adView.findViewById(R.id.ad_call_to_action);
        ad_text_headline.setText(appModel.getName());
        ad_text_body.setText(appModel.getAppDescription());
        progressBar.setVisibility(View.VISIBLE);

        // The icon loads through ConfigManager; both callbacks return false and only hide the
        // spinner, so an icon that fails to load leaves an empty image view.
        ConfigManager configManager = new ConfigManager(context);
        configManager.loadImage(ad_app_icon, appModel.getAppLogoThumbnailImg(), new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);

                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);

                return false;
            }
        });

        // Each view gets its own listener with the same ad id and URL; AdClickListener checks the
        // clicked view's id, so these ids must match its list.
        ad_text_headline.setOnClickListener(new AdClickListener(appModel.getAdsId(), appModel.getUrl()));
        ad_app_icon.setOnClickListener(new AdClickListener(appModel.getAdsId(), appModel.getUrl()));
        ad_text_body.setOnClickListener(new AdClickListener(appModel.getAdsId(), appModel.getUrl()));
        ad_call_to_action.setOnClickListener(new AdClickListener(appModel.getAdsId(), appModel.getUrl()));
        // Passing true selects cases 5 to 12 of playAnimation, so this card plays one of the short
        // animations, never a looping one.
        if (isAnimation)
        playAnimation(adView, isAnimation);

    }

    /**
     * Fills the larger in-house card: icon, feature image, name, description and call to action,
     * with two separate spinners for the two images.
     */
    public final void populateBannerAppAd(View adView, AppModel appModel, boolean isAnimation) {


        ProgressBar progressBar = adView.findViewById(R.id.progressBar);
        ProgressBar progressBarBanner = adView.findViewById(R.id.progressBarBanner);
        ImageView ad_app_icon = adView.findViewById(R.id.ad_app_icon);
        ImageView ad_image = adView.findViewById(R.id.ad_image);
        TextView ad_text_headline = adView.findViewById(R.id.ad_text_headline);
        TextView ad_text_body = adView.findViewById(R.id.ad_text_body);
        Button ad_call_to_action = adView.findViewById(R.id.ad_call_to_action);

        View ad_stars = adView.findViewById(R.id.ad_stars);
        View ad_text_price = adView.findViewById(R.id.ad_text_price);
        View ad_store = adView.findViewById(R.id.ad_store);

        // Stars, price and store exist only for native ads, so they are hidden for in-house apps.
        ad_stars.setVisibility(View.GONE);
        ad_text_price.setVisibility(View.GONE);
        ad_store.setVisibility(View.GONE);

        progressBar.setVisibility(View.VISIBLE);
        ConfigManager configManager = new ConfigManager(context);

        configManager.loadImage(ad_app_icon, appModel.getAppLogoThumbnailImg(), new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                ad_app_icon.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                ad_app_icon.setVisibility(View.VISIBLE);
                return false;
            }
        }, Priority.IMMEDIATE);

        // Content type 2 uses the GIF feature graphic and any other type, including none, uses the
        // compressed image; an empty string counts as missing, so image may stay null.
        String image = null;
        if (appModel.getContentType() != null && appModel.getContentType() == 2) {
            if (appModel.getFeatureGraphicGif() != null && appModel.getFeatureGraphicGif().length() > 0) {
                image = appModel.getFeatureGraphicGif();
            }
        } else {
            if (appModel.getFgCompressedImg() != null && appModel.getFgCompressedImg().length() > 0) {
                image = appModel.getFgCompressedImg();
            }
        }

        // The banner spinner stays until the banner image succeeds or fails; on failure the image
        // view is hidden so no blank space remains.
        progressBarBanner.setVisibility(View.VISIBLE);
        new ConfigManager(context).loadImage(ad_image, image, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                ad_image.setVisibility(View.GONE);
                progressBarBanner.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBarBanner.setVisibility(View.GONE);
                ad_image.setVisibility(View.VISIBLE);
                return false;
            }
        }, Priority.IMMEDIATE);

        ad_text_headline.setText(appModel.getName());
        ad_text_body.setText(appModel.getAppDescription());

        // Headline is capped at two lines and body at three, each ending with an ellipsis, so long
        // store texts cannot stretch the card.
        ad_text_headline.setMaxLines(2);
        ad_text_headline.setEllipsize(TextUtils.TruncateAt.END);
        ad_text_body.setMaxLines(3);
        ad_text_body.setEllipsize(TextUtils.TruncateAt.END);

        // The feature image is clickable here as well, which matches the ad_image id in
        // AdClickListener.
        ad_text_headline.setOnClickListener(new AdClickListener(appModel.getAdsId(), appModel.getUrl()));
        ad_text_body.setOnClickListener(new AdClickListener(appModel.getAdsId(), appModel.getUrl()));
        ad_app_icon.setOnClickListener(new AdClickListener(appModel.getAdsId(), appModel.getUrl()));
        ad_image.setOnClickListener(new AdClickListener(appModel.getAdsId(), appModel.getUrl()));
        ad_call_to_action.setOnClickListener(new AdClickListener(appModel.getAdsId(), appModel.getUrl()));
        if (isAnimation)
            playAnimation(adView, isAnimation);

    }

    /**
     * Fills the small content layout used when the ad has an advertiser: icon, headline, body,
     * advertiser and call to action, with no stars, price or store.
     */
    public final void populateAdvertiserAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView, boolean isAnimation) {

        RelativeLayout layNativeLogo = adView.findViewById(R.id.layNativeLogo);

        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setHeadlineView(adView.findViewById(R.id.ad_text_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_text_body));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_text_advertiser));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
            layNativeLogo.setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
            layNativeLogo.setVisibility(View.VISIBLE);
        }

        // The advertiser view is hidden when the text is missing; since this method is reached
        // only when an advertiser exists, that branch matters only when it is called directly.
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        if (isAnimation)
        playRandomAnimation(adView);

        adView.setNativeAd(nativeAd);
    }

    /**
     * Fills the full media layout used for medium, large and unknown types: media view, headline,
     * body, call to action, icon, price, stars and store. Missing optional assets are hidden with
     * GONE, so the layout closes the gap.
     */
    public final void populateLargeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView, boolean isAnimation) {

        VideoController vc = nativeAd.getVideoController();

        // The video end callback only calls the base method, so it adds no behaviour.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);

        // The spinner is hidden once the assets are bound; the MediaView shows the image or video
        // itself.
        ProgressBar progressBar = adView.findViewById(R.id.progressBar);
        // Set the media view.
        adView.setMediaView(mediaView);
        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_text_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_text_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_text_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        progressBar.setVisibility(View.GONE);

        // Icon, price, store and stars are each hidden when absent and shown again when present,
        // because the inflated layout may have them in either state.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((ImageView) adView.getStoreView()).setImageResource(R.drawable.obaudiopicker_ic_google_play);
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (isAnimation)
        playRandomAnimation(adView);

        adView.setNativeAd(nativeAd);
    }

    /**
     * Return adaptive banner size based on display size.
     */
    public final AdSize getAdaptiveBannerSize(Activity activity) {

        // Returns null when the Activity is no longer alive or has no window manager;
        // loadAdaptiveBanner hides the banner in that case.
        if (AppUtils.isContextAlive(activity)) {
            WindowManager windowManager = activity.getWindowManager();
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);
                float widthPixels = outMetrics.widthPixels;
                float density = outMetrics.density;
                // The screen width in pixels is divided by the density to get dp; example: 1080
                // pixels at density 2.625 gives 411.43, cast down to 411 dp.
                int adWidth = (int) (widthPixels / density);
                // Determine the screen width to use for the ad width.
                // Get adaptive ad size and return for setting on the ad view.
                return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
            }
        }
        return null;
    }


    /**
     * Asks for a new interstitial unless ad-free is active, nothing has been set up, or a load is
     * already running, so repeated calls do not start parallel requests.
     */
    public void requestNewInterstitial() {
        String logMessage = "Has purchased pro? " + AdConfig.getInstance().isAdFree();
        if (AdConfig.getInstance().isAdFree()) {
            return;
        }
        if (mInterstitialAd != null && !mInterstitialAd.isLoading()) {
            mInterstitialAd.loadAd(initAdRequest());
        }
    }

    /**
     * Creates the interstitial for the given ad unit id and starts its first load; it has to run
     * before showInterstitialAd and isInterstitialAdLoaded can report an ad, and each call
     * replaces the earlier instance.
     */
    public void initInterstitialAdd(String addId) {

        String logMessage = "Has purchased Ad Free? " + AdConfig.getInstance().isAdFree();
        if (AdConfig.getInstance().isAdFree()) {
            return;
        }
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(addId);
        requestNewInterstitial();
    }

    /**
     * Reports false under ad-free even if an ad was loaded before the flag was set, so callers
     * skip showing it.
     */
    public boolean isInterstitialAdLoaded() {
        String logMessage = "Has purchased pro? " + AdConfig.getInstance().isAdFree();
        if (AdConfig.getInstance().isAdFree()) {
            return false;
        }
        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }

    /**
     * Shows the interstitial only once it has loaded; its listener is attached at that point and
     * reports every event to adHandlerListener with CONST_NATIVE_AD_TYPE_MEDIUM as the type.
     */
    public void showInterstitialAd() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    if (adHandlerListener != null) {
                        adHandlerListener.onAdFailedToLoad(CONST_NATIVE_AD_TYPE_MEDIUM);
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (adHandlerListener != null) {
                        adHandlerListener.onAdLoaded(CONST_NATIVE_AD_TYPE_MEDIUM);
                    }
                }

                @Override
                public void onAdClosed() {
                    // Closing the ad starts the next load right away, so a later show call can
                    // find an ad ready.
                    super.onAdClosed();
                    // Code to be executed when the user is about to return
                    // to the app after tapping on an ad.
                    requestNewInterstitial();
                    if (adHandlerListener != null) {
                        adHandlerListener.onAdClosed(CONST_NATIVE_AD_TYPE_MEDIUM);
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    // Code to be executed when the user has left the app.
                    if (adHandlerListener != null) {
                        adHandlerListener.onAdLeftApplication(CONST_NATIVE_AD_TYPE_MEDIUM);
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    if (adHandlerListener != null) {
                        adHandlerListener.onAdOpened(CONST_NATIVE_AD_TYPE_MEDIUM);
                    }
                }
            });
        }
    }

    /**
     * Shows a banner that uses the AdView inside the shared banner layout, with a loading view and
     * a tap-to-retry failure view; under ad-free, with a dead Activity or without a container
     * nothing is loaded and the container, if any, is hidden.
     */
    public void loadSmartBannerAd(final FrameLayout mAdViewLayout, final boolean iSAnimation, final boolean isShowTopDivider, final AdListener mAdListener) {
        if (!AppUtils.isContextAlive(context) || mAdViewLayout == null) {
            return;
        }

        if (!AdConfig.getInstance().isAdFree()) {

            mAdViewLayout.removeAllViews();

            LayoutInflater inflater = this.context.getLayoutInflater();
            if (inflater != null) {
                View adBannerView = inflater.inflate(R.layout.obaudiopicker_ad_banner_view_layout, null);
                if (adBannerView != null) {
                    mAdViewLayout.addView(adBannerView);
                    final AdView mAdView = adBannerView.findViewById(R.id.adView);
                    final View dividerTop = adBannerView.findViewById(R.id.dividerTop);
                    final View dividerBottom = adBannerView.findViewById(R.id.dividerBottom);

                    final LinearLayout layLoadingView = adBannerView.findViewById(R.id.layLoadingView);
                    final LinearLayout layFailedView = adBannerView.findViewById(R.id.layFailedView);

                    // Exactly one divider is shown: the top one when the banner sits below
                    // content, the bottom one otherwise.
                    if (isShowTopDivider) {
                        // For Top Divider
                        dividerTop.setVisibility(View.VISIBLE);
                        dividerBottom.setVisibility(View.GONE);
                    } else {
                        // For Bottom Divider
                        dividerTop.setVisibility(View.GONE);
                        dividerBottom.setVisibility(View.VISIBLE);
                    }

                    // The loading view stays visible until the default listener's onAdLoaded hides
                    // it.
                    layLoadingView.setVisibility(View.VISIBLE);
                    // Tapping the failure view shows the loading view again and sends a new
                    // request with a fresh AdRequest.
                    layFailedView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            layLoadingView.setVisibility(View.VISIBLE);
                            layFailedView.setVisibility(View.GONE);
                            mAdView.loadAd(initAdRequest()); // Reload ad
                        }
                    });

                    // Request for Ads
                    mAdView.loadAd(initAdRequest());

                    // A caller's listener is installed as it is and replaces the default one, so
                    // hiding the loading view, hiding the layout on errors and the animation below
                    // are then left to the caller.
                    if (mAdListener != null) {
                        mAdView.setAdListener(mAdListener);
                    } else {
                        mAdView.setAdListener(new AdListener() {

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                if (mAdListener != null) {
                                    mAdListener.onAdClosed();
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);

                                // Error codes 0 to 3 hide the whole banner layout; any other code
                                // leaves it on screen, loading view included.
                                switch (loadAdError.getCode()) {
                                    case 1:
                                        mAdViewLayout.setVisibility(View.GONE);
                                        break;
                                    case 2:
                                        mAdViewLayout.setVisibility(View.GONE);

                                        break;
                                    case 0:
                                        mAdViewLayout.setVisibility(View.GONE);

                                        break;
                                    case 3:
                                        mAdViewLayout.setVisibility(View.GONE);

                                        break;
                                    default:
                                        break;
                                }
                                // Code to be executed when an ad request fails.
                                if (mAdListener != null) {
                                    mAdListener.onAdFailedToLoad(loadAdError);
                                }

                            }

                            @Override
                            public void onAdLeftApplication() {
                                super.onAdLeftApplication();
                                if (mAdListener != null) {
                                    mAdListener.onAdLeftApplication();
                                }
                            }

                            @Override
                            public void onAdOpened() {
                                super.onAdOpened();
                                if (mAdListener != null) {
                                    mAdListener.onAdOpened();
                                }
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                // Once the banner arrives both helper views are hidden so only the
                                // ad stays.
                                layLoadingView.setVisibility(View.GONE);
                                layFailedView.setVisibility(View.GONE);

                                // Ad-free is read again when the ad arrives; if it has been turned
                                // on since the request, the loaded banner is hidden instead of
                                // animated.
                                if (!AdConfig.getInstance().isAdFree()) {
                                    if (iSAnimation) {
                                        loadRandomAnimation(mAdView);
                                    }
                                } else {
                                    mAdViewLayout.setVisibility(View.GONE);
                                }

                                if (mAdListener != null) {
                                    mAdListener.onAdLoaded();
                                }
                            }
                        });
                    }
                } else {
                    mAdViewLayout.setVisibility(View.GONE);
                }
            } else {
                mAdViewLayout.setVisibility(View.GONE);
            }
        } else {
            mAdViewLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same flow as loadSmartBannerAd, except the AdView is built in code for the given ad unit id
     * and sized to the screen width; a missing container, dead Activity, or null or empty id hides
     * the container and returns.
     */
    public void loadAdaptiveBanner(final FrameLayout mAdViewLayout, final Activity activity, String adsId, final boolean iSAnimation, final boolean isShowTopDivider, final AdListener mAdListener) {

        if (mAdViewLayout == null || !AppUtils.isContextAlive(activity) || adsId == null || adsId.isEmpty()) {
            if (mAdViewLayout != null) {
                mAdViewLayout.setVisibility(View.GONE);
            }
            return;
        }


        if (!AdConfig.getInstance().isAdFree()) {

            mAdViewLayout.removeAllViews();

            LayoutInflater inflater = activity.getLayoutInflater();
            if (inflater != null) {
                View adBannerView = inflater.inflate(R.layout.obaudiopicker_ad_banner_view_layout, null);
                if (adBannerView != null) {
                    mAdViewLayout.addView(adBannerView);
                    // The AdView is created here and placed in adViewContainer, so the layout only
                    // supplies the frame, dividers and helper views.
                    final AdView mAdView = new AdView(activity);
                    mAdView.setAdUnitId(adsId);

                    final FrameLayout adViewContainer = adBannerView.findViewById(R.id.adViewContainer);
                    final View dividerTop = adBannerView.findViewById(R.id.dividerTop);
                    final View dividerBottom = adBannerView.findViewById(R.id.dividerBottom);

                    final LinearLayout layLoadingView = adBannerView.findViewById(R.id.layLoadingView);
                    final LinearLayout layFailedView = adBannerView.findViewById(R.id.layFailedView);
                    adViewContainer.removeAllViews();
                    adViewContainer.addView(mAdView);

                    if (isShowTopDivider) {
                        // For Top Divider
                        dividerTop.setVisibility(View.VISIBLE);
                        dividerBottom.setVisibility(View.GONE);
                    } else {
                        // For Bottom Divider
                        dividerTop.setVisibility(View.GONE);
                        dividerBottom.setVisibility(View.VISIBLE);
                    }

                    layLoadingView.setVisibility(View.VISIBLE);
                    layFailedView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            layLoadingView.setVisibility(View.VISIBLE);
                            layFailedView.setVisibility(View.GONE);
                            mAdView.loadAd(initAdRequest()); // Reload ad
                        }
                    });
                    // The size is set before loadAd, since the SDK needs an ad size before a
                    // banner can load.
                    AdSize adSize = getAdaptiveBannerSize(activity);

                    // Without a size no request is sent and the layout is hidden.
                    if (adSize != null) {
                        mAdView.setAdSize(adSize);

                        // Request for Ads
                        mAdView.loadAd(initAdRequest());

                        if (mAdListener != null) {
                            mAdView.setAdListener(mAdListener);
                        } else {
                            mAdView.setAdListener(new AdListener() {

                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    if (mAdListener != null) {
                                        mAdListener.onAdClosed();
                                    }
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    super.onAdFailedToLoad(loadAdError);

                                    // Code to be executed when an ad request fails.
                                    switch (loadAdError.getCode()) {
                                        case 1:
                                            mAdViewLayout.setVisibility(View.GONE);
                                            break;
                                        case 2:
                                            mAdViewLayout.setVisibility(View.GONE);

                                            break;
                                        case 0:
                                            mAdViewLayout.setVisibility(View.GONE);

                                            break;
                                        case 3:
                                            mAdViewLayout.setVisibility(View.GONE);

                                            break;
                                        default:
                                            break;
                                    }

                                    if (mAdListener != null) {
                                        mAdListener.onAdFailedToLoad(loadAdError);
                                    }

                                }

                                @Override
                                public void onAdLeftApplication() {
                                    super.onAdLeftApplication();
                                    if (mAdListener != null) {
                                        mAdListener.onAdLeftApplication();
                                    }
                                }

                                @Override
                                public void onAdOpened() {
                                    super.onAdOpened();
                                    if (mAdListener != null) {
                                        mAdListener.onAdOpened();
                                    }
                                }

                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();


                                    layLoadingView.setVisibility(View.GONE);
                                    layFailedView.setVisibility(View.GONE);

                                    // Ad-free is read again on load, and a banner that arrives
                                    // after the flag was set is hidden.
                                    if (!AdConfig.getInstance().isAdFree()) {
                                        if (iSAnimation) {
                                            loadRandomAnimation(mAdView);
                                        }
                                    } else {
                                        mAdViewLayout.setVisibility(View.GONE);
                                    }

                                    if (mAdListener != null) {
                                        mAdListener.onAdLoaded();
                                    }
                                }
                            });
                        }
                    } else {
                        mAdViewLayout.setVisibility(View.GONE);
                    }
                } else {
                    mAdViewLayout.setVisibility(View.GONE);
                }
            } else {
                mAdViewLayout.setVisibility(View.GONE);
            }
        } else {
            mAdViewLayout.setVisibility(View.GONE);
        }

    }


    /**
     * Opens an in-house app's URL and records the click for its ad id; each clickable view of an
     * app card gets its own instance.
     */
    public class AdClickListener implements View.OnClickListener {

        public String url = "";
        public int adsId = 0;

        public AdClickListener(int adsId, String url) {
            this.url = url;
            this.adsId = adsId;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Only the five known card view ids react, so a listener attached to any other view
            // does nothing when clicked.
            if (id == R.id.ad_text_headline || id == R.id.ad_text_body || id == R.id.ad_app_icon || id == R.id.ad_image || id == R.id.ad_call_to_action) {
                AppUtils.openUrl(context, url);
                // The URL is opened first, then the click is recorded through InHouseAdManager
                // with this ad id.
                InHouseAdManager.getInstance().trackClick(adsId, 5, false);
            }
        }

    }

    /**
     * Same eight one-shot animations and 1 to 8 pick as playRandomAnimation, but takes any View,
     * so the banner methods can pass an AdView.
     */
    public void loadRandomAnimation(final View mAdView) {
        int i = 0;
        try {
            int min = 1;
            int max = 8;

            Random r = new Random();
            i = r.nextInt((max - min) + 1) + min;

            switch (i) {
                case 1:
                    YoYo.with(Techniques.Flash)
                            .duration(700)
                            .repeat(1)
                            .playOn(mAdView);
                    break;
                case 2:
                    YoYo.with(Techniques.FadeIn)
                            .duration(700)
                            .repeat(2)
                            .playOn(mAdView);
                    break;
                case 3:
                    YoYo.with(Techniques.Landing)
                            .duration(700)
                            .repeat(1)
                            .playOn(mAdView);
                    break;
                case 4:
                    YoYo.with(Techniques.FlipInX)
                            .duration(700)
                            .repeat(1)
                            .playOn(mAdView);
                    break;
                case 5:
                    YoYo.with(Techniques.Shake)
                            .duration(700)
                            .repeat(2)
                            .playOn(mAdView);
                    break;
                case 6:
                    YoYo.with(Techniques.BounceIn)
                            .duration(700)
                            .repeat(2)
                            .playOn(mAdView);
                    break;
                case 7:
                    YoYo.with(Techniques.RubberBand)
                            .duration(700)
                            .repeat(2)
                            .playOn(mAdView);
                    break;
                case 8:
                    YoYo.with(Techniques.StandUp)
                            .duration(700)
                            .repeat(2)
                            .playOn(mAdView);
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the interstitial's reports.
     */
    public void setAdHandlerListener(AdHandlerListener adHandlerListener) {
        this.adHandlerListener = adHandlerListener;
    }

    /**
     * Receives the interstitial's events; in this class the adType argument is always
     * CONST_NATIVE_AD_TYPE_MEDIUM.
     */
    public interface AdHandlerListener {

        void onAdClosed(int adType);

        void onAdFailedToLoad(int adType);

        void onAdLeftApplication(int adType);

        void onAdOpened(int adType);

        void onAdLoaded(int adType);
    }


}
