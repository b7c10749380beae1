/*
 * Shows a splash screen with a timed progress bar, then may show a full-screen in-house ad, before
 * opening VideoToolActivity. onCreate starts a 5 s loading timer for logged-in sessions or a 10 s
 * one otherwise, and its onFinish hands over to showAdOrProceed. Users without the ad-free
 * purchase get the ad list loaded up front; if it is non-empty, the ad view slides in with its own
 * 10 s countdown that skip can cut short. The ad-free branch, the empty-list branch, the ad
 * countdown and the skip button all call openVideoToolActivity, which opens the next screen once,
 * only when a timer has finished or the ad was skipped, and only in the foreground.
 */
package com.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ui.obLogger.ObLogger;
import com.video.editor.converter.R;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.AppInfo;
import unnamed.AppIntentUtils;
import unnamed.AppModel;
import unnamed.BaseActivity2;
import unnamed.ConfigManager;
import unnamed.DateHelper;
import unnamed.ImageLoader;
import unnamed.InHouseAdManager;
import unnamed.ReminderScheduler;
import unnamed.SessionManager;

public class SplashActivity extends BaseActivity2 implements View.OnClickListener {
    public RelativeLayout splashView, launcherAdView;
    public LinearLayout btnSkipAd;
    public TextView txtCountDown;
    public ImageLoader imageLoader;
    public CountDownTimer adCountDownTimer;
    private CountDownTimer loadProgress;
    public ImageView curveAppImageView, imgBanner;
    public ProgressBar progressBar;
    public TextView txtAppName, txtAppSubDetail;
    public RelativeLayout btnLayInstall;
    public Button btnInstall;
    /**
     * Shuffled in-house ads; only element 0 is displayed and opened by the install buttons.
     */
    public ArrayList<AppModel> adList = new ArrayList<>();
    // Set once a timer has finished or the ad was skipped; the next screen opens only then
    public boolean isTimerFinished = false;
    /**
     * Cleared in onPause and set in onResume; openVideoToolActivity will not navigate while this
     * is false.
     */
    public boolean isActivityInForeground = true;
    /**
     * Latches true on the first posted navigation, so the timer, skip and onResume paths cannot
     * start the next screen twice.
     */
    private boolean isNavigationPosted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ConfigManager serves as the ImageLoader that displayAdvertise uses to fetch the ad
        // images.
        imageLoader = new ConfigManager(getApplicationContext());
        setContentView(R.layout.activity_splash);
        launcherAdView = (RelativeLayout) findViewById(R.id.launcherAdView);
        splashView = (RelativeLayout) findViewById(R.id.splashView);
        TextView txtLoadPercent = (TextView) findViewById(R.id.loadingCounter);
        ProgressBar mProgressBar = (ProgressBar) findViewById(R.id.horizontal_progress);
        TextView txtAppVersion = (TextView) findViewById(R.id.appVersion);
        scheduleReminder();
        LinearLayout mAdView = (LinearLayout) findViewById(R.id.adContainer);
        btnSkipAd = (LinearLayout) findViewById(R.id.btnSkipAd);
        ImageView skiProgressBar = (ImageView) findViewById(R.id.skipAdLoader);
        txtCountDown = (TextView) findViewById(R.id.countDown);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        curveAppImageView = (ImageView) findViewById(R.id.curveAppImageView);
        imgBanner = (ImageView) findViewById(R.id.imgBanner);

        txtAppName = (TextView) findViewById(R.id.txtAppName);
        txtAppSubDetail = (TextView) findViewById(R.id.txtAppSubDetail);
        btnLayInstall = (RelativeLayout) findViewById(R.id.btnLayInstall);
        btnInstall = (Button) findViewById(R.id.btnInstall);

