/*
 * Hosts the home screen of the audio and video tools. It sends each card tap through permission
 * checks, a developer-options check and an optional interstitial ad, then on to a picker or editor
 * screen. Video taps go from requestStoragePermission to VideoPicker, then onVideosChosen, the
 * copy helpers, and performVideoEdit or performVideo; trimmer results come back through
 * onActivityResult. Audio taps set audioOption and operationType, then reach launchAudioEditor
 * directly, through handleToolAction, or through initSession, which can log in as a guest before
 * launching the audio picker. Billing starts in onCreate and writes purchase status into the
 * SessionManager singleton, which most methods read to decide whether ads show. Mutable fields
 * such as operationType, videoEditMode, audioOption and selectedVideos carry state across these
 * asynchronous callbacks, so each tap must set them before its flow starts.
 */
package com.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.ui.AudioVideoApplication;
import com.ui.obLogger.ObLogger;
import com.ui.videoeditor.TrimVideoActivity;
import com.ui.videotrimmer.TrimmerActivity;
import com.video.editor.converter.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AcknowledgeParams;
import unnamed.AcknowledgePurchaseListener;
import unnamed.ActionCallback;
import unnamed.ActivityHelper;
import unnamed.AdPagerAdapter;
import unnamed.AdvertiseHandler;
import unnamed.ApiConfig;
import unnamed.ApiRequest;
import unnamed.AppDialog;
import unnamed.AppIntentUtils;
import unnamed.AppModel;
import unnamed.AppStorage;
import unnamed.AudioPickerBuilder;
import unnamed.BillingManager;
import unnamed.BillingResult;
import unnamed.ConfigManager;
import unnamed.ConfirmDialogFactory;
import unnamed.CountdownTimer;
import unnamed.DialogClickListener;
import unnamed.ErrorMessageUtil;
import unnamed.FileUtils;
import unnamed.GuestLoginResponse;
import unnamed.InHouseAdManager;
import unnamed.MediaItem;
import unnamed.MediaUtils;
import unnamed.PickedMedia;
import unnamed.PickedVideo;
import unnamed.PurchaseInfo;
import unnamed.RatingDialog;
import unnamed.ResultListener;
import unnamed.RowChecker;
import unnamed.SessionManager;
import unnamed.SkuDetails;
import unnamed.SkuPurchase;
import unnamed.SlideShowUtility;
import unnamed.SubCategoryRequest;
import unnamed.VideoPicker;
import unnamed.VideoPickerCallback;
import unnamed.VolleyManager;

public class VideoToolActivity extends BaseActivity implements View.OnClickListener, VideoPickerCallback {

    /*ui*/
    public static String TAG = "AudioVideoToolActivity";
    public AppBarLayout appBarLayout;
    public Toolbar toolbar;
    public CirclePageIndicator adIndicator;
    public ViewPager adPager;
    public RelativeLayout adPagerLayout, buttonsLayout;
    public ImageView settingButton, moreAppButton, videoOutputButton, audioOutputButton;
    public TextView appTitleText;
    public CardView videoGifCard, videoCompressCard, mergeCard, trimCard, speedCard, videoMp3Card, reverseCard, changedMusicCard, filterCard;
    public CardView mixAudioCard, mergeAudioCard, audioConverterCard, splitAudioCard, trimAudioCard, recordAudioCard;
    /**
     * Toolbar background, cast in onCreate. showToolbarContent and hideToolbarContent animate
     * between its two layers over 500 ms when the app bar collapses or expands.
     */
    public TransitionDrawable toolbarTransition;
    public String selectionOption = "";
    /**
     * Sent as the video_type extra by openShareImage; this class only ever holds 2 here.
     */
    public int selectedOutputType = 2;
    /**
     * Edge flag for the app bar offset listener, so showToolbarContent and hideToolbarContent run
     * once per change rather than on every scroll frame. onResume also reads it to restart the ad
     * rotation only while the bar is expanded.
     */
    public boolean isAppBarCollapsed = false;
    /**
     * Page the rotation runnable moves to next; it resets to 0 once it reaches the adapter's page
     * count.
     */
    public int currentAdIndex = 0;
    /**
     * Created with the activity on the main thread, so advertiseRunnable always runs on the UI
     * thread and may touch adPager directly.
     */
    public final Handler handler = new Handler();
    /**
     * Stays null until initAdvertiseTimer builds it, which happens only when the in-house ad pager
     * has pages. Every caller checks for null before posting or removing it.
     */
    public Runnable advertiseRunnable;
    /**
     * Infinite pulse on the more-apps button, started in onCreate and stopped in onDestroy.
     */
    private YoYo.YoYoString pulseAnimation;
    /**
     * Parsed from a string resource in onCreate. When the purchase type is BOTH,
     * setCurrentPurchaseType reads 1 to 3 as a subscription and 4 as in-app.
     */
    public static int defaultPurchaseSelection;

    /*ad*/
    public int advertiseTimerStarted = 0;
    /**
     * Two-second delay between showing the loading dialog and showing a loaded interstitial. It is
     * paused and resumed with the activity so it does not finish while the screen is in the
     * background.
     */
    public CountdownTimer advertiseTimer;
    public AdvertiseHandler adHelper;
    public FrameLayout bannerAdContainer;
    public InterstitialAd interstitialAd;


    public VideoPicker videoPicker;
    /**
     * Video tool chosen by the last video card tap; -1 until one is tapped. The value 3 selects
     * the multi-video merge path. Every other value takes a single-video path through
     * performVideoEdit.
     */
    public int videoEditMode = -1;
    /**
     * Last ad-free status seen by onResume.
     */
    public boolean wasPremium = false;
    /**
     * Picker path of the chosen video, later passed to MediaUtils.deleteFile by the copy helpers
     * and sent to the merge screen.
     */
    public String originalVideoPath = "";
    /**
     * Holds the picked video's title (getTitle), not an image path; performVideo sends it to the
     * merge screen under image_path.
     */
    public String originalImagePath = "";
    /**
     * Sum of the durations of all picked videos, in the units the picker reports. It is reset on
     * each pick and sent as the time extra for merging.
     */
    public long totalDurationMs = 0;
    public AppStorage folderHelper;
    /**
     * Set in onCreate to the storage base path plus /audiovideotool. Picked videos are copied here
     * before editing.
     */
    public String appFolderPath = "";
    /**
     * Built in onVideosChosen in the same order as the picker's list. copyImagesAndFinish relies
     * on that index alignment to keep only the entries whose source file it copied.
     */
    public List<MediaItem> selectedVideos = new ArrayList<>();
    /**
     * Path of the last trimmed audio file received in onActivityResult, forwarded to the share
     * screen.
     */
    public String trimmedPath = "";
    /**
     * When true, goToShareScreen hands its intent back with setResult instead of starting it. This
     * class only initialises it to false.
     */
    public boolean returnResult = false;
    /**
     * Spinner shown while the interstitial countdown runs. It is hidden by onAdOpened, or by the
     * countdown's onFinish when no ad exists.
     */
    public ProgressDialog loadingDialog;

    public static String getTag() {
        return TAG;
    }

    /**
     * operationType 1 marks a video flow and 2 an audio flow; the interstitial's onAdClosed uses
     * it to choose which flow to continue. audioOption selects the case in launchAudioEditor.
     */
    public int audioOption = -1, operationType = 0;
    /**
     * Armed by the first back press outside the rating turn; a Handler clears it after 2000 ms, so
     * only a second press within that window exits.
     */
    public boolean exitPending = false;
    public boolean developerOptionsEnabled = false;


    /**
     * Only dismisses the dialog, keeping the instance, so showLoadingDialog can show it again
     * later.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public String appName = "AudioVideoTool";
    /**
     * Runs when the app bar leaves the collapsed state. The toolbar background reverses to its
     * first layer, the title hides, and the ad rotation restarts five seconds later.
     * removeCallbacks comes before the post so that two queued copies of the runnable never exist,
     * which would halve the interval between page changes.
     */
    public final void hideToolbarContent() {
        ObLogger.error(TAG, "hideToolBardContent");
        if (toolbarTransition != null) {
            toolbarTransition.reverseTransition(500);
        }

        appTitleText.setVisibility(View.GONE);
        if (handler != null && advertiseRunnable != null) {
            handler.removeCallbacks(advertiseRunnable);
            handler.postDelayed(advertiseRunnable, 5000);
        }
    }

