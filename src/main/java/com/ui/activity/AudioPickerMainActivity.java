/*
 * Lets the user pick up to two audio tracks from tabbed lists and then opens the mixing screen
 * with them. The "audio_opt" extra decides which tabs the pager adapter builds and whether the
 * mixing panel shows at start. Fragments of two picker types get this activity as their listener,
 * so every pick arrives in onResult, which fills the first empty slot. Starting the mix either
 * opens BaseActivity directly or shows an interstitial first: a progress dialog and timer lead to
 * the ad, and closing the ad opens BaseActivity. A guest login request sent from onCreate stores a
 * session token for later requests.
 */
package com.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.ui.obLogger.ObLogger;
import com.video.editor.converter.R;

import unnamed.CountdownTimer;
import unnamed.ApiRequest;
import unnamed.GuestLoginResponse;
import unnamed.VolleyManager;
import unnamed.MyMusicFragment2;
import unnamed.MyMusicFragment3;
import unnamed.ErrorMessageUtil;
import unnamed.AdvertiseHandler;
import unnamed.ApiConfig;
import unnamed.AudioPickerPagerAdapter;
import unnamed.FragmentAttachCallback;
import unnamed.BaseActivity2;
import unnamed.ResultCallback2;
import unnamed.SessionManager;

public class AudioPickerMainActivity extends BaseActivity2 implements FragmentAttachCallback, View.OnClickListener, ResultCallback2 {

    /**
     * selectedSongCount starts at 1 and is set to 2 when a pick lands in an empty first slot.
     */
    public int selectedOption, selectedSongCount = 1;
    public ViewPager viewPager;
    public LinearLayout mixingLayout;
    public Button startMixingButton;
    public ImageView deleteFirstSongButton, deleteSecondSongButton;
    public TabLayout tabLayout;
    public TextView firstSongName, secondSongName;
    /**
     * These hold the path and duration for each slot. Whether a slot counts as filled is decided
     * only by the text length of its name view, not by these strings.
     */
    public String firstSongPath, secondSongPath, firstSongTime, secondSongTime;
    public ProgressDialog progressDialog;
    public InterstitialAd interstitialAd;
    public View hostFragmentLayout;
    public CountdownTimer adTimer;
    public AdvertiseHandler adRequestHelper;

    @SuppressLint("LongLogTag")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_picker_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        hostFragmentLayout = findViewById(R.id.layoutFHostFragment);
        mixingLayout = findViewById(R.id.mixing_layout);
        startMixingButton = findViewById(R.id.start_mixing);
        LinearLayout applyMixingLayout = findViewById(R.id.apply_mixing);
        LinearLayout secondSongLayout = findViewById(R.id.second_song_layout);
        deleteSecondSongButton = findViewById(R.id.delete_second_song);
        secondSongName = findViewById(R.id.second_song_name);
        LinearLayout firstSongLayout = findViewById(R.id.first_song_layout);
        deleteFirstSongButton = findViewById(R.id.delete_first_song);
        firstSongName = findViewById(R.id.first_song_name);
        startMixingButton.setOnClickListener(this);
        // adRequestHelper must exist before setupInterstitialAd, because loadInterstitialAd builds
        // its ad request from it.
        adRequestHelper = new AdvertiseHandler(AudioPickerMainActivity.this);
        createAdTimer();
        setupInterstitialAd();