        txtAppVersion.setText(new AppInfo(SplashActivity.this).getVersionName());
        btnSkipAd.setOnClickListener(this);
        btnLayInstall.setOnClickListener(this);
        btnInstall.setOnClickListener(this);
        // The skip loader's drawable is treated as Animatable and started only on Lollipop and
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((Animatable) skiProgressBar.getDrawable()).start();
        }
        // Splash content starts visible and the ad view hidden; showLauncherAdView swaps them.
        splashView.setVisibility(View.VISIBLE);
        launcherAdView.setVisibility(View.GONE);
        // Ads are loaded now, while the loading timer runs, so showAdOrProceed can decide from
        // adList once it ends.
        if (!SessionManager.getInstance().isPurchasedAdFree()) {
            loadAdvertise();
        }

        if (SessionManager.getInstance().isLogin()) {
            // Progress runs 0..4 over one-second ticks, e.g. with 3000 ms left, 5 - 3000/1000 = 2.
            mProgressBar.setMax(4);
            loadProgress = new CountDownTimer(5000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    isTimerFinished = false;
                    mProgressBar.setProgress(5 - (int) millisUntilFinished / 1000);

                }

                @Override
                public void onFinish() {
                    txtLoadPercent.setText("Let's Go...");
                    isTimerFinished = true;
                    showAdOrProceed();
                }
            };
            loadProgress.start();
        } else {
            // Session not yet logged in: progress runs 0..9 over ten seconds, e.g. 6000 ms left
            // gives 10 - 6 = 4.
            mProgressBar.setMax(9);
            loadProgress = new CountDownTimer(10000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    isTimerFinished = false;
                    mProgressBar.setProgress(10 - (int) millisUntilFinished / 1000);

                }

                @Override
                public void onFinish() {
                    txtLoadPercent.setText("Let's Go...");
                    isTimerFinished = true;
                    // Marks the session logged in, so later launches take the five-second branch.
                    SessionManager.getInstance().setLogin(true);
                    showAdOrProceed();
                }
            };
            loadProgress.start();
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        isActivityInForeground = false;
    }


    @Override
    public void onResume() {
        super.onResume();
        isActivityInForeground = true;
        // Retries navigation in case a timer finished or the ad was skipped while paused, since
        // openVideoToolActivity does nothing in the background.
        openVideoToolActivity();
    }

    @Override
    protected void onDestroy() {
        // Cancelling both timers keeps their onFinish from touching views or starting the next
        // screen after the activity is destroyed.
        if (loadProgress != null) {
            loadProgress.cancel();
        }
        if (adCountDownTimer != null) {
            adCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Copies the ad manager's list and shuffles it so a random ad lands at index 0, then fills the
     * ad view right away even though it is still hidden.
     */
    public final void loadAdvertise() {

        adList.clear();
        adList.addAll(InHouseAdManager.getInstance().getAds());
        ObLogger.info("SplashActivity", " Show Advertise " + adList.size());
        Collections.shuffle(adList);
        displayAdvertise();
    }

    /**
     * Called when the loading timer ends. Ad-free users and empty ad lists go straight to
     * openVideoToolActivity; otherwise isTimerFinished is reset to false so navigation waits for
     * the ad countdown or skip.
     */
    public final void showAdOrProceed() {
        ObLogger.info("SplashActivity", "IS Purchase : " + SessionManager.getInstance().isPurchasedAdFree());
        if (SessionManager.getInstance().isPurchasedAdFree()) {
            openVideoToolActivity();
        } else {
            if (adList != null && adList.size() > 0) {
                isTimerFinished = false;
                showLauncherAdView();
            } else {
                openVideoToolActivity();
            }
        }
    }

    /**
     * Hides the splash, slides the ad view up and starts a 10 s countdown whose label shows the
     * remaining seconds (e.g. 7000 ms left prints 7); onFinish sets isTimerFinished and navigates.
     */
    public final void showLauncherAdView() {

        splashView.setVisibility(View.GONE);
        launcherAdView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_up));
        launcherAdView.setVisibility(View.VISIBLE);
        adCountDownTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                isTimerFinished = false;
                txtCountDown.setText(String.format(getString(R.string.text_int), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                txtCountDown.setText(String.format(getString(R.string.text_int), 0));
                isTimerFinished = true;
                openVideoToolActivity();
            }
        }.start();
    }

    /**
     * Fills the ad view from adList index 0; does nothing when the list is empty or that entry is
     * null.
     */
    public final void displayAdvertise() {

        ObLogger.info("SplashActivity", " Show Advertise ");

        if (adList == null || adList.size() == 0) {
            return;
        }

        if (adList.get(0) == null) return;

        txtAppName.setText(adList.get(0).getName());
        txtAppSubDetail.setText(adList.get(0).getAppDescription());

        // The spinner covers the logo load and is hidden on success and on failure alike.
        progressBar.setVisibility(View.VISIBLE);

        imageLoader.load(curveAppImageView, adList.get(0).getAppLogoThumbnailImg(), new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // Returning false from either callback lets Glide carry on with its
                        // default handling of the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                }
        );

        imageLoader.load(imgBanner, adList.get(0).getFgCompressedImg(), new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // A failed banner load falls back to the bundled loader image, and
                        // returning false still lets Glide run its own failure handling.
                        imgBanner.setImageResource(R.drawable.app_img_loader);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }
        );
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnInstall:
                // Both install controls open the shown ad's URL, guarded against an empty list or
                // a null first entry.
                if (adList != null && adList.size() != 0 && adList.get(0) != null) {
                    AppIntentUtils.openWebLink(this, adList.get(0).getUrl());
                }
                break;
            case R.id.btnLayInstall:

                if (adList != null && adList.size() != 0 && adList.get(0) != null) {
                    AppIntentUtils.openWebLink(this, adList.get(0).getUrl());
                } else {
                    return;
                }
                break;
            case R.id.btnSkipAd:
                // Cancelling the ad countdown and setting the flag lets navigation proceed at
                // once; with no ad timer, the flag stays as the loading timer left it.
                if (adCountDownTimer != null) {
                    ObLogger.info("SplashActivity", "Skip time out");
                    adCountDownTimer.cancel();
                    isTimerFinished = true;
                }

                openVideoToolActivity();
                break;
            default:
                break;
        }
    }


    /**
     * On every splash launch, schedules the boot notification through ReminderScheduler and
     * records the current date as the app-use date.
     */
    public final void scheduleReminder() {
        ObLogger.info("SplashActivity", "scheduleReminder: ");
        ReminderScheduler alarmHandler = new ReminderScheduler(this);
        alarmHandler.scheduleBootNotification(333);
        SessionManager.getInstance().setAppUseDate(DateHelper.getCurrentDate());
        ObLogger.info("SplashActivity", "scheduleReminder: " + DateHelper.getCurrentDate());
    }


    /**
     * Navigates only when all three conditions hold. The flag is latched before posting, so a
     * second caller, e.g. onResume right after a timer, is ignored. The Handler posts to the
     * creating thread's looper, so startActivity and finish run after the current callback
     * returns.
     */
    public final void openVideoToolActivity() {
        if (isTimerFinished && isActivityInForeground && !isNavigationPosted) {
            isNavigationPosted = true;
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SplashActivity.this, VideoToolActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }


}