    /**
     * Builds the rotation runnable once, and only for users without the ad-free purchase. It
     * returns early when a runnable already exists, so repeated calls never stack extra loops.
     */
    public final void initAdvertiseTimer() {
        try {
            if (!SessionManager.getInstance().isPurchasedAdFree()) {
                if (handler != null && advertiseRunnable != null) {
                    ObLogger.error(TAG, "return initAdvertiseTimer");
                    return;
                }
                advertiseRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PagerAdapter pagerAdapter = adPager.getAdapter();
                        if (pagerAdapter != null) {
                            // Worked example with 3 pages: on page 2 the index becomes 3, which
                            // ViewPager clamps to its last page. The next tick sees 3 >= 3 and
                            // wraps to 0, so the last page shows for one extra tick before page 0
                            // returns.
                            if (currentAdIndex >= pagerAdapter.getCount()) {
                                currentAdIndex = 0;
                            } else {
                                currentAdIndex = adPager.getCurrentItem() + 1;
                            }
                        }
                        adPager.setCurrentItem(currentAdIndex, true);
                        // The runnable reposts itself every 5000 ms. It stops through
                        // removeCallbacks in showToolbarContent or onDestroy, and restarts from
                        // hideToolbarContent or onResume.
                        handler.postDelayed(this, 5000);
                    }
                };

                // Schedules only the first run; later restarts come from hideToolbarContent and
                // onResume.
                if (advertiseTimerStarted == 0) {
                    handler.postDelayed(advertiseRunnable, 5000);
                    advertiseTimerStarted = 1;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Creates the BillingManager with the payment key from resources; its listener drives all
     * later billing work. onBillingReady queries product details through queryInventory2.
     * onPurchasesLoaded turns the owned purchases into the stored ad-free status. onPurchaseFailed
     * chooses between a snackbar, restoring the purchased status, or only logging.
     */
    public final void initBilling() {
        String PaymentKey = getString(R.string.PaymentKey);
        billingManager = new BillingManager(false, this, PaymentKey, new BillingManager.BillingListener() {
            @Override
            public void onConsumeFinished(String token, int result) {
                ObLogger.info(getTag(), "onConsumeFinished()" + result);
            }

            @Override
            public void onBillingReady() {
                ObLogger.info(getTag(), "onBillingClientSetupFinished()");
                queryInventory2();
            }

            @Override
            public void onPurchasesLoaded(List<PurchaseInfo> purchases, boolean isFetchForShow) {
                try {
                    if (purchases != null && purchases.size() > 0) {
                        ObLogger.info(getTag(), "onPurchasesUpdated() => " + purchases.size());

                        boolean isGoogleAccountUsedToPurchase = false;
                        boolean isPending = false;
                        PurchaseInfo purchase = null;
                        for (PurchaseInfo batch : purchases) {
                            purchase = batch;
                            ObLogger.info(getTag(), "onPurchasesUpdated: purchase :- " + purchase.toString());
                            if (purchase.getPurchaseState() == 1) {
                                isGoogleAccountUsedToPurchase = true;
                                // The ad-free SKU passes true so onPurchaseSuccess records it as
                                // in-app; the three plan branches pass false and record a
                                // subscription.
                                if (purchaseIdAdFree.equals(purchase.getSku())) {

                                    ObLogger.info(getTag(), "onPurchasesUpdated: User has purchased consumable product.");
                                    handlePurchase2(purchase);
                                    onPurchaseSuccess(purchase, true);

                                } else if (getPlanId(1).equals(purchase.getSku())) {

                                    ObLogger.info(getTag(), "onPurchasesUpdated: User has purchased monthly subs product.");
                                    handlePurchase2(purchase);
                                    onPurchaseSuccess(purchase, false);

                                } else if (getPlanId(2).equals(purchase.getSku())) {

                                    ObLogger.info(getTag(), "onPurchasesUpdated: User has purchased six monthly subs product.");
                                    handlePurchase2(purchase);
                                    onPurchaseSuccess(purchase, false);

                                } else if (getPlanId(3).equals(purchase.getSku())) {

                                    ObLogger.info(getTag(), "onPurchasesUpdated: User has purchased twelve monthly product.");
                                    handlePurchase2(purchase);
                                    onPurchaseSuccess(purchase, false);
                                }
                            } else if (purchase.getPurchaseState() == 2) {
                                ObLogger.info(getTag(), "onPurchasesUpdated: PENDING");
                                isPending = true;
                            } else if (purchase.getPurchaseState() == 0) {
                                ObLogger.info(getTag(), "onPurchasesUpdated: UNSPECIFIED_STATE");
                            }
                        }

                        // purchase holds the last element iterated. showPendingPaymentDialog reads
                        // its SKU and auto-renew flag.
                        if (isPending) {
                            if (purchase != null) {
                                showPendingPaymentDialog(purchase);
                            }
                        } else {
                            ObLogger.info(getTag(), "onPurchasesUpdated: no pending payments");
                        }


                        // The stored status is reset only when no purchase is in state 1. A
                        // state-1 purchase of a SKU matching none of the four IDs still sets the
                        // flag, and leaves the stored status untouched.
                        if (!isGoogleAccountUsedToPurchase) {
                            markNotPurchased();
                        }
                    } else {
                        markNotPurchased();
                    }

                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            @Override
            public void onPurchaseFailed(int responseCode, String message) {
                if (responseCode == -3 ||
                        responseCode == -2 ||
                        responseCode == 2 ||
                        responseCode == 3 ||
                        responseCode == 4 ||
                        responseCode == 6) {

                    showSnackbar(message);

                } else if (responseCode == 7) {
                    ObLogger.info(getTag(), "onBillingError:  ITEM_ALREADY_OWNED ");
                    applyPurchaseState();
                } else {
                    ObLogger.info(getTag(), "onBillingError:  message :- " + message);
                }
            }

            @Override
            public void onBillingUnavailable() {
                ObLogger.info(getTag(), "onCancelProcess: ");
            }
        });
    }

    /**
     * Countdown of 2000 ms in 1000 ms ticks, started by startAdvertiseTimer after the loading
     * dialog appears. On finish it shows the interstitial, whose onAdOpened hides the dialog, or
     * hides the dialog itself when no interstitial exists.
     */
    public final void initCountdownTimer() {
        advertiseTimer = new CountdownTimer(2000, 1000, true) {
            @Override
            public void onTick(long millisUntilFinished) {
                ObLogger.info(getTag(), "onTick: millisUntilFinished " + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                if (interstitialAd != null) {
                    ObLogger.info(getTag(), "run: mInterstitialAd");
                    interstitialAd.show();
                } else {
                    dismissLoadingDialog();
                }
            }
        };
    }

    /**
     * Reads the system ALWAYS_FINISH_ACTIVITIES value, the "Don't keep activities" option named in
     * the warning dialog. With it on, Android destroys this activity whenever a picker or editor
     * screen covers it, and the field state that routes the result back (operationType,
     * videoEditMode, selectedVideos) would be lost.
     */
    public final boolean isDeveloperOptionsEnabled() {
        int developerMode = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            developerMode = Settings.System.getInt(getApplicationContext().getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
        } else {
            developerMode = Settings.System.getInt(getApplicationContext().getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES, 0);
        }

        if (developerMode == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * applicationPurchaseType and the three *_TYPE strings are filled from resources in onCreate;
     * these checks compare those strings, so they are only meaningful after onCreate has read
     * them.
     */
    public final boolean isPurchaseTypeBoth() {
        ObLogger.info(TAG, "isApplicationPurchaseTypeBoth: ");
        return applicationPurchaseType.equals(BOTH_TYPE);
    }

    public final boolean isPurchaseTypeInApp() {
        ObLogger.info(TAG, "isApplicationPurchaseTypeInApp: ");
        return applicationPurchaseType.equals(INAPP_TYPE);
    }

    public final boolean isPurchaseTypeSubs() {
        ObLogger.info(TAG, "isApplicationPurchaseTypeSubs: ");
        return applicationPurchaseType.equals(SUBS_TYPE);
    }

    /**
     * currentPurchaseType is set by setCurrentPurchaseType. applyPurchaseState reads this check to
     * decide which of its two marking methods to call.
     */
    public final boolean isCurrentPurchaseTypeInApp() {
        ObLogger.info(TAG, "isCurrentPurchaseTypeInApp: ");
        return currentPurchaseType.equals(INAPP_TYPE);
    }

    /**
     * A stored session token goes straight to initServerParameters. Without one, loginAsGuest
     * fetches a token first and then calls initServerParameters itself. The trim audio card
     * reaches the audio picker through here.
     */
    public final void initSession(){

        String sessionToken = SessionManager.getInstance().getSessionToken();
            if (sessionToken != null && sessionToken.length() > 0) {
                initServerParameters(sessionToken);
            } else {
                loginAsGuest();
            }
        }

    /**
     * Does nothing for ad-free users or before adHelper exists; otherwise it asks the handler for
     * an adaptive banner in bannerAdContainer.
     */
    public final void loadBanner() {
        ObLogger.info(TAG, "[loadBanner] ");

        if (SessionManager.getInstance().isPurchasedAdFree()) {
            return;
        }
        if (adHelper != null) {
            ObLogger.info(TAG, "onViewCreated: advertiseHandler ");
            adHelper.loadAdaptiveBanner(bannerAdContainer, this, getString(R.string.banner_ad1), true, true, null);
        }
    }

    /**
     * Ad-free users never get an interstitial, so interstitialAd stays null and every later ad
     * check falls through to the direct path. Otherwise the ad starts loading at once, so it is
     * usually ready by the first card tap.
     */
    public final void initInterstitialAd() {
        if (SessionManager.getInstance().isPurchasedAdFree()) {
            return;
        }

        interstitialAd = new InterstitialAd(VideoToolActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad1_card_click));
        loadInterstitialAd();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                ObLogger.info(getTag(), "mInterstitialAd - onAdClosed()");
                // A shown interstitial cannot be shown again, so a fresh load starts as soon as
                // this one closes.
                loadInterstitialAd();
                // Closing the ad is what continues the tapped tool's flow: operationType 1 resumes
                // video picking, 2 opens the audio tool. Any other value just returns to the home
                // screen.
                if (operationType == 1) {
                    ObLogger.info(getTag(), "onAdClosed: ............");
                    proceedVideoEdit();
                } else if (operationType == 2) {
                    ObLogger.info(getTag(), "onAdClosed: audio ads====>>");
                    proceedAudioEdit();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                ObLogger.info(getTag(), "mInterstitialAd - onAdFailedToLoad()");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                ObLogger.info(getTag(), "mInterstitialAd - onAdLeftApplication()");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ObLogger.info(getTag(), "mInterstitialAd - onAdLoaded()");
            }

            @Override
            public void onAdOpened() {
                // Hides the loading spinner that showLoadingDialog put up during the two-second
                // countdown.
                super.onAdOpened();
                dismissLoadingDialog();
                ObLogger.info(getTag(), "mInterstitialAd - onAdOpened()");
            }
        });
    }

    /**
     * Opens this app's system details page so the user can grant a permanently denied permission
     * by hand, using request code 456. openAudioSettings below does the same with code 123;
     * showPermissionDialog picks between them.
     */
    public final void openStorageSettings() {
        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        i.setData(uri);
        startActivityForResult(i, 456);
    }

    public final void openAudioSettings() {
        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        i.setData(uri);
        startActivityForResult(i, 123);
    }

    /**
     * Called from onPause, so the countdown cannot finish and show an ad while the activity is not
     * in front.
     */
    public final void pauseAdvertiseTimer() {
        if (advertiseTimer != null) {
            advertiseTimer.pause();
        }
    }

    /**
     * The spinner shown here stays up until onVideosChosen, onError or the cancel branch of
     * onActivityResult dismisses it. Single selection with the camera off is used for every tool
     * except merging.
     */
    public final void pickVideo() {
        showProgressDialog();
        ObLogger.debug(getTag(), "pickVideo: is CameraOptionAction Is True");
        videoPicker = new VideoPicker(VideoToolActivity.this);
        videoPicker.setCallback(this);
        videoPicker.setMultiple(false);
        videoPicker.setCameraEnabled(false);
        videoPicker.pick();
    }

    /**
     * Used only for the merge tool. Several videos may be chosen and the camera is on;
     * prepareMultipleSelection is called before pick.
     */
    public final void pickMultipleVideos() {
        showProgressDialog();
        ObLogger.info(getTag(), "pickVideoMultiple: is CameraOptionAction Is True");
        videoPicker = new VideoPicker(VideoToolActivity.this);
        videoPicker.setCallback(this);
        videoPicker.setMultiple(true);
        videoPicker.setCameraEnabled(true);
        videoPicker.prepareMultipleSelection();
        videoPicker.pick();
    }

    /**
     * Builds the in-app list (the ad-free SKU) and the subscription list (each plan ID that is
     * non-null and non-empty) for the configured purchase type. It then returns early unless the
     * billing client reports response code 0. Example: with type BOTH and an empty monthly ID,
     * skuListSub holds only the six- and twelve-month IDs, and queryInAppAndSubs queries it after
     * the in-app reply.
     */
    public final void queryInventory2() {
        ObLogger.error(TAG, "Setup successful. Querying inventory.");
        try {
            ArrayList<String> skuList = new ArrayList<>();
            ArrayList<String> skuListSub = new ArrayList<>();
            if (isPurchaseTypeInApp()) {
                skuList.add(purchaseIdAdFree);
            } else if (isPurchaseTypeSubs()) {
                String planIdMonthly = getPlanId(1);
                if (planIdMonthly != null && !planIdMonthly.isEmpty()) {
                    skuListSub.add(planIdMonthly);
                }

                String planIdSixMonthly = getPlanId(2);
                if (planIdSixMonthly != null && !planIdSixMonthly.isEmpty()) {
                    skuListSub.add(planIdSixMonthly);
                }

                String planIdTwelveMonthly = getPlanId(3);
                if (planIdTwelveMonthly != null && !planIdTwelveMonthly.isEmpty()) {
                    skuListSub.add(planIdTwelveMonthly);
                }
            } else if (isPurchaseTypeBoth()) {
                skuList.add(purchaseIdAdFree);

                String planIdMonthly = getPlanId(1);
                if (planIdMonthly != null && !planIdMonthly.isEmpty()) {
                    skuListSub.add(planIdMonthly);
                }

                String planIdSixMonthly = getPlanId(2);
                if (planIdSixMonthly != null && !planIdSixMonthly.isEmpty()) {
                    skuListSub.add(planIdSixMonthly);
                }

                String planIdTwelveMonthly = getPlanId(3);
                if (planIdTwelveMonthly != null && !planIdTwelveMonthly.isEmpty()) {
                    skuListSub.add(planIdTwelveMonthly);
                }
            }

            // The lists are built before this check, but nothing is sent to billing unless the
            // client is ready.
            if (billingManager == null || billingManager.getResponseCode() != 0) {
                ObLogger.error(TAG, "initInAppPayment(): Either mBillingManager is null or billing client not set-up");
                return;
            }

            if (isPurchaseTypeInApp()) {
                ObLogger.info(TAG, "queryInventory: -----------isSelectedPurchaseTypeInApp-----------");
                queryInAppAndSubs(skuList, null);
            } else if (isPurchaseTypeSubs()) {
                ObLogger.info(TAG, "queryInventory: -----------isSelectedPurchaseTypeSubs-----------");
                querySubscriptions(skuListSub);
            } else if (isPurchaseTypeBoth()) {
                ObLogger.info(TAG, "queryInventory: -----------isSelectedPurchaseTypeBoth-----------");
                queryInAppAndSubs(skuList, skuListSub);
            }
        } catch (IllegalThreadStateException ex) {
            String errorMsg = AppIntentUtils.buildFatalErrorMessage("InAppBilling",
                    "queryInventory()",
                    "Querying inventory set Up",
                    "Error querying inventory. Another async operation in progress.",
                    -1,
                    appName,
                    "This error will come from try/catch.");
            if (FirebaseCrashlytics.getInstance() != null) {
                FirebaseCrashlytics.getInstance().recordException(new Exception(errorMsg));
            }
        }
    }

    /**
     * A no-op for ad-free users because interstitialAd is never created for them; adHelper
     * supplies the request.
     */
    public final void loadInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.loadAd(adHelper.initAdRequest());
        }
    }

    /**
     * Used by the record audio card. Audio recording and both storage permissions are requested
     * together. When all are granted the recorder screen opens through openFragmentActivity. A
     * permanent denial offers the settings dialog.
     */
    public final void requestRecordPermissions() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Lets Dexter show the system prompt again without a custom rationale
                        // screen.
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            ObLogger.info(getTag(), "onPermissionsChecked: IF");
                            ObLogger.info(getTag(), "onClick: =======permission======= ");
                            openFragmentActivity();
                        }
                        // Checked separately from the grant check, so a partial denial that is not
                        // permanent does nothing and the user must tap the card again.
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            ObLogger.info(getTag(), "onPermissionsChecked: DENIED");
                            showPermissionDialog(0);
                        }
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                ObLogger.info(getTag(), "onError: Error ");
            }
        })
                .onSameThread()
                .check();
    }

    public final void resumeAdvertiseTimer() {
        if (advertiseTimer != null) {
            advertiseTimer.resume();
        }
    }

    /**
     * IN_APP and SUBS map directly. BOTH uses defaultPurchaseSelection: 1, 2 or 3 gives SUBS and 4
     * gives IN_APP. Any other number leaves currentPurchaseType unchanged, so
     * isCurrentPurchaseTypeInApp stays false and applyPurchaseState takes the subscription path.
     */
    public final void setCurrentPurchaseType() {
        ObLogger.info(TAG, "setCurrentPurchaseType: ");
        if (isPurchaseTypeInApp()) {
            currentPurchaseType = INAPP_TYPE;
        } else if (isPurchaseTypeSubs()) {
            currentPurchaseType = SUBS_TYPE;
        } else if (isPurchaseTypeBoth()) {
            if (defaultPurchaseSelection == 1 || defaultPurchaseSelection == 2 || defaultPurchaseSelection == 3) {
                currentPurchaseType = SUBS_TYPE;
            } else if (defaultPurchaseSelection == 4) {
                currentPurchaseType = INAPP_TYPE;
            }
        }
        ObLogger.info(TAG, "setCurrentPurchaseType : CURRANT_PURCHASE_TYPE = " + currentPurchaseType);
    }

    /**
     * Used by the merge, convert and split audio cards. Ad-free users go straight to the audio
     * tool. With a loaded ad, the spinner and the two-second countdown start, the ad shows, and
     * onAdClosed opens the tool. With no loaded ad, a new load is requested and the tool opens at
     * once.
     */
    public final void handleToolAction() {


        if (SessionManager.getInstance().isPurchasedAdFree()) {
            if (operationType == 2) {
                proceedAudioEdit();
            }
        } else {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                showLoadingDialog(R.string.loading_ad);
                startAdvertiseTimer();
            } else {
                ObLogger.error(TAG, "mInterstitialAd not loaded yet.");
                loadInterstitialAd();
                if (operationType == 2) {
                    proceedAudioEdit();
                }
            }

        }
    }

    /**
     * Non-cancelable so the user must choose. The positive button opens the system developer
     * settings without keeping them in history and finishes this activity.
     */
    public void showDeveloperOptionsWarning() {

        new AlertDialog.Builder(this)
                .setTitle("Developer Options Detected!")
                .setMessage("To avoid app malfunction, please disable option [Don't keep activities]")

                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setNegativeButton(android.R.string.no, null) // A null listener allows the button to dismiss the dialog and take no further action.
                .setCancelable(false)
                .setPositiveButton("MODIFY NOW", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                        finish();

                    }
                })
                .show();
    }

    /**
     * Shared spinner for the video picker and the guest login, created lazily by
     * showProgressDialog.
     */
    public ProgressDialog progressDialog;

    /**
     * The dialog is created and configured only once; later calls just show it again when hidden.
     * It is non-cancelable, so it closes only through dismissProgressDialog or
     * dismissProgressIfShowing.
     */
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    public RatingDialog ratingDialog;

    /**
     * Builds and shows the rating dialog. Rating now opens the store page; a feedback submission
     * sends an email with the last star value. Both set the feedbackGiven flag that stops
     * onBackPressed offering the dialog again. Any failure while building or showing is only
     * printed.
     */
    public final void showRatingDialog() {
        ObLogger.error(TAG, "Show Rating Dialog");
        try {
            // A one-element array so the anonymous listeners, which need effectively final locals,
            // can share and update the latest star value.
            final float[] ratingHolder = {0.0f};
            RatingDialog.Builder builder = new RatingDialog.Builder(this);
            builder.setIcon(ContextCompat.getDrawable(this, R.drawable.app_logo_with_shadow));
            builder.setDefaultRating(4.0f);
            builder.setDescription(String.format(getString(R.string.rating_dialog_experience), getString(R.string.display_name)));
            builder.setTitleColor(R.color.black);
            builder.setLaterText("Not Now");
            builder.setSendFeedbackText("Send Feedback");
            builder.setRateNowText("Rate Now!");
            builder.setNeverText("Never");
            builder.setPrimaryColor(R.color.colorPrimary);
            builder.setSecondaryColor(R.color.grey_500);
            builder.setRatingBarColor(R.color.black);
            builder.setFeedbackTitle("Submit Feedback");
            builder.setFeedbackHint("Tell us where we can improve");
            builder.setSubmitText("Submit");
            builder.setCancelText("Cancel");
            builder.setCancelable(false);
            builder.setAccentColor(R.color.colorPrimary);
            builder.setStoreUrl("http://play.google.com/store/apps/details?id=" + getPackageName());

            builder.setOnRateNowListener(new RatingDialog.Builder.OnRateNowListener() {
                @Override
                public void onRateNow(RatingDialog ratingDialog, float stars, boolean isFeedbackRequested) {
                    AppIntentUtils.openPlayStoreApp(VideoToolActivity.this, getPackageName());
                    SessionManager.getInstance().setFeedbackGiven(true);
                    ratingDialog.dismiss();
                }
            });

            builder.setOnRatingChangedListener(new RatingDialog.Builder.OnRatingChangedListener() {
                @Override
                public void onRatingChanged(float stars, boolean isFeedbackRequested) {
                    // Keeps the latest stars so onFeedbackSubmitted can include them in the email.
                    ratingHolder[0] = stars;
                    ObLogger.info(getTag(), "RatingChanged :" + ratingHolder);
                }
            });
            builder.setOnFeedbackListener(new RatingDialog.Builder.OnFeedbackListener() {
                @Override
                public void onFeedbackSubmitted(String feedback) {
                    AppIntentUtils.sendFeedbackEmail(VideoToolActivity.this,
                            "feedback@app.example",
                            "FeedBack (" + getString(R.string.app_name) + ")",
                            feedback, ratingHolder[0]);

                    SessionManager.getInstance().setFeedbackGiven(true);
                }
            });
            ratingDialog = builder.build();
            ratingDialog.show();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Runs when the app bar becomes fully collapsed. Ad-free users get a fixed gradient background
     * instead of the transition. The ad rotation stops until hideToolbarContent or onResume
     * restarts it.
     */
    public final void showToolbarContent() {
        try {
            ObLogger.error(TAG, "showToolBarContent");
            moreAppButton.setVisibility(View.VISIBLE);
            buttonsLayout.setVisibility(View.VISIBLE);
            if (SessionManager.getInstance().isPurchasedAdFree()) {
                toolbar.setBackground(ContextCompat.getDrawable(this, R.drawable.app_gradient_square));
            } else if (toolbarTransition != null) {
                toolbarTransition.startTransition(500);
            }

            appTitleText.setVisibility(View.VISIBLE);
            if (handler != null && advertiseRunnable != null) {
                handler.removeCallbacks(advertiseRunnable);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Starts the two-second countdown whose onFinish shows the interstitial.
     */
    public final void startAdvertiseTimer() {
        if (advertiseTimer != null) {
            advertiseTimer.start();
        }
    }

    /**
     * Used when billing reports the item as already owned. It records the purchase under the
     * currently selected purchase type; both marking methods currently set the same status flag.
     */
    public final void applyPurchaseState() {
        if (isCurrentPurchaseTypeInApp()) {
            markPurchasedInApp();
        } else {
            markPurchasedSubs();
        }
    }

    /**
     * Clears the stored purchase JSON as well as the status. querySubscriptions reads that JSON to
     * detect a price change, so after this no price-change dialog can appear.
     */
    public final void markNotPurchased() {
        ObLogger.error(TAG, "*************** User has not Purchase version *****************");
        SessionManager.getInstance().setPurchasedDetail("");
        SessionManager.getInstance().setPurchaseStatus(false);
    }

    public final void markPurchasedInApp() {
        SessionManager.getInstance().setPurchaseStatus(true);
    }

    public final void markPurchasedSubs() {
        SessionManager.getInstance().setPurchaseStatus(true);
    }

    /**
     * Created in initBilling at the end of onCreate; queryInventory2, handlePurchase2 and
     * launchPriceChangeFlow check it for null.
     */
    public BillingManager billingManager;
    /**
     * Product IDs read from string resources in onCreate; getPlanId maps plan numbers 1, 2 and 3
     * to the three subscription IDs below.
     */
    public String purchaseIdAdFree = "";
    public String monthlyPurchaseId = "";
    public String sixMonthlyPurchaseId = "";
    public String twelveMonthlyPurchaseId = "";
    /**
     * Purchase type chosen for the current session by setCurrentPurchaseType; compared against
     * INAPP_TYPE to decide how an owned item is recorded.
     */
    public String currentPurchaseType = "";
    /**
     * Resource strings naming the purchase types; applicationPurchaseType holds which of them the
     * app uses.
     */
    public String INAPP_TYPE = "";
    public String SUBS_TYPE = "";
    public String BOTH_TYPE = "";
    public String applicationPurchaseType = "";

    /**
     * Routes results from the screens this activity starts. 777 comes from startTrimActivity and
     * 888 from the trimmer launched in performVideoEdit. 4256 comes from the merge audio screen in
     * launchAudioEditor. A result code of 44444 is checked after the switch for every request
     * code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ObLogger.info(TAG, "onActivityResult: callback");
        switch (requestCode) {
            case 5333:
                // videoPicker can be null when the activity was recreated while the picker was
                // open. A new picker wired to this activity lets handleResult still reach
                // onVideosChosen.
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        ObLogger.info(TAG, "[onActivityResult] RESULT_OK");
                        if (videoPicker == null) {
                            ObLogger.info(TAG, "[onActivityResult] videoPicker null");
                            videoPicker = new VideoPicker(VideoToolActivity.this);
                            videoPicker.setCallback(VideoToolActivity.this);
                        }
                        ObLogger.info(TAG, "[onActivityResult] submit data");
                        videoPicker.handleResult(data);
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    ObLogger.info(TAG, "[onActivityResult] Result Null");
                    // A cancelled pick leaves no callback to hide the spinner, so it is hidden
                    // here.
                    dismissProgressDialog();
                    super.onActivityResult(requestCode, resultCode, data);
                }
                // falls through to the merge audio result check
            case 4256:
                // The merge screen's output path is only logged; this activity keeps no copy of
                // it.
                if (resultCode == 1 && data != null) {
                    ObLogger.debug(TAG, "onActivityResult: " + data.getStringExtra("MERGE_FILE_OUTPUT_PATH"));
                    data.getStringExtra("MERGE_FILE_OUTPUT_PATH");
                }
                break;
            case 777:
                if (resultCode == Activity.RESULT_OK) {
                    String trimmedVideo = data.getStringExtra("selected_trim_video");
                    String originalVideo = data.getStringExtra("selected_video");

                    // Both paths must be non-empty. A trimmed file under 3 seconds and under 10 KB
                    // is taken as an empty result, so the original is shared instead. Example: 2 s
                    // and 8 KB shares the original; 2 s and 500 KB shares the trimmed file.
                    if (trimmedVideo != null && trimmedVideo.length() > 0) {
                        if (originalVideo != null && originalVideo.length() > 0) {

                            final File file = new File(trimmedVideo);
                            // Duration is cut to whole seconds and size to whole kilobytes, so
                            // 2999 ms counts as 2 s and 10239 bytes as 9 KB.
                            long durationInSec = FileUtils.getMediaDuration(this, file) / 1000;
                            long lengthInBytes = file.length();
                            long sizeInKB = lengthInBytes / 1024;
                            ObLogger.error(TAG, "RQ_CODE_TRIM_VIDEO_RESULT is " + trimmedVideo + "\tisFileExist : " + new File(trimmedVideo).exists()
                                    + "\tSize : " + sizeInKB);
                            if (durationInSec < 3 && sizeInKB < 10) {
                                openShareImage(originalVideo);

                            } else {
                                openShareImage(trimmedVideo);
                            }
                        }
                    }
                }
                break;

            // The trimmed clip goes back through performVideoEdit with the same videoEditMode.
            // Example: a 45 s clip for GIF was sent to the trimmer with a 29 s limit. It returns
            // at 29 s, which is not over 30, so it now opens the GIF editor directly.
            case 888:
                if (resultCode == RESULT_OK) {
                    String trimmedVideo = data.getStringExtra("selected_trim_video");
                    if (trimmedVideo != null && trimmedVideo.length() > 0) {
                        final File file = new File(trimmedVideo);
                        long durationInSec = FileUtils.getMediaDuration(this, file) / 1000;

                        long lengthInBytes = file.length();
                        long sizeInKB = lengthInBytes / 1024;
                        ObLogger.error(TAG, "RQ_CODE_TRIM_GIF_RESULT is " + trimmedVideo + "\nisFileExist : " + new File(trimmedVideo).exists() + "\nlengthInBytes : " + lengthInBytes + "\ndurationInSec is " + durationInSec + "\nsize(kb) : " + sizeInKB);
                        ObLogger.error(TAG, "RQ_CODE_TRIM_GIF_RESULT is " + trimmedVideo + "\tisFileExist : " + new File(trimmedVideo).exists());
                        performVideoEdit(trimmedVideo);
                    }
                }
                break;
        }

        // Result from the audio trimmer. TRIM_FILE_PATH is stored in trimmedPath and opened in the
        // share screen. The duration and title extras are only read for logging.
        if (resultCode == 44444) {
            ObLogger.info(TAG, "trimmer audio");
            if (data != null) {
                if (data.hasExtra("TRIM_FILE_PATH")) {
                    String trimPath = data.getStringExtra("TRIM_FILE_PATH");
                    int trimPathDuration = 0;
                    if (data.hasExtra("TRIM_FILE_DURATION"))
                        trimPathDuration = data.getIntExtra("TRIM_FILE_DURATION", 0);

                    ObLogger.info(TAG, "onActivityResult():: trimPath: " + trimPath + "\ttrimPathDuration: " + trimPathDuration);
                    if (data.hasExtra("TRIM_FILE_TITLE"))
                        data.getStringExtra("TRIM_FILE_TITLE");

                    ObLogger.info(TAG, "onActivityResult():: trimPathDuration: " + trimPath + "\ttrimPathDuration: " + trimPathDuration);
                    trimmedPath = trimPath;
                    goToShareScreen(trimmedPath);
                }
            }
        }

    }

    /**
     * The counter is read before it is incremented, so the first, fourth and seventh presses offer
     * the rating dialog unless feedback was given; any other press arms the double-press exit.
     * Example: with feedback given, press 1 does nothing, press 2 arms the exit, and press 3
     * within 2 s exits.
     */
    @Override
    public void onBackPressed() {


        if (exitPending) {
            super.onBackPressed();
            // Ends the whole process after the activity finishes, not just this screen.
            System.exit(0);
        } else {
            int counter = SessionManager.getInstance().getFeedbackCounterHome();
            SessionManager.getInstance().setFeedbackCounterHome(counter + 1);
            if (counter % 3 == 0) {
                if (!SessionManager.getInstance().isFeedbackGiven()) {
                    showRatingDialog();
                }
            } else {
                exitPending = true;
                Toast.makeText(this, "press back again to exit app !", Toast.LENGTH_SHORT).show();

                // A new Handler on the main thread clears the flag after 2000 ms, closing the
                // window for the second press.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);
            }
        }
    }

    /**
     * Each video card sets videoEditMode, marks operationType 1 and checks developer options
     * before asking for storage permission. Audio cards differ. Mix audio opens its tool at once.
     * Merge, convert and split go through handleToolAction and its ad. Trim uses initSession and
     * the server audio picker. Record goes through requestRecordPermissions. The two output
     * buttons open the saved results after a storage permission check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSetting:
                ObLogger.info(TAG, "onClick: btton more app");
                // Opens BaseActivity with fragment selector 1.
                Intent intent = new Intent(this, BaseActivity.class);
                intent.putExtra("EXTRA_FRAGMENT_SIGNUP", 1);
                startActivity(intent);
                break;
            case R.id.btnMoreApp:
                ObLogger.info(TAG, "onClick: btton more app");
                InHouseAdManager.getInstance().show(this);
                break;
            case R.id.audio_output:
                ObLogger.info(TAG, "onClick: hii");
                // 2 opens the converted audio list and 1 the converted video list, through
                // openConvertedFiles after the storage check.
                pickForType(2);
                break;
            case R.id.video_output:
                ObLogger.info(TAG, "onClick: hii-----");
               pickForType(1);
                break;
            case R.id.video_gif_cardview:
                ObLogger.info(TAG, "onClick: video to gif1");
                videoEditMode = 1;
                operationType = 1;
                developerOptionsEnabled = isDeveloperOptionsEnabled();
                // With the option on, the flow stops at the warning; the user must turn it off and
                // tap the card again.
                if (developerOptionsEnabled) {
                    showDeveloperOptionsWarning();
                    return;
                } else {
                    requestStoragePermission();
                }
                break;

            case R.id.video_compress_cardview:
                videoEditMode = 5;
                operationType = 1;
                ObLogger.info(TAG, "onClick: video to compress = 5");
                developerOptionsEnabled = isDeveloperOptionsEnabled();
                if (developerOptionsEnabled) {
                    showDeveloperOptionsWarning();
                    return;
                } else {
                    requestStoragePermission();
                }
                break;

            case R.id.merge_cardview:
                videoEditMode = 3;
                operationType = 1;
                ObLogger.info(TAG, "onClick: merge Video");
                developerOptionsEnabled = isDeveloperOptionsEnabled();
                if (developerOptionsEnabled) {
                    showDeveloperOptionsWarning();
                    return;
                } else {
                    requestStoragePermission();
                }
                break;

            case R.id.trim_cardview:
                videoEditMode = 2;
                operationType = 1;
                ObLogger.info(TAG, "onClick: trim video 2");
                developerOptionsEnabled = isDeveloperOptionsEnabled();
                if (developerOptionsEnabled) {
                    showDeveloperOptionsWarning();
                    return;
                } else {
                    requestStoragePermission();
                }

                break;

            case R.id.speed_cardview:
                videoEditMode = 6;
                operationType = 1;
                ObLogger.info(TAG, "onClick: speed video");
                developerOptionsEnabled = isDeveloperOptionsEnabled();
                if (developerOptionsEnabled) {
                    showDeveloperOptionsWarning();
                    return;
                } else {
                    requestStoragePermission();
                }
                break;

            case R.id.video_mp_cardview:
                videoEditMode = 7;
                operationType = 1;
                ObLogger.info(TAG, "onClick: video to mp3");
                developerOptionsEnabled = isDeveloperOptionsEnabled();
                if (developerOptionsEnabled) {
                    showDeveloperOptionsWarning();
                    return;
                } else {
                    requestStoragePermission();
                }
                break;

            case R.id.reverse_cardview:
                videoEditMode = 8;
                operationType = 1;
                ObLogger.info(TAG, "onClick: reverse video");
                developerOptionsEnabled = isDeveloperOptionsEnabled();
                if (developerOptionsEnabled) {
                    showDeveloperOptionsWarning();
                    return;
                } else {
                    requestStoragePermission();
                }
                break;

            case R.id.changed_music_cardview:
                videoEditMode = 9;
                operationType = 1;
                ObLogger.info(TAG, "onClick: video to gif");
                developerOptionsEnabled = isDeveloperOptionsEnabled();
                if (developerOptionsEnabled) {
                    showDeveloperOptionsWarning();
                    return;
                } else {
                    requestStoragePermission();
                }
                break;

            case R.id.filter_cardview:
                videoEditMode = 10;
                operationType = 1;
                ObLogger.info(TAG, "onClick: filter video");
                developerOptionsEnabled = isDeveloperOptionsEnabled();
                if (developerOptionsEnabled) {
                    showDeveloperOptionsWarning();
                    return;
                } else {
                    requestStoragePermission();
                }
                break;
            case R.id.mix_audio_cardview:
                ObLogger.info(TAG, "onClick: Record Audio --->> ");
                // Mix audio skips both the ad and handleToolAction and opens its tool immediately.
                audioOption = 2;
                operationType = 2;
                launchAudioEditor();
                break;

            case R.id.merge_audio_cardview:
                ObLogger.info(TAG, "onClick: Record Audio --->> ");
                audioOption = 5;
                operationType = 2;
                handleToolAction();
                break;

            case R.id.audio_converter_cardview:
                ObLogger.info(TAG, "onClick: Convert Audio --->> ");
                audioOption = 1;
                operationType = 2;
                handleToolAction();
                break;

            case R.id.split_audio_cardview:
                ObLogger.info(TAG, "onClick: Record Audio --->> ");
                audioOption = 3;
                operationType = 2;
                handleToolAction();
                break;

            case R.id.trim_audio_cardview:

                ObLogger.info(TAG, "onClick: Convert Audio --->> ");
                audioOption = 6;
                operationType = 2;
                // Trim audio needs a session token for the server audio picker, so it goes through
                // initSession instead of launchAudioEditor.
                initSession();
                break;

            case R.id.record_audio_cardview:
                ObLogger.info(TAG, "onClick: Record Audio --->> ");
                // Record audio goes through requestRecordPermissions, which opens the recorder
                // screen when all three permissions are granted.
                audioOption = 7;
                requestRecordPermissions();
                break;
        }
    }

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);

        folderHelper = new AppStorage(this);
        // Picked videos are copied into this folder; copyImagesAndFinish and copyVideoAndEdit
        // create it on demand.
        appFolderPath = folderHelper.getBasePath()+"/audiovideotool";
        ObLogger.info(TAG , "onCreate: Ceate folder === >>> "+appFolderPath);

        new RowChecker(this);
        new ConfigManager(this);

        adHelper = new AdvertiseHandler(this);
        purchaseIdAdFree = getString(R.string.PURCHASE_ID_AD_FREE);
        monthlyPurchaseId = getString(R.string.MONTHLY_PURCHASE_ID);
        sixMonthlyPurchaseId = getString(R.string.SIX_MONTHLY_PURCHASE_ID);
        twelveMonthlyPurchaseId = getString(R.string.TWELVE_MONTHLY_PURCHASE_ID);
        INAPP_TYPE = getString(R.string.INAPP);
        SUBS_TYPE = getString(R.string.SUBS);
        BOTH_TYPE = getString(R.string.BOTH);
        applicationPurchaseType = getString(R.string.APPLICATION_PURCHASE_TYPE);
        // The resource must hold a plain integer; anything else makes parseInt throw and onCreate
        // fail.
        defaultPurchaseSelection = Integer.parseInt(getString(R.string.DEFAULT_PURCHASE_SELECTION));

        setCurrentPurchaseType();
        initCountdownTimer();
        initInterstitialAd();

        if (adHelper != null) {
            // Runs when the user chooses the ad-free option from the consent flow; opens
            // BaseActivity with fragment selector 4.
            adHelper.initConsentData(this, () -> {
                ObLogger.info(TAG, "User Clicked For Ad Free Version");
                Intent intent1 = new Intent(VideoToolActivity.this, BaseActivity.class);
                intent1.putExtra("EXTRA_FRAGMENT_SIGNUP", 4);
                startActivity(intent1);
            });
        }

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsingToolbarLayout);
        appBarLayout = findViewById(R.id.appBarLayout);
        adPager = findViewById(R.id.pagerAdvertise);
        adIndicator = findViewById(R.id.advertiseIndicator);
        moreAppButton = findViewById(R.id.btnMoreApp);
        settingButton = findViewById(R.id.btnSetting);
        buttonsLayout = findViewById(R.id.layBtns);
        appTitleText = findViewById(R.id.txtAppTitle);
        adPagerLayout = findViewById(R.id.layAdvertisePager);
        videoGifCard = findViewById(R.id.video_gif_cardview);
        videoCompressCard = findViewById(R.id.video_compress_cardview);
        mergeCard = findViewById(R.id.merge_cardview);
        trimCard = findViewById(R.id.trim_cardview);
        speedCard = findViewById(R.id.speed_cardview);
        videoMp3Card = findViewById(R.id.video_mp_cardview);
        reverseCard = findViewById(R.id.reverse_cardview);
        changedMusicCard = findViewById(R.id.changed_music_cardview);
        filterCard = findViewById(R.id.filter_cardview);
        bannerAdContainer = findViewById(R.id.bannerAdView);
        adHelper = new AdvertiseHandler(this);

        //audio editor id
        mixAudioCard = findViewById(R.id.mix_audio_cardview);
        mergeAudioCard = findViewById(R.id.merge_audio_cardview);
        audioConverterCard = findViewById(R.id.audio_converter_cardview);
        splitAudioCard = findViewById(R.id.split_audio_cardview);
        trimAudioCard = findViewById(R.id.trim_audio_cardview);
        recordAudioCard = findViewById(R.id.record_audio_cardview);
        TextView txt_gif = findViewById(R.id.txt_gif);
        TextView txt_compress = findViewById(R.id.txt_compress);
        TextView txt_merge = findViewById(R.id.txt_merge);
        audioOutputButton = findViewById(R.id.audio_output);
        videoOutputButton = findViewById(R.id.video_output);
        toolbar = findViewById(R.id.toolbar);


        // The toolbar background in the layout must be a TransitionDrawable, or this cast throws.
        toolbarTransition = (TransitionDrawable) toolbar.getBackground();
        new ActivityHelper(this);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The bar counts as collapsed only when the absolute offset equals the full scroll
                // range. Example: with range 400, offset -400 is collapsed and -399 is expanded.
                if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                    if (!isAppBarCollapsed) {
                        showToolbarContent();
                        isAppBarCollapsed = true;
                    }
                } else {
                    if (isAppBarCollapsed) {
                        hideToolbarContent();
                        isAppBarCollapsed = false;
                    }
                }
            }
        });
        adPager.setClipChildren(false);
        moreAppButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        videoGifCard.setOnClickListener(this);
        videoCompressCard.setOnClickListener(this);
        mergeCard.setOnClickListener(this);
        trimCard.setOnClickListener(this);
        speedCard.setOnClickListener(this);
        videoMp3Card.setOnClickListener(this);
        reverseCard.setOnClickListener(this);
        changedMusicCard.setOnClickListener(this);
        filterCard.setOnClickListener(this);

        //audio editor listners
        mixAudioCard.setOnClickListener(this);
        mergeAudioCard.setOnClickListener(this);
        audioConverterCard.setOnClickListener(this);
        splitAudioCard.setOnClickListener(this);
        trimAudioCard.setOnClickListener(this);
        recordAudioCard.setOnClickListener(this);
        audioOutputButton.setOnClickListener(this);
        videoOutputButton.setOnClickListener(this);

        // Ad-free users never get the in-house ad pager, so advertiseRunnable stays null for them.
        if (!SessionManager.getInstance().isPurchasedAdFree()) {
            setupAdPager();
        }

        try {
            // A failure to start the animation only prints; pulseAnimation then stays null and
            // onDestroy skips stopping it.
            pulseAnimation = YoYo.with(Techniques.Pulse)
                    .duration(700)
                    .repeat(YoYo.INFINITE)
                    .playOn(moreAppButton);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // check for is not advertisement hide
        if (!SessionManager.getInstance().isPurchasedAdFree()) {
            loadBanner();
        }

        ObLogger.error(TAG, "*******************Check inventory to get purchase detail**************");
        appName = getString(R.string.app_name);
        // Starts the billing connection; onBillingReady later triggers the inventory queries.
        initBilling();
    }


    @Override
    public void onDestroy() {
        // The dialogs are dismissed before super.onDestroy so their windows are not leaked with
        // the activity.
        dismissProgressIfShowing();
        dismissLoadingDialog();
        // Removing the runnable ends its five-second reposting loop, which would otherwise keep
        // touching the pager after the activity is gone.
        if (handler != null && advertiseRunnable != null) {
            handler.removeCallbacks(advertiseRunnable);
        }
        if (pulseAnimation != null) {
            pulseAnimation.stop();
        }
        super.onDestroy();

    }

    @Override
    public void onError(String s) {
        ObLogger.info(TAG, "[onError] Murilpicker call back on Error ");
        dismissProgressDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with resumeAdvertiseTimer in onResume.
        pauseAdvertiseTimer();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 123) {
            // Defaults cover a results array that omits one of the two permissions, so a missing
            // entry counts as granted rather than as a null lookup.
            Map<String, Integer> perms = new HashMap<>();
            // Initial
            perms.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            // Fill with results
            ObLogger.error(TAG, "total permission: " + permissions.length);
            for (int i = 0; i < permissions.length; i++)
                perms.put(permissions[i], grantResults[i]);
            if (perms.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && perms.get(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            ) {
                // All Permissions Granted
                ObLogger.info(TAG, "Permission Granted");
                if (SessionManager.getInstance().isPurchasedAdFree()) {
                    proceedVideoEdit();
                } else {
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        // Here the ad shows without the loading countdown; onAdClosed then
                        // continues through proceedVideoEdit.
                        interstitialAd.show();
                    } else {
                        loadInterstitialAd();
                        ObLogger.error(TAG, "mInterstitialAd not loaded yet");
                        proceedVideoEdit();
                    }
                }
            } else {
                // Permission Denied
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setTitle("Alert")
                        .setMessage("Permission Denied.")
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();

            }
        } else {
            if (requestCode == 456) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ObLogger.info(TAG, "PERMISSION_GRANTED");
                    openFragmentActivity();
                } else {
                    ObLogger.info(TAG, "PERMISSION_DENIED");
                    //You need to allow permission.
                    AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .setTitle("Alert")
                            .setMessage("Permission Denied.")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                }
            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        // Handles returning from other screens. It hides the banner and ad pager when the user
        // bought ad-free meanwhile. It resumes the ad countdown and restarts the pager rotation.
        // Any failure only prints.
        super.onResume();
        try {
            if (SessionManager.getInstance().isPurchasedAdFree()) {
                hideBannerAd();
            }

            resumeAdvertiseTimer();
            ObLogger.info(TAG, "onResume Call.");
            if (SessionManager.getInstance().isPurchasedAdFree()) {
                hideAdPagerLayout();
            }
            if (SessionManager.getInstance().isPurchasedAdFree() != wasPremium) {
                wasPremium = SessionManager.getInstance().isPurchasedAdFree();
            }

            // Rotation only runs while the app bar is expanded; showToolbarContent stops it when
            // collapsed.
            if (!isAppBarCollapsed) {
                if (handler != null && advertiseRunnable != null) {
                    handler.removeCallbacks(advertiseRunnable);
                    handler.postDelayed(advertiseRunnable, 5000);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onVideosChosen(List<PickedVideo> videos) {
        ObLogger.info(TAG, "[onVideosChosen] Inline");
        try {
            // An empty list ends the pick with the spinner hidden and no state changed.
            if (videos.size() == 0) {
                dismissProgressDialog();
                ObLogger.info(TAG, "[onVideosChosen] No video Choose ");
                return;
            }
            ObLogger.info(TAG, "[onVideosChosen] choosen Video List ==: " + videos);
            ObLogger.info(TAG, "[onVideosChosen] choosen Video List size is: " + videos.size());
            selectedVideos.clear();
            totalDurationMs = 0;

            for (PickedVideo video : videos) {
                // Each MediaItem points at the path the copy helpers will create under
                // appFolderPath, not at the picker's file.
                File file = folderHelper.getFile(appFolderPath + "/" + video.getFileName());
                originalVideoPath = video.getPath();
                // Example: videos of 10000 and 25000 reach 35000 in total, later sent to the merge
                // screen as time.
                totalDurationMs += video.getDuration();

                selectedVideos.add(new MediaItem(video.getTitle(), file.getAbsolutePath(), video.getDuration(), false));
                ObLogger.info(TAG, "onVideosChosen: Video Duration === " + totalDurationMs);
                ObLogger.info(TAG, "onVideosChosen: video duration Tome is === >>> "+video.getDuration());
            }
            ObLogger.info(TAG, "onVideosChosen: out of loop Video Duration === " + totalDurationMs);
            PickedVideo video = videos.get(0);
            String displayName = video.getFileName();
            long time = video.getDuration();
            ObLogger.info(TAG, "[onVideosChosen] time: " + time);
            String formatTime = MediaUtils.formatTimestamp(time);
            String OrignalPath = video.getPath();
            String OrignalPath1 = video.getTitle();

            ObLogger.info(TAG, "onVideosChosen() origina path:" + OrignalPath);
            ObLogger.info(TAG, "onVideosChosen() origina path1 ==:" + OrignalPath1);
            ObLogger.info(TAG, "onVideosChosen() display name:" + displayName);
            ObLogger.info(TAG, "onVideosChosen() time: " + formatTime);
            String extention = "";
            // The picker's extension wins when present; otherwise it is derived from the file
            // path.
            if (video.getExtension() != null) {
                extention = video.getExtension();
            } else {
                extention = MediaUtils.getFileExtension(OrignalPath);
            }

            // Overwrites the loop's value, which was the last video's path, with the first video's
            // path.
            originalVideoPath = OrignalPath;
            originalImagePath = OrignalPath1;
            ObLogger.info(TAG, "onVideosChosen: Orignal Path === >>" + OrignalPath);
            ObLogger.info(TAG, "onVideosChosen: Orignal Path 1 === >>" + OrignalPath1);
            ObLogger.info(TAG, "onVideosChosen() extention " + extention);
            ObLogger.info(TAG, "onVideosChosen() Original Path is " + originalVideoPath);
            if (videoEditMode == 3) {
                // Only the first video is checked here; copyImagesAndFinish checks every item
                // again with isSupportedVideoFormat.
                if (extention.equalsIgnoreCase("mp4") || extention.equalsIgnoreCase("MKV") || extention.equalsIgnoreCase("3GP")) {
                    copyImagesAndFinish(videos);
                } else {
                    dismissProgressDialog();
                    MediaUtils.deleteFile(originalVideoPath);
                    AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .setTitle("Alert")
                            .setMessage("please select mp4, mkv, 3gp videos.")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                }

                ObLogger.info(TAG, "checkPermission(): Multiple Image is ==>>");
            } else {
                if (extention.equalsIgnoreCase("mp4")) {
                    //work on single :::::::::
                    copyVideoAndEdit(videos);
                    ObLogger.info(TAG, "checkPermission(): Single on Image ==>>");
                } else {
                    dismissProgressDialog();
                    MediaUtils.deleteFile(originalVideoPath);
                    ObLogger.info(TAG, "onVideosChosen: hmmmm...");
                    AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .setTitle("Alert")
                            .setMessage("Please select mp4 video.")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                }

            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    public Gson gson;
    /**
     * Lazily created and then reused for every purchase and price JSON conversion in this class.
     */
    public final Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }

        return gson;
    }

    /**
     * Opens BaseFragmentActivity with fragment selector 8, the screen reached once record
     * permissions are granted.
     */
    public final void openFragmentActivity() {
        Intent intent = new Intent(this, BaseFragmentActivity.class);
        intent.putExtra("EXTRA_FRAGMENT_SIGNUP", 8);
        startActivity(intent);
    }

    public void proceedAudioEdit() {
        // Guard so an ad closed during a video flow never opens an audio tool.
        if (operationType == 2) {
            launchAudioEditor();
        }
    }

    public void proceedVideoEdit() {
        // Guard so an ad closed during an audio flow never opens the video picker; merging uses
        // the multiple picker and every other tool the single one.
        if (operationType == 1) {
            if (videoEditMode == 3) {
                pickMultipleVideos();
                ObLogger.info(TAG, "checkPermission(): Multiple Image ==>>");
            } else {
                pickVideo();
                ObLogger.info(TAG, "checkPermission(): Single Image ==>>");
            }
        }
    }

    public final void hideAdPagerLayout() {
        adPagerLayout.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the button's space in the toolbar row.
        moreAppButton.setVisibility(View.INVISIBLE);
    }

    public final void hideBannerAd() {
        ObLogger.info(TAG, "[hideBanner] ");
        if (bannerAdContainer != null) {
            bannerAdContainer.setVisibility(View.GONE);
        }
    }


    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public final void openShareImage(String path) {
        // The share screen gets the path, the current orientation, selectedOutputType and
        // is_from_video 0; goToShareScreen sends 1 for audio results.
        Intent intent = new Intent(this, ShareImgActivity.class);
        intent.putExtra("img_path", path);
        intent.putExtra("orientation", getResources().getConfiguration().orientation);
        intent.putExtra("video_type", selectedOutputType);
        intent.putExtra("is_from_video", 0);
        startActivity(intent);
    }

    /**
     * Text for billing response codes, used in the Crashlytics message when acknowledging a
     * purchase fails. Unlisted codes give "Unknown error".
     */
    public final String getResponseDescription(int responseCode) {
        ObLogger.error(TAG, "getResponseDesc() : " + responseCode);
        switch (responseCode) {
            case 3:
                return "Billing API version is not supported for the type requested.";
            case 5:
                return "Invalid arguments provided to the API.";
            case 6:
                return "Fatal error during the API action.";
            case -2:
                return "Requested feature is not supported by Play Store on the current device.";
            case 7:
                return "Failure to purchase since item is already owned.";
            case 8:
                return "Failure to consume since item is not owned.";
            case 4:
                return "Requested product is not available for purchase.";
            case 0:
                return "Success.";
            case -1:
                return "Play Store service is not connected now-potentially transient state.";
            case -3:
                return "The request has reached the maximum timeout before Google Play responds.";
            case 2:
                return "Network connection is down.";
            case 1:
                return "User pressed back or canceled a dialog.";
            default:
                return "Unknown error";
        }
    }

    /**
     * Checks that the file exists, then measures whole seconds and whole kilobytes. A file over 3
     * s but under 10 KB is reported as already trimmed. Example: 5 s at 8 KB shows the snackbar. 5
     * s at 2000 KB opens the trimmer with a 5 s limit and a fresh default output path, and the
     * result returns under request code 777.
     */
    public final void startTrimActivity(String path) {

        ObLogger.info(TAG, "startTrimActivity: " + path);
        if (path == null || path.isEmpty() || !FileUtils.getFile(path).exists()) {
            String error = getString(R.string.toast_cannot_retrieve_selected_video);

            Snackbar snackbar = Snackbar.make(appTitleText, error, Snackbar.LENGTH_LONG);
            snackbar.show();
            return;
        }

        File file = FileUtils.getFile(path);
        final long durationInSec = FileUtils.getMediaDuration(this, file) / 1000;
        long lengthInBytes = file.length();
        long sizeInKB = lengthInBytes / 1024;

        ObLogger.info(TAG, "Selected Video Duration : " + durationInSec);
        ObLogger.info(TAG, "Selected Video Size : " + sizeInKB);
        if (durationInSec > 3 && sizeInKB < 10) {
            Snackbar snackbar = Snackbar.make(appTitleText, R.string.err_edit_video_already_trimmed, Snackbar.LENGTH_LONG);
            snackbar.show();
        } else {
            Intent intent = new Intent(this, TrimmerActivity.class);
            intent.putExtra("selected_video", path);
            intent.putExtra("selected_trim_video", SlideShowUtility.newDefaultTrimFilePath());
            intent.putExtra("max_trim_video_duration", durationInSec);
            startActivityForResult(intent, 777);

        }
    }

    /**
     * 1 opens the converted video list and 2 the converted audio list, both with catalog_id "-1".
     * Any other value does nothing, and each start is skipped when the activity is no longer
     * alive.
     */
    public final void openConvertedFiles(int audioOption) {
        try {
            switch (audioOption) {
                case 1:
                    if (AppIntentUtils.isActivityAlive(this)) {
                        final Intent intent = new Intent(this, ConvertedVideoActivity.class);
                        intent.putExtra("catalog_id", "-1");
                        intent.putExtra("is_from_output_folder", 1);
                        startActivity(intent);
                    }
                    break;
                case 2:
                    if (AppIntentUtils.isActivityAlive(this)) {
                        final Intent intent = new Intent(this, ConvertedAudioActivity.class);
                        intent.putExtra("catalog_id", "-1");
                        intent.putExtra("is_from_output_folder", 2);
                        startActivity(intent);
                    }
                    break;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The message is set only when the dialog is first created; later calls reshow it with that
     * first message whatever msg they pass.
     */
    public void showLoadingDialog(int msg) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(getString(msg));
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.setIndeterminate(true);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        } else {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * Offers the app settings page after a permanent denial. settingsType 1 opens it with request
     * code 456 and 0 with 123; every caller in this class passes 0. Cancel only closes the dialog.
     */
    public final void showPermissionDialog(final int settingsType) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (settingsType == 1) {
                    openStorageSettings();
                } else if (settingsType == 0) {
                    openAudioSettings();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Option 5 opens the merge audio screen in BaseActivity (selector 7) for a result under
     * request code 4256. Options 1, 2 and 3 open the audio picker screen with audio_opt and
     * is_from_reverse set. Options 6 and 7 have no case because trimming and recording reach their
     * screens through initSession and requestRecordPermissions.
     */
    public final void launchAudioEditor() {
        switch (audioOption) {
            case 5:
                ObLogger.info(TAG, "audioEdit: selected opt1..." + audioOption);
                Intent intent = new Intent(this, BaseActivity.class);
                intent.putExtra("audio_opt", audioOption);
                intent.putExtra("EXTRA_FRAGMENT_SIGNUP", 7);
                startActivityForResult(intent, 4256);
                ObLogger.info(TAG, "[onClick] after");
                break;
            case 3:
                ObLogger.info(TAG, "audioEdit: selected opt1..." + audioOption);
                Intent intentreverese = new Intent(this, AudioPickerMainActivity.class);
                intentreverese.putExtra("audio_opt", audioOption);
                intentreverese.putExtra("is_from_reverse", true);
                startActivity(intentreverese);
                break;
            case 2:
                ObLogger.info(TAG, "audioEdit: selected opt1..." + audioOption);
                Intent intentconvert = new Intent(this, AudioPickerMainActivity.class);
                intentconvert.putExtra("audio_opt", audioOption);
                intentconvert.putExtra("is_from_reverse", true);
                startActivity(intentconvert);
                break;
            case 1:
                ObLogger.info(TAG, "audioEdit: selected opt==" + audioOption);
                Intent intnt = new Intent(this, AudioPickerMainActivity.class);
                intnt.putExtra("audio_opt", audioOption);
                intnt.putExtra("is_from_reverse", true);
                startActivity(intnt);
                break;
        }
    }

    /**
     * Used by every video card after the developer-options check. When all permissions are
     * granted, ad-free users go straight to proceedVideoEdit. With a loaded ad, the spinner and
     * countdown lead to the ad, and onAdClosed continues the flow. With no loaded ad, a reload is
     * requested and the flow continues at once.
     */
    public final void requestStoragePermission() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            ObLogger.info(getTag(), "onPermissionsChecked: IF");
                            if (SessionManager.getInstance().isPurchasedAdFree()) {
                                proceedVideoEdit();
                            } else {
                                if (interstitialAd != null && interstitialAd.isLoaded()) {
                                    showLoadingDialog(R.string.loading_ad);
                                    startAdvertiseTimer();
                                } else {
                                    loadInterstitialAd();
                                    ObLogger.error(TAG, "mInterstitialAd not loaded yet");
                                    proceedVideoEdit();
                                }
                            }
                        }
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showPermissionDialog(0);
                            ObLogger.info(getTag(), "onPermissionsChecked: DENIED");
                        }
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                ObLogger.info(getTag(), "onError: Error ");
            }
        })
                .onSameThread()
                .check();
    }

    /**
     * Checks isShowing first, unlike dismissProgressDialog; onDestroy uses this before the window
     * goes away.
     */
    public final void dismissProgressIfShowing() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * POSTs an empty JSON object to the guest login URL. A response with a non-empty token stores
     * it and continues in initServerParameters, which hides the spinner. An empty response or a
     * network error hides the spinner; an error also shows the resolved message in a snackbar.
     */
    public final void loginAsGuest() {
        showProgressDialog();
        ObLogger.info(TAG, "API_TO_CALL: " + ApiConfig.guestLoginUrl);

        Request<GuestLoginResponse> request = new ApiRequest<GuestLoginResponse>(Request.Method.POST,
                ApiConfig.guestLoginUrl,
                "{}",
                GuestLoginResponse.class,
                null,
                response -> {
                    ObLogger.info(TAG, "doGuestLogin()");
                    if ((response.getResponse() != null) && (response.getResponse().getSessionToken() != null) && (response.getResponse().getSessionToken().length() > 0)) {
                        String token = response.getResponse().getSessionToken();
                        SessionManager.getInstance().setSessionToken(token);
                        initServerParameters(token);
                    } else {
                        dismissProgressDialog();
                    }
                }, error -> {
            ObLogger.error(TAG, "doGuestLogin  Response:" + error.getMessage());
            dismissProgressDialog();
            String errorString = ErrorMessageUtil.getErrorMessage(error, this);
            ObLogger.error(TAG, "getAllBgImageRequest Response:" + errorString);
            Snackbar snackbar = Snackbar.make(appTitleText, errorString, Snackbar.LENGTH_LONG);
            snackbar.show();
        });
        // Caching is off and the timeout comes from ApiConfig with Volley's default retry count
        // and backoff.
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(ApiConfig.requestTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyManager.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Copies the in-house ad list. With no ads the pager layout is hidden and no rotation runnable
     * is ever built. Otherwise the adapter is set first, because both the rotation runnable and
     * the page indicator read the pager's adapter.
     */
    public final void setupAdPager() {
        List<AppModel> adList = new ArrayList<>(InHouseAdManager.getInstance().getAds());
        if (adList.size() > 0) {
            AdPagerAdapter adPagerAdapter = new AdPagerAdapter(this, adList, new ConfigManager(this));
            adPager.setAdapter(adPagerAdapter);
            ObLogger.info(TAG, "Total count : " + adPager.getChildCount());
            initAdvertiseTimer();
            adIndicator.setViewPager(adPager);
            adIndicator.setStrokeColor(ContextCompat.getColor(this, R.color.color_app_divider));
            adIndicator.setFillColor(ContextCompat.getColor(this, R.color.colorAccent));
        } else {
            adPagerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the spinner left by loginAsGuest. It builds the subcategory request JSON and picks one
     * in-house ad at random by shuffling the list and taking the first. It makes sure the audio
     * output folder exists, then configures the audio picker with the session token, API paths and
     * folders, and launches it with request code 111.
     */
    public final void initServerParameters(final String sessionToken) {
        dismissProgressDialog();
        SubCategoryRequest subCategoryRequest = new SubCategoryRequest();
        subCategoryRequest.setSubCategoryId(getString(R.string.audio_sub_cat_id));
        String requestJson = new Gson().toJson(subCategoryRequest);
        ObLogger.info(TAG, "initServerParameter(): Request json:" + requestJson);

        String inHouseAds = "";
        ArrayList<AppModel> inHouseAdList = InHouseAdManager.getInstance().getAds();
        if (inHouseAdList != null && inHouseAdList.size() > 0) {
            // Shuffling the list from InHouseAdManager before taking element 0 sends a different
            // ad on each launch.
            Collections.shuffle(inHouseAdList);
            inHouseAds = getGson().toJson(inHouseAdList.get(0));
            ObLogger.info(TAG, "initServerParameter:inHouseAds: " + inHouseAds);
        }

        String outputPath = "";
        // Both branches build the same output path; the else branch only recreates folderHelper
        // first when it is null.
        if (folderHelper != null) {
            outputPath = folderHelper.getStoragePath().concat(File.separator).concat(AudioVideoApplication.audioDirectory);
            if (!folderHelper.directoryExists(outputPath)) {
                folderHelper.createDirectory(outputPath);
            }
        } else {
            folderHelper = new AppStorage(this);
            outputPath = folderHelper.getStoragePath().concat(File.separator).concat(AudioVideoApplication.audioDirectory);
            if (!folderHelper.directoryExists(outputPath)) {
                folderHelper.createDirectory(outputPath);
            }
        }
        AudioPickerBuilder audioPickerBuilder = AudioPickerBuilder.fromActivity(this);
        audioPickerBuilder.setToolbarTextColor(ContextCompat.getColor(this, R.color.obaudiopicker_color_toolbar_title));
        audioPickerBuilder.setToolbarIcon(R.drawable.ic_back);
        audioPickerBuilder.passThrough(R.string.app_name);

        audioPickerBuilder.setServerApiPath(ApiConfig.serverApiPath);
        audioPickerBuilder.setServerAudioListApiPath(ApiConfig.serverAudioListApiPath);
        audioPickerBuilder.setHeaderToken(sessionToken);
        audioPickerBuilder.setRequestJson(requestJson);
        audioPickerBuilder.setDownloadDirPath(FileUtils.resolveDirectory(AudioVideoApplication.audioDirectory, this));
        audioPickerBuilder.setOutputDirPath(outputPath);
        audioPickerBuilder.setOutputFileName("");
        audioPickerBuilder.setPurchaseAdFree(SessionManager.getInstance().isPurchasedAdFree());
        audioPickerBuilder.setTestDeviceList(AdvertiseHandler.testDeviceList);
        audioPickerBuilder.setInHouseAdJson(inHouseAds);
        audioPickerBuilder.setNativeAdShow(true);
        audioPickerBuilder.setEnableRecording(true);
        audioPickerBuilder.setEnableTrimmer(true);
        audioPickerBuilder.setServerEnable(true);

        audioPickerBuilder.launch(111);
    }

    /**
     * Case-insensitive match on the extension from MediaUtils, so "Clip.MKV" and "clip.mp4" both
     * pass.
     */
    public final boolean isSupportedVideoFormat(String videoPath) {
        String ext = MediaUtils.getFileExtension(videoPath);
        return ext.equalsIgnoreCase("MP4")
                || ext.equalsIgnoreCase("MKV")
                || ext.equalsIgnoreCase("3GP");
    }

    /**
     * Rejects a missing or nonexistent path with a snackbar, then switches on videoEditMode. GIF
     * (1), reverse (8) and filter (10) measure the clip first. Clips over 30, 60 or 600 seconds go
     * to the trimmer with limits of 29, 59 or 599 under request code 888; shorter clips open their
     * editor. Modes 5, 6, 7 and 9 always open BaseActivity with selector 10. Mode 2 trims, and
     * mode 3 never arrives here.
     */
    public final void performVideoEdit(String videoPath) {
        ObLogger.info(TAG, "performVideoEdit for " + videoEditMode + " of " + videoPath);

        if (videoPath == null || videoPath.isEmpty() || !FileUtils.getFile(videoPath).exists()) {
            ObLogger.info(TAG, "performVideoEdit: .............." + videoPath);
            Snackbar snackbar = Snackbar.make(appTitleText, R.string.err_failed_to_pick_video, Snackbar.LENGTH_LONG);
            snackbar.show();
            return;
        }
        switch (videoEditMode) {
            case 1:
                // Milliseconds are cut to whole seconds. Example: 45000 ms gives 45, which exceeds
                // 30 and opens the trimmer. 30999 ms gives 30, which does not, so the GIF editor
                // opens directly.
                long duration = FileUtils.getMediaDuration(this, Uri.fromFile(FileUtils.getFile(videoPath))) / 1000;
                ObLogger.info(TAG, "performVideoEdit: duration: " + duration);
                if (duration > 30) {
                    ObLogger.info(TAG, "performVideoEdit: Trim ");
                    ObLogger.info(TAG, "performVideoEdit: video gif");
                    Intent intent = new Intent(this, TrimmerActivity.class);
                    intent.putExtra("selected_video", videoPath);
                    intent.putExtra("selected_trim_video", SlideShowUtility.newTrimFilePath(this));
                    intent.putExtra("max_trim_video_duration", 29);
                    intent.putExtra("is_from_gif", true);
                    this.startActivityForResult(intent, 888);
                } else {
                    Intent intent = new Intent(this, BaseActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("video_opt", videoEditMode);
                    bundle.putString("img_path", videoPath);
                    intent.putExtra("EXTRA_FRAGMENT_SIGNUP", 10);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }

                break;
            case 2:
                startTrimActivity(videoPath);
                break;
            case 5:
                ObLogger.info(TAG, "performVideoEdit: Video compress ..==5");
                Intent intent = new Intent(this, BaseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("video_opt", videoEditMode);
                bundle.putString("img_path", videoPath);
                intent.putExtra("EXTRA_FRAGMENT_SIGNUP", 10);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                break;

            case 6:
                Intent intent6 = new Intent(this, BaseActivity.class);
                Bundle bundle6 = new Bundle();
                bundle6.putInt("video_opt", videoEditMode);
                bundle6.putString("img_path", videoPath);
                intent6.putExtra("EXTRA_FRAGMENT_SIGNUP", 10);
                intent6.putExtra("bundle", bundle6);
                bundle6.putBoolean("reverse_screen", true);
                startActivity(intent6);
                break;
            case 7:
                Intent intent7 = new Intent(this, BaseActivity.class);
                Bundle bundle7 = new Bundle();
                bundle7.putInt("video_opt", videoEditMode);
                bundle7.putString("img_path", videoPath);
                intent7.putExtra("EXTRA_FRAGMENT_SIGNUP", 10);
                intent7.putExtra("bundle", bundle7);
                startActivity(intent7);
                break;
            case 8:
                // Same pattern with a 60 s limit. Example: a 75 s clip is sent to the trimmer
                // capped at 59 s; a 60 s clip opens the editor.
                long mp3Duration = FileUtils.getMediaDuration(this, Uri.fromFile(FileUtils.getFile(videoPath))) / 1000;
                ObLogger.info(TAG, "performVideoEdit: duration1: " + mp3Duration);
                if (mp3Duration > 60) {
                    ObLogger.info(TAG, "performVideoEdit: Trim ");
                    Intent intentTrimmer = new Intent(this, TrimmerActivity.class);
                    intentTrimmer.putExtra("selected_video", videoPath);
                    intentTrimmer.putExtra("selected_trim_video", SlideShowUtility.newTrimFilePath(this));
                    intentTrimmer.putExtra("max_trim_video_duration", 59);
                    intentTrimmer.putExtra("is_from_reverse", true);
                    this.startActivityForResult(intentTrimmer, 888);
                } else {
                    Intent intent8 = new Intent(this, BaseActivity.class);
                    Bundle bundle8 = new Bundle();
                    bundle8.putInt("video_opt", videoEditMode);
                    bundle8.putString("img_path", videoPath);
                    intent8.putExtra("EXTRA_FRAGMENT_SIGNUP", 10);
                    intent8.putExtra("bundle", bundle8);
                    bundle8.putBoolean("reverse_screen", true);
                    startActivity(intent8);
                }
                break;

            case 9:
                Intent intent9 = new Intent(this, BaseActivity.class);
                Bundle bundle9 = new Bundle();
                bundle9.putInt("video_opt", videoEditMode);
                bundle9.putString("img_path", videoPath);
                intent9.putExtra("EXTRA_FRAGMENT_SIGNUP", 10);
                intent9.putExtra("bundle", bundle9);
                bundle9.putBoolean("reverse_screen", true);
                startActivity(intent9);
                break;

            case 10:
                // Same pattern with a 600 s limit; clips up to 600 s open TrimVideoActivity with
                // the path instead of BaseActivity.
                long filterDuration = FileUtils.getMediaDuration(this, Uri.fromFile(FileUtils.getFile(videoPath))) / 1000;
                ObLogger.info(TAG, "performVideoEdit: duration1: " + filterDuration);
                if (filterDuration > 600) {
                    ObLogger.info(TAG, "performVideoEdit: Trim ");
                    Intent intentTrimmer = new Intent(this, TrimmerActivity.class);
                    intentTrimmer.putExtra("selected_video", videoPath);
                    intentTrimmer.putExtra("selected_trim_video", SlideShowUtility.newTrimFilePath(this));
                    intentTrimmer.putExtra("max_trim_video_duration", 599);
                    intentTrimmer.putExtra("is_from_filter", true);
                    this.startActivityForResult(intentTrimmer, 888);
                } else {
                    ObLogger.info(TAG, "performVideoEdit: Video Filter ..==5");
                    ObLogger.info(TAG, "performVideoEdit: Video Path ==>> " + videoPath);
                    ObLogger.info(TAG, "performVideoEdit: originalSound ==>> " + originalVideoPath);
                    Intent intentt = new Intent(this, TrimVideoActivity.class);
                    intentt.putExtra("videoPath", videoPath);
                    startActivity(intentt);
                }
                break;
        }
    }

    /**
     * Anchors on settingButton and only while the activity is alive, because billing callbacks can
     * arrive after the screen has closed. Any failure only prints.
     */
    public final void showSnackbar(String message) {
        try {
            if (settingButton != null && AppIntentUtils.isActivityAlive(this)) {
                Snackbar bar = Snackbar.make(settingButton, message, Snackbar.LENGTH_LONG);
                bar.show();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Opens the share screen for a trimmed audio file, with audio_opt 6 and is_from_video 1. When
     * returnResult is set, the intent is returned as this activity's result instead. This activity
     * finishes either way. On failure it shows a retry snackbar.
     */
    public final void goToShareScreen(String path) {
        try {
            ObLogger.info(TAG, "goToShareScreen: ");
            Intent gotoShare = new Intent(this, ShareImgActivity.class);
            gotoShare.putExtra("img_path", path);
            gotoShare.putExtra("orientation", getResources().getConfiguration().orientation);
            gotoShare.putExtra("audio_opt", 6);
            gotoShare.putExtra("is_from_video", 1);
            ObLogger.info(TAG, "goToShareScreen: " + returnResult);
            if (returnResult) {
                setResult(RESULT_OK, gotoShare);
            } else {
                startActivity(gotoShare);
            }
            finish();
        } catch (Throwable t) {
            t.printStackTrace();
            Snackbar.make(appTitleText, "Please try again.", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Storage permissions only; when granted, openConvertedFiles opens the list for type. A
     * permanent denial offers the settings dialog.
     */
    public final void pickForType(final int type) {
        Dexter.withActivity(this)
                .withPermissions(
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            ObLogger.info(getTag(), "onPermissionsChecked: IF");
                            openConvertedFiles(type);
                        }
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showPermissionDialog(0);
                            ObLogger.info(getTag(), "onPermissionsChecked: DENIED");
                        }
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                ObLogger.info(getTag(), "onError: Error ");
            }
        })
                .onSameThread()
                .check();
    }

    /**
     * 1, 2 and 3 return the monthly, six-month and twelve-month IDs read in onCreate; any other
     * number returns an empty string.
     */
    public final String getPlanId(int type) {
        switch (type) {
            case 1:
                return monthlyPurchaseId;
            case 2:
                return sixMonthlyPurchaseId;
            case 3:
                return twelveMonthlyPurchaseId;
            default:
                return "";
        }
    }

    /**
     * Merge path. It creates the app folder and copies each picked video with a non-empty,
     * supported path into it. Only the selectedVideos entries at those positions are kept.
     * Example: picks a.mp4, b.avi, c.mkv keep entries 0 and 2. The spinner then closes and
     * performVideo opens the merge screen. Afterwards the same cleanup and folder setup as
     * copyVideoAndEdit run on success and failure alike.
     */
    public final void copyImagesAndFinish(final List<PickedVideo> videos) {
        if (videos != null && videos.size() > 0 && folderHelper != null) {
            boolean isMyArtFolderCreate = folderHelper.createDirectory(appFolderPath);
            ObLogger.info(TAG, "copyAllImages: isMyArtFolderCreate : " + isMyArtFolderCreate);
            boolean dirExists = folderHelper.directoryExists(appFolderPath);
            ObLogger.info(TAG, "copyAllImages: dirExists : " + dirExists);
            int index = 0;
            List<MediaItem> supportedVideos = new ArrayList<>();
            for (PickedMedia pickedImage : videos) {
                if (pickedImage.getPath() != null && !pickedImage.getPath().isEmpty() && isSupportedVideoFormat(pickedImage.getPath())) {
                    String targetFileName1 = appFolderPath + "/" + pickedImage.getFileName();
                    folderHelper.copyFile(pickedImage.getPath(), targetFileName1);
                    supportedVideos.add(selectedVideos.get(index));
                } else {
                    ObLogger.error(TAG, "copyAllImages: THIS IS NOT IMAGE : " + pickedImage.getPath());
                }
                // The index advances for skipped items too, keeping it aligned with
                // selectedVideos, which was built from the same list in the same order.
                index++;
            }
            selectedVideos.clear();
            selectedVideos.addAll(supportedVideos);
            dismissProgressDialog();
            // performVideo must run before selectedVideos is cleared below, because it copies this
            // list for the merge screen.
            performVideo(selectedVideos);
            List<File> fileList = folderHelper.listFiles(appFolderPath);
            if (fileList != null && fileList.size() > 0) {
                ObLogger.info(TAG, "My Art Collection Size : " + fileList.size());
                Collections.reverse(fileList);
                selectedVideos.clear();
            }
        } else {
            dismissProgressDialog();
            Snackbar.make(recordAudioCard, "Failed to choose image", Snackbar.LENGTH_LONG).show();
            ObLogger.error(TAG, "Failed to choose image");
        }
        // Runs after both branches. It passes originalVideoPath to MediaUtils.deleteFile and
        // creates the app's picture, movie and music folders. Any failure only prints.
        try {
            MediaUtils.deleteFile(originalVideoPath);
            FileUtils.createFolder(appFolderPath + "/AudioVideoTool Pictures");
            FileUtils.createFolder(appFolderPath + "/AudioVideoTool Movies");
            FileUtils.createFolder("/storage/emulated/0/AudioVideoTool/AudioVideoTool Movies");
            FileUtils.createFolder("/storage/emulated/0/AudioVideoTool/AudioVideoTool Music");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Single-video path: only the first picked video is copied into the app folder. The copied
     * file's existence is checked before its absolute path goes to performVideoEdit. A failed copy
     * ends with a "File Not Found" snackbar.
     */
    public final void copyVideoAndEdit(final List<PickedVideo> videos) {
        if (videos != null && videos.size() > 0 && folderHelper != null) {
            boolean isMyArtFolderCreate = folderHelper.createDirectory(appFolderPath);
            ObLogger.info(TAG, "[copyAllImages] internal_[ath:" + appFolderPath);
            ObLogger.info(TAG, "copyAllImages: isMyArtFolderCreate : " + isMyArtFolderCreate);
            boolean dirExists = folderHelper.directoryExists(appFolderPath);
            ObLogger.info(TAG, "copyAllImages: dirExists : " + dirExists);
            PickedVideo pickedVideo = videos.get(0);
            folderHelper.copyFile(pickedVideo.getPath(), appFolderPath + "/" + pickedVideo.getFileName());
            ObLogger.info(TAG, "[copyAllImages] is Exits or not: " + new File(appFolderPath + "/" + pickedVideo.getFileName()).exists());
            File file = folderHelper.getFile(appFolderPath + "/" + pickedVideo.getFileName());
            if (file.exists()) {
                dismissProgressDialog();
                ObLogger.info(TAG, "[copyAllImages] Files: " + file.getAbsolutePath());
                performVideoEdit(file.getAbsolutePath());
            } else {
                dismissProgressDialog();
                ObLogger.error(TAG, "[copyAllImages] File Not Found !!");
                Snackbar.make(recordAudioCard, "File Not Found !!", Snackbar.LENGTH_SHORT).show();
            }
        } else {
            dismissProgressDialog();
            Snackbar.make(recordAudioCard, "Failed to choose image", Snackbar.LENGTH_LONG).show();
            ObLogger.error(TAG, "Failed to choose image");
        }
        try {
            MediaUtils.deleteFile(originalVideoPath);
            FileUtils.createFolder(appFolderPath + "/AudioVideoTool Pictures");
            FileUtils.createFolder(appFolderPath + "/AudioVideoTool Movies");
            FileUtils.createFolder("/storage/emulated/0/AudioVideoTool/AudioVideoTool Movies");
            FileUtils.createFolder("/storage/emulated/0/AudioVideoTool/AudioVideoTool Music");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Only videoEditMode 3 is handled, opening BaseActivity with selector 9 for merging. Bundle
     * keys are unique, so the putSerializable under video_path replaces the string stored just
     * before it, and the merge screen receives the list of MediaItems.
     */
    public final void performVideo(List<MediaItem> videoPathh) {
        ObLogger.info(TAG, "performVideo for " + videoEditMode + " of " + videoPathh);

        if (videoPathh == null || videoPathh.isEmpty()) {
            ObLogger.info(TAG, "performVideo: movie List ===" + videoPathh);
            Snackbar snackbar = Snackbar.make(appTitleText, R.string.err_failed_to_pick_video, Snackbar.LENGTH_LONG);
            snackbar.show();
            return;
        }

        if (videoEditMode == 3) {
            ObLogger.info(TAG, "performVideo: selction option ===" + selectionOption);
            Intent intentPlayer = new Intent(this, BaseActivity.class);
            Bundle bundel = new Bundle();
            bundel.putInt("video_opt", videoEditMode);
            bundel.putString("image_path", originalImagePath);
            bundel.putString("video_path", originalVideoPath);
            bundel.putSerializable("video_path", new ArrayList<>(videoPathh));
            bundel.putLong("time", totalDurationMs);
            intentPlayer.putExtra("EXTRA_FRAGMENT_SIGNUP", 9);
            intentPlayer.putExtra("bundle", bundel);
            bundel.putBoolean("reverse_screen", true);
            startActivity(intentPlayer);
        }
    }

    /**
     * Offers help for a pending payment. OK opens the store's subscription management page for
     * that SKU and package, only when the purchase auto-renews and the activity is alive; a
     * non-renewing purchase is only logged. Cancel dismisses the dialog.
     */
    public final void showPendingPaymentDialog(final PurchaseInfo purchase) {
        ObLogger.info(TAG, "showPendingPaymentDialog: ");
        AppDialog appDialog = ConfirmDialogFactory.create(getString(R.string.pending_dialog_title),
                getString(R.string.pending_dialog_msg),
                "OK",
                "CANCEL");

        //set a click listener
        appDialog.setDialogClickListener(new DialogClickListener() {
            @Override
            public void onDialogClick(DialogInterface dialogInterface, int which, Object data) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    ObLogger.info(getTag(), "showPendingPaymentDialog : onDialogClick: OK");

                    if (purchase != null && purchase.getSku() != null && !purchase.getSku().isEmpty() && AppIntentUtils.isActivityAlive(VideoToolActivity.this)) {
                        if (purchase.isAutoRenewing()) {
                            AppIntentUtils.openWebLink(VideoToolActivity.this, "https://play.google.com/store/account/subscriptions?sku=" + purchase.getSku() + "&package=" + getPackageName());
                        } else {
                            ObLogger.info(getTag(), "showPendingPaymentDialog > onDialogClick : purchase.isAutoRenewing = false ");
                        }
                    } else {
                        ObLogger.info(getTag(), "showPendingPaymentDialog > onDialogClick : purchase==NULL && purchase.getSku()==NUll && purchase.getSku().isEmpty() ");
                    }
                } else {
                    dialogInterface.dismiss();
                }
            }
        });

        if (AppIntentUtils.isActivityAlive(this)) {
            AppDialog.show(appDialog, this);
        }
    }

    /**
     * Acknowledges a purchase in state 1 that billing has not acknowledged yet, using its purchase
     * token. It does nothing without a BillingManager. A non-zero response is sent to Crashlytics
     * with the text from getResponseDescription. Example: code 6 reports "Fatal error during the
     * API action.".
     */
    public final void handlePurchase2(PurchaseInfo purchase) {
        ObLogger.info(TAG, "handlePurchase: PurchaseState :- " + purchase.getPurchaseState());
        if (purchase.getPurchaseState() == 1) {
            ObLogger.info(TAG, "handlePurchase: PURCHASED isAcknowledged :- " + purchase.isAcknowledged());
            if (!purchase.isAcknowledged()) {

                if (billingManager == null) {
                    return;
                }
                AcknowledgeParams.AcknowledgeParamsBuilder acknowledgePurchaseParams = AcknowledgeParams.builder();
                acknowledgePurchaseParams.setPurchaseToken(purchase.getPurchaseToken());
                AcknowledgeParams acknowledgePurchaseParams2 = acknowledgePurchaseParams.build();
                billingManager.sendRequest(acknowledgePurchaseParams2, new AcknowledgePurchaseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        ObLogger.info(getTag(), "onAcknowledgePurchaseResponse: ");
                        if (billingResult.getResponseCode() == 0) {
                            ObLogger.info(VideoToolActivity.getTag(), "onAcknowledgePurchaseResponse: SuccessFully Acknowledged");
                        } else {
                            String errorMsg = AppIntentUtils.buildFatalErrorMessage("InAppBilling",
                                    "handlePurchase()",
                                    "onAcknowledgePurchaseResponse",
                                    getResponseDescription(billingResult.getResponseCode()),
                                    billingResult.getResponseCode(), appName,
                                    "This error will come when Acknowledge Purchase is fail.");
                            if (FirebaseCrashlytics.getInstance() != null) {
                                FirebaseCrashlytics.getInstance().recordException(new Exception(errorMsg));
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows a single-button dialog and, on OK, starts the price-change flow for the given details;
     * null details show nothing.
     */
    public final void showPriceChangedDialog(final SkuDetails skuDetails) {
        ObLogger.info(TAG, "showPriceChangedDialog: ");
        if (skuDetails != null) {
            AppDialog appDialog = ConfirmDialogFactory.create(getString(R.string.price_change_dialog_title),
                    getString(R.string.price_change_dialog_msg),
                    "OK");

            //set a click listener
            appDialog.setDialogClickListener(new DialogClickListener() {
                @Override
                public void onDialogClick(DialogInterface dialogInterface, int which, Object data) {
                    ObLogger.info(getTag(), "showPriceChangedDialog > onDialogClick: OK");
                    dialogInterface.dismiss();
                    launchPriceChangeFlow(skuDetails);
                }
            });

            if (AppIntentUtils.isActivityAlive(this)) {
                AppDialog.show(appDialog, this);
            }
        }
    }

    /**
     * Stores the purchase as JSON, which querySubscriptions later reads to find the user's current
     * plan. It then sets the purchased status through the in-app or subscription marker.
     */
    public final void onPurchaseSuccess(PurchaseInfo purchase, boolean isInAppPurchase) {
        ObLogger.error(TAG, "*************** User Purchase successful  *****************");
        if (purchase != null && purchase.getOriginalJson() != null && !purchase.getOriginalJson().isEmpty()) {
            ObLogger.info(TAG, "successfullyPurchase : Original JSON:" + purchase.getOriginalJson());
        }
        SessionManager.getInstance().setPurchasedDetail(getGson().toJson(purchase));
        if (isInAppPurchase) {
            markPurchasedInApp();
        } else {
            markPurchasedSubs();
        }

    }

    /**
     * Queries in-app details. For the ad-free SKU it stores the display price and the full details
     * JSON. A non-zero response shows the manager's description in a snackbar. When the type is
     * BOTH and subscription IDs exist, querySubscriptions runs only after this reply, whatever its
     * code, so the two queries never overlap.
     */
    public final void queryInAppAndSubs(ArrayList<String> skuList, final ArrayList<String> skuListSub) {
        billingManager.querySkuDetailsAsync("inapp", skuList, new ActionCallback() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                ObLogger.info(getTag(), "Fetched onSkuDetail with responseCode" + billingResult.getResponseCode());

                try {
                    if (billingResult.getResponseCode() == 0) {
                        if (skuDetailsList != null && skuDetailsList.size() > 0) {
                            for (SkuDetails skuDetails : skuDetailsList) {
                                if (skuDetails != null) {
                                    ObLogger.error(getTag(), "skuDetails : " + skuDetails);
                                    String sku = skuDetails.getSku();
                                    String price = skuDetails.getPrice();
                                    String currancy = skuDetails.getPriceCurrencyCode();
                                    String original_price = skuDetails.getOriginalPrice();

                                    if (purchaseIdAdFree.equals(sku)) {
                                        ObLogger.error(getTag(), "Currant Price : " + price);
                                        ObLogger.error(getTag(), "Currant Currency : " + currancy);
                                        ObLogger.error(getTag(), "Currant original_price : " + original_price);
                                        SessionManager.getInstance().setPurchasePrice(price);
                                        SessionManager.getInstance().setRemoveAdsPurchaseDetails(getGson().toJson(skuDetails));
                                    }
                                }
                            }
                        } else {
                            ObLogger.error(getTag(), "skuDetailsList is null");
                        }
                    } else {
                        ObLogger.info(getTag(), "queryInApp: billingResult.getDebugMessage():  " + billingResult.getDebugMessage());
                        showSnackbar(billingManager.getResponseDescription(billingResult.getResponseCode()));
                    }
                    if (isPurchaseTypeBoth() && (skuListSub != null && skuListSub.size() > 0)) {
                        ObLogger.info(getTag(), "queryInApp: querySubs CALL");
                        querySubscriptions(skuListSub);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * Queries subscription details and compares each plan with the stored purchase JSON. When the
     * user owns a plan and the newly reported price exceeds the stored one, the price-change
     * dialog shows and the new details are not stored. The old price therefore stays until
     * launchPriceChangeFlow saves the new one. Every other plan's details are stored as they
     * arrive.
     */
    public final void querySubscriptions(ArrayList<String> skuListSub) {
        billingManager.querySkuDetailsAsync("subs", skuListSub, new ActionCallback() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                ObLogger.info(getTag(), "Fetched onSkuDetail with responseCode" + billingResult.getResponseCode() + "\tskuDetailsList; " + skuDetailsList);
                if (billingResult.getResponseCode() == 0) {
                    if (skuDetailsList != null && skuDetailsList.size() > 0) {

                        // The stored purchase can be missing after markNotPurchased; then
                        // purchasedSKU stays empty and no price-change dialog can show.
                        PurchaseInfo purchasedSKUDetail = getGson().fromJson(SessionManager.getInstance().getPurchasedDetail(), PurchaseInfo.class);
                        String purchasedSKU = "";
                        if (purchasedSKUDetail != null && purchasedSKUDetail.getSku() != null && !purchasedSKUDetail.getSku().isEmpty()) {
                            purchasedSKU = purchasedSKUDetail.getSku();
                        }

                        for (SkuDetails skuDetails : skuDetailsList) {
                            if (skuDetails != null) {
                                ObLogger.error(getTag(), "skuDetails : " + skuDetails);
                                String sku = skuDetails.getSku();
                                String price = skuDetails.getPrice();
                                String currancy = skuDetails.getPriceCurrencyCode();
                                long price_amount_micros = skuDetails.getPriceAmountMicros();
                                String original_price = skuDetails.getOriginalPrice();

                                if (getPlanId(1).equals(sku)) {
                                    // The long division runs before the conversion to float, so
                                    // 59,990,000 micros gives 59.0; the value is only logged.
                                    float price_per_month = price_amount_micros / 1000000;
                                    ObLogger.error(getTag(), "MONTHLY Currant Price : " + price);
                                    ObLogger.error(getTag(), "MONTHLY Currant price_amount_micros : " + price_amount_micros);
                                    ObLogger.error(getTag(), "MONTHLY Currant price_per_month : " + price_per_month);
                                    ObLogger.error(getTag(), "MONTHLY Currant Currency : " + currancy);
                                    ObLogger.error(getTag(), "MONTHLY Currant original_price : " + original_price);

                                    SkuDetails monthlySkuDetail = getGson().fromJson(SessionManager.getInstance().getMonthlyPriceDetails(), SkuDetails.class);

                                    if (purchasedSKU != null && !purchasedSKU.isEmpty()) {
                                        // Example: stored monthly details at 4,990,000 micros, new
                                        // details at 5,990,000, and the owned SKU is the monthly
                                        // plan. The dialog shows, and continue skips storing the
                                        // new price.
                                        if (monthlySkuDetail != null && getPlanId(1).equals(purchasedSKU) && monthlySkuDetail.getPriceAmountMicros() < price_amount_micros) {
                                            ObLogger.info(getTag(), "querySubs : onSkuDetailsResponse: user has purchased monthly subscription and price changed");
                                            showPriceChangedDialog(skuDetails);
                                            continue;
                                        }
                                    }
                                    SessionManager.getInstance().setMonthlyPriceDetails(getGson().toJson(skuDetails));
                                } else if (getPlanId(2).equals(sku)) {
                                    float price_per_month = price_amount_micros / 1000000 / 6;
                                    ObLogger.error(getTag(), "SIX_MONTHLY Currant Price : " + price);
                                    ObLogger.error(getTag(), "SIX_MONTHLY Currant price_amount_micros : " + price_amount_micros);
                                    ObLogger.error(getTag(), "SIX_MONTHLY Currant price_per_month : " + price_per_month);
                                    ObLogger.error(getTag(), "SIX_MONTHLY Currant Currency : " + currancy);

                                    SkuDetails sixMonthlySkuDetail = getGson().fromJson(SessionManager.getInstance().getSixMonthlyPriceDetails(), SkuDetails.class);
                                    if (purchasedSKU != null && !purchasedSKU.isEmpty()) {
                                        if (sixMonthlySkuDetail != null && getPlanId(2).equals(purchasedSKU) && sixMonthlySkuDetail.getPriceAmountMicros() < price_amount_micros) {

                                            ObLogger.info(getTag(), "querySubs : onSkuDetailsResponse: user has purchased 6 monthly subscription and price changed");
                                            showPriceChangedDialog(skuDetails);
                                            continue;
                                        }
                                    }
                                    SessionManager.getInstance().setSixMonthlyPriceDetails(getGson().toJson(skuDetails));
                                } else if (getPlanId(3).equals(sku)) {
                                    float price_per_month = price_amount_micros / 1000000 / 12;
                                    ObLogger.error(getTag(), "TWELVE_MONTHLY Currant Price : " + price);
                                    ObLogger.error(getTag(), "TWELVE_MONTHLY Currant price_amount_micros : " + price_amount_micros);
                                    ObLogger.error(getTag(), "TWELVE_MONTHLY Currant price_per_month : " + price_per_month);
                                    ObLogger.error(getTag(), "TWELVE_MONTHLY Currant Currency : " + currancy);

                                    SkuDetails twelveMonthlySkuDetail = getGson().fromJson(SessionManager.getInstance().getTwelveMonthlyPriceDetails(), SkuDetails.class);
                                    if (purchasedSKU != null && !purchasedSKU.isEmpty()) {
                                        if (twelveMonthlySkuDetail != null && getPlanId(3).equals(purchasedSKU) && twelveMonthlySkuDetail.getPriceAmountMicros() < price_amount_micros) {

                                            ObLogger.info(getTag(), "querySubs : onSkuDetailsResponse: user has purchased yearly subscription and price changed");
                                            showPriceChangedDialog(skuDetails);
                                            continue;
                                        }
                                    }
                                    SessionManager.getInstance().setTwelveMonthlyPriceDetails(getGson().toJson(skuDetails));
                                }
                            }
                        }
                    } else {
                        ObLogger.error(getTag(), "skuDetailsList is null");
                    }
                } else {
                    ObLogger.info(getTag(), "querySubs > onSkuDetailsResponse: billingResult.getDebugMessage():  " + billingResult.getDebugMessage());
                    showSnackbar(billingManager.getResponseDescription(billingResult.getResponseCode()));
                }
            }
        });
    }

    /**
     * Builds a purchase request from the new details and launches the billing flow when the
     * manager, the request and the activity are all available. Whatever the response, the new
     * details are stored for their plan so the same price rise does not trigger the dialog again.
     * Code 0 means accepted and 1 cancelled; any other code is logged with its debug message.
     */
    public final void launchPriceChangeFlow(final SkuDetails skuDetails) {
        ObLogger.info(TAG, "launchPriceChangeConfirmation: ");
        SkuPurchase.Builder purchaseBuilder = SkuPurchase.builder();
        purchaseBuilder.setSkuDetails(skuDetails);
        SkuPurchase purchase = purchaseBuilder.build();

        if (billingManager != null && purchase != null && AppIntentUtils.isActivityAlive(this)) {
            billingManager.launchBillingFlow(this, purchase, new ResultListener() {
                @Override
                public void onResult(BillingResult billingResult) {
                    ObLogger.info(getTag(), "launchPriceChangeConfirmation > onPriceChangeConfirmationResult: ");

                    if (skuDetails != null && skuDetails.getSku() != null && !skuDetails.getSku().isEmpty()) {
                        String skuId = skuDetails.getSku();

                        if (getPlanId(1).equals(skuId)) {
                            SessionManager.getInstance().setMonthlyPriceDetails(getGson().toJson(skuDetails));
                        } else if (getPlanId(2).equals(skuId)) {
                            SessionManager.getInstance().setSixMonthlyPriceDetails(getGson().toJson(skuDetails));
                        } else if (getPlanId(3).equals(skuId)) {
                            SessionManager.getInstance().setTwelveMonthlyPriceDetails(getGson().toJson(skuDetails));
                        }
                    }

                    int responseCode = billingResult.getResponseCode();
                    if (responseCode == 0) {
                        // SuccessFully Changed Subscription Price
                        ObLogger.info(getTag(), "launchPriceChangeConfirmation: new Price Accepted.");
                    } else if (responseCode == 1) {
                        // Canceled by User
                        ObLogger.info(getTag(), "launchPriceChangeConfirmation: new Price Canceled.");
                    } else {
                        ObLogger.info(getTag(), "launchPriceChangeConfirmation: billingResult.getDebugMessage():  " + billingResult.getDebugMessage());
                        // Error
                        ObLogger.info(getTag(), "launchPriceChangeConfirmation: new Price Canceled due to other reason.");
                    }
                }
            });
        } else {
            ObLogger.info(TAG, "launchPriceChangeConfirmation: mBillingManager=getting NULL || priceChangeFlowParams=getting NULL || baseActivity=getting NULL");
        }
    }


}