        // The launching intent must carry extras: if it has none, getExtras returns null and
        // getInt throws. A missing "audio_opt" key reads as 0 and takes the final else branch.
        Bundle audioType = getIntent().getExtras();
        int audioOption = audioType.getInt("audio_opt");
        ObLogger.c("PickerMainActivity", "onCreate: selectedOpt ????" + " " + audioOption);
        ObLogger.c("PickerMainActivity", "onCreate: selectedOpt1 ???? " + " " + selectedOption);

        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitle("Music");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        requestGuestLogin();
        hostFragmentLayout.setVisibility(View.GONE);
        ObLogger.c("PickerMainActivity", "[onCreate] " + " gone");
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewpager);
        // Options 1, 2, 3 and 5 are passed to the adapter as they are, and only option 2 shows the
        // mixing panel at start. Any other value is replaced by 0; for example, audio_opt 4 builds
        // the adapter with 0 and hides the panel.
        if (audioOption == 1) {
            AudioPickerPagerAdapter adapter = new AudioPickerPagerAdapter(AudioPickerMainActivity.this, getSupportFragmentManager(),
                    audioOption);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            mixingLayout.setVisibility(View.GONE);
        } else if (audioOption == 2) {
            AudioPickerPagerAdapter adapter = new AudioPickerPagerAdapter(AudioPickerMainActivity.this, getSupportFragmentManager(),
                    audioOption);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            mixingLayout.setVisibility(View.VISIBLE);
        } else if (audioOption == 3) {
            AudioPickerPagerAdapter adapter = new AudioPickerPagerAdapter(AudioPickerMainActivity.this, getSupportFragmentManager(),
                    audioOption);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            mixingLayout.setVisibility(View.GONE);
        } else if (audioOption == 5) {
            AudioPickerPagerAdapter adapter = new AudioPickerPagerAdapter(AudioPickerMainActivity.this, getSupportFragmentManager(),
                    audioOption);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            mixingLayout.setVisibility(View.GONE);
        } else {
            AudioPickerPagerAdapter adapter = new AudioPickerPagerAdapter(AudioPickerMainActivity.this, getSupportFragmentManager(),
                    0);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            mixingLayout.setVisibility(View.GONE);
        }

        // An empty string is passed to each of four SessionManager calls every time this screen is
        // created.
        if (getIntent() != null) {
            SessionManager sessionManager = SessionManager.getInstance();
            sessionManager.withTag("");
            sessionManager.resetPlaceholder("");
            sessionManager.withSource("");
            sessionManager.withExtra("");
        }
    }

    /**
     * Creates the timer once per activity. It starts only from startMixing when an ad is loaded,
     * pauses in onPause and resumes in onResume. When it finishes, it shows the interstitial if
     * one exists, otherwise it just dismisses the progress dialog.
     */
    public final void createAdTimer() {
        // Intervalでsecond単位で処理の区切りをつける
        adTimer = new CountdownTimer(2000L, 1000L, true) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 残り時間表示
                ObLogger.c("PickerMainActivity", "onTick: millisUntilFinished " + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // 終了
                if (interstitialAd != null) {
                    ObLogger.c("PickerMainActivity", "run: mInterstitialAd");
                    interstitialAd.show();
                } else {
                    dismissProgressDialog();
                }
            }
        };
    }

    /**
     * For ad-free users this returns before creating the ad, leaving interstitialAd null. Every
     * other ad method here checks for null, so those users never load or show an ad.
     */
    public final void setupInterstitialAd() {

        // AdFree Version or not ?
        if (SessionManager.getInstance().isPurchasedAdFree()) {
            return;
        }
        interstitialAd = new InterstitialAd(AudioPickerMainActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad1_card_click));
        loadInterstitialAd();
        // The listener drives the rest of the ad path: an opened ad removes the progress dialog,
        // and a closed ad preloads the next one and opens the mixing screen.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                ObLogger.c("PickerMainActivity", "mInterstitialAd - onAdClosed()");
                // Requesting the next ad here means a later mix can show one without waiting.
                loadInterstitialAd();
                // Closing the ad is the only way the ad path continues to the mixing screen.
                startMixingActivity();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                ObLogger.c("PickerMainActivity", "mInterstitialAd - onAdFailedToLoad()");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                ObLogger.c("PickerMainActivity", "mInterstitialAd - onAdLeftApplication()");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ObLogger.c("PickerMainActivity", "mInterstitialAd - onAdLoaded()");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // This dismisses the dialog shown in startMixing once the ad covers the screen.
                dismissProgressDialog();
                ObLogger.c("PickerMainActivity", "mInterstitialAd - onAdOpened()");
            }
        });
    }

    /**
     * One dialog is reused for the activity. The message is set only when the dialog is first
     * created, so later calls with a different string id still show the first message. Style 0 is
     * the spinner style, and the dialog cannot be cancelled by the user.
     */
    public void showProgressDialog(int message) {
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setMessage(getString(message));
            this.progressDialog.setProgressStyle(0);
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        } else if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        // Reads the field into a local once, so the null check and dismiss use the same reference.
        // It is safe to call when no dialog was ever created.
        ProgressDialog progressDialog = this.progressDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ObLogger.c("PickerMainActivity", "onActivityResult() Request code: " + requestCode + " Result Code: " + resultCode);

        // A result is forwarded only when both the request code and the result code equal 44444.
        // The same data is returned to this activity's caller and the screen closes; any other
        // result is ignored.
        if (resultCode == 44444) {
            if (requestCode == 44444) {
                ObLogger.c("PickerMainActivity", "onActivityResult: ");
                setResult(44444, data);
                finish();
            }
        }

    }

    /**
     * Sends a POST request with an empty JSON object body to the guest login URL. On success, the
     * session token is stored only when the response, its inner response and a non-empty token are
     * all present. On failure, the dialog is dismissed and the error text is shown in a snackbar
     * anchored on tabLayout. Volley delivers the response after onCreate returns, so tabLayout is
     * already assigned by then even though this call comes earlier.
     */
    public final void requestGuestLogin() {

        String url = ApiConfig.guestLoginUrl;
        ObLogger.c("PickerMainActivity", "API_TO_CALL: " + url);

        ApiRequest<GuestLoginResponse> request = new ApiRequest<>(Request.Method.POST, url,
                "{}",
                GuestLoginResponse.class,
               null,
                response -> {

                    ObLogger.c("PickerMainActivity", "doGuestLogin()");

                    // Set Session Token from Guest-login
                    if (response.getResponse() != null && response.getResponse().getSessionToken() != null
                            && response.getResponse().getSessionToken().length() > 0) {
                        String guestSessionToken = response.getResponse().getSessionToken();
                        SessionManager.getInstance().setSessionToken(guestSessionToken);
                    }
                },
                error -> {
                    ObLogger.b("PickerMainActivity", "doGuestLogin  Response:" + error.getMessage());
                    dismissProgressDialog();
                    String errorMsg = ErrorMessageUtil.getErrorMessage(error, AudioPickerMainActivity.this);
                    ObLogger.b("PickerMainActivity", "getAllBgImageRequest Response:" + errorMsg);
                    Snackbar.make(tabLayout, errorMsg, Snackbar.LENGTH_LONG).show();
                });

        // Manage request on Cache or direct request
        request.setShouldCache(false);
        // Caching is turned off, so each call reaches the server. The timeout comes from
        // ApiConfig, with Volley's default retry count of one and a backoff multiplier of 1.
        request.setRetryPolicy(new DefaultRetryPolicy(ApiConfig.requestTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyManager.getInstance(AudioPickerMainActivity.this).addToRequestQueue(request);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.start_mixing:
                ObLogger.c("PickerMainActivity", "[onClick] startMixing");
                // Both slot names must be non-empty before the mix starts. startMixingActivity
                // checks again because it is also reached from onAdClosed and from the ad-free
                // path.
                if (firstSongName.getText().length() > 0 && secondSongName.getText().length() > 0) {
                    startMixing();
                } else {
                    Snackbar.make(firstSongName, "please select songs.", Snackbar.LENGTH_LONG).show();
                }

            default:
                break;
        }
    }

    /**
     * There are three paths. Ad-free users open the mixing screen at once. With a loaded ad, the
     * dialog and timer are shown and the ad appears when the timer finishes. With no loaded ad, a
     * new one is requested and the mixing screen opens without an ad.
     */
    public final void startMixing() {
        // AdFree Version or not ?
        if (SessionManager.getInstance().isPurchasedAdFree()) {
            startMixingActivity();
        } else {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                showProgressDialog(R.string.loading_ad);
                startAdTimer();
            } else {
                ObLogger.b("PickerMainActivity", "mInterstitialAd not loaded yet.");
                loadInterstitialAd();
                startMixingActivity();
            }
        }
    }

    public void startMixingActivity() {

        // This check is repeated because the ad path can arrive after a slot name was cleared with
        // its delete button.
        if (firstSongName.getText().length() > 0 && secondSongName.getText().length() > 0) {
            ObLogger.c("PickerMainActivity", "[onClick] start_mixing");
            ObLogger.c("PickerMainActivity", "[onClick] baseActivity");
            String songFirstPath = firstSongPath;
            String songSecondPath = secondSongPath;
            Bundle bdl = new Bundle();
            Intent baseActivity = new Intent(this, BaseActivity.class);
            bdl.putString("SONG_FIRST_PATH", songFirstPath);
            bdl.putString("SONG_SECOND_PATH", songSecondPath);
            bdl.putString("SONG_FIRST_TIME", firstSongTime);
            bdl.putString("SONG_SECOND_TIME", secondSongTime);
            bdl.putString("SONG_FIRST_TITLE", firstSongName.getText().toString());
            bdl.putString("SONG_SECOND_TITLE", secondSongName.getText().toString());
            // BaseActivity receives the int 14 under EXTRA_FRAGMENT_SIGNUP. The six song strings
            // travel in a nested Bundle under the key "bundle", not as top-level extras.
            baseActivity.putExtra("EXTRA_FRAGMENT_SIGNUP", 14);
            baseActivity.putExtra("bundle", bdl);
            startActivity(baseActivity);
        } else {
            Snackbar.make(firstSongName, "please select songs.", Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.obaudiopicker_menu_item, menu);
        return true;
    }

    @SuppressLint("LongLogTag")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow closes the screen. Every item returns true, so no item reaches
        // the default handling.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();

        }
        return true;
    }

    @Override
    public void onPause() {

        super.onPause();
        ObLogger.b("PickerMainActivity", "*********** onPause() ***********");
        // Pausing the timer in the background keeps the ad from being shown while the screen is
        // not visible. onResume resumes it.
        cancelAdTimer();

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This handles only request code 456. An empty grantResults array, which Android passes
        // when the request is interrupted, is treated as a denial and shows a snackbar.
        if (requestCode == 456) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ObLogger.c("PickerMainActivity", "PERMISSION_GRANTED");
                recordAudio();
                ObLogger.c("PickerMainActivity", "[onRequestPermissionsResult] ");
            } else {
                ObLogger.c("PickerMainActivity", "PERMISSION_DENIED");
                Snackbar.make(tabLayout, "Permission denied !", Snackbar.LENGTH_LONG).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {

        super.onResume();
        ObLogger.b("PickerMainActivity", "*********** onResume() ***********");
        resumeAdTimer();

    }

    public final void resumeAdTimer() {
        if (adTimer != null) {
            adTimer.resume();
        }
    }

    public final void cancelAdTimer() {
        if (adTimer != null) {
            adTimer.pause();
        }
    }

    public final void recordAudio() {
        ObLogger.c("PickerMainActivity", "[recordAudio] ");
    }

    public final void loadInterstitialAd() {
        if (interstitialAd != null) {
            // When the user is ad-free, interstitialAd is null and nothing is requested.
            interstitialAd.loadAd(adRequestHelper.initAdRequest());
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Only these two fragment types get this activity as their listener, so only their picks
        // reach onResult. Other fragments attach without one.
        if (fragment instanceof MyMusicFragment3) {
            ((MyMusicFragment3) fragment).setListener(AudioPickerMainActivity.this);
        } else if (fragment instanceof MyMusicFragment2) {
            ((MyMusicFragment2) fragment).setListener(AudioPickerMainActivity.this);
        }

    }

    @Override
    public void onResult(String filePath, String fileName, String fileDuration) {
        ObLogger.c("PickerMainActivity", "Stream-->" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + filePath);

        // The panel becomes visible on every result, including a pick that is rejected because
        // both slots are full.
        mixingLayout.setVisibility(View.VISIBLE);


        try {
            if(firstSongName.getText().length()>0&&secondSongName.getText().length()>0){
                ObLogger.c("PickerMainActivity", "[onClick] 3-->" + selectedSongCount);
                Snackbar.make(firstSongName, "You can't select more than 2 songs.", Snackbar.LENGTH_LONG).show();

            }

            if (firstSongName.getText().length() == 0 && secondSongName.getText().length() == 0) {
                ObLogger.c("PickerMainActivity", "[onClick] 1-->" + selectedSongCount);
                firstSongName.setText(fileName);
                firstSongName.setSelected(true);
                firstSongPath = filePath;
                firstSongTime = fileDuration;
                ObLogger.c("PickerMainActivity", "[onClick] " + "PATH1:" + firstSongPath);
                ObLogger.c("PickerMainActivity", "[onClick] " + "TIME1:" + firstSongTime);
                selectedSongCount = 2;
            } else if (firstSongName.getText().length() == 0 && secondSongName.getText().length() > 0) {
                // Unlike the first branch, this refill does not change selectedSongCount or call
                // setSelected.
                firstSongName.setText(fileName);
                firstSongPath = filePath;
                firstSongTime = fileDuration;
                ObLogger.c("PickerMainActivity", "[onClick] " + "PATH1:" + firstSongPath);
                ObLogger.c("PickerMainActivity", "[onClick] " + "TIME1:" + firstSongTime);

            } else if (secondSongName.getText().length() == 0 && firstSongName.getText().length() > 0) {
                ObLogger.c("PickerMainActivity", "[onClick] 2-->" + selectedSongCount);
                secondSongName.setText(fileName);
                secondSongName.setSelected(true);
                secondSongPath = filePath;
                secondSongTime = fileDuration;
                ObLogger.c("PickerMainActivity", "[onClick] " + "PATH2:" + secondSongPath);
                ObLogger.c("PickerMainActivity", "[onClick] " + "TIME2:" + secondSongTime);

            }

            // The delete listeners are set again on every result, replacing the earlier ones.
            // Deleting clears only the name text, which is all the emptiness checks read; the
            // panel hides once both names are empty.
            deleteFirstSongButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    firstSongName.setText("");
                    if (secondSongName.getText().length() == 0) {
                        mixingLayout.setVisibility(View.GONE);
                    }

                }
            });

            deleteSecondSongButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    secondSongName.setText("");
                    if (firstSongName.getText().length() == 0) {
                        mixingLayout.setVisibility(View.GONE);
                    }

                }
            });
        } catch (Throwable t) {
            ObLogger.c("PickerMainActivity", "[onClick] " + t.getLocalizedMessage());
        }
    }

    public final void startAdTimer() {
        // This starts the timer created in createAdTimer. Its finish shows the loaded
        // interstitial.
        if (adTimer != null) {
            adTimer.start();
        }
    }


}
