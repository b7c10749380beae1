/*
 * Records microphone audio to a timestamped file under a "Record" folder and times it with a
 * Chronometer. On stop it asks the user whether to keep the file and saves its path, formatted
 * duration and title through RecordFileManager. A btnpause1 tap goes through a Dexter permission
 * request that toggles between startRecording and stopRecording(1). A btnrecorder tap either stops
 * with action 2 or goes through startRecordingWithAd, which may show an interstitial after a
 * CountdownTimer finishes before onNext runs. The flags isRecordStart, isClick and isFromError,
 * the mRecorder instance, fileName and the chronometer base are shared state read and written
 * across these paths, and the save dialog's action decides what happens next.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.ui.activity.RecordAudioListActivity;
import com.ui.obLogger.ObLogger;
import com.video.editor.converter.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for btnpause1 only, and as the info listener registered on each
 * MediaRecorder it creates, though onInfo does nothing.
 */
public class AudioRecorderFragment extends BaseFragment2 implements View.OnClickListener, MediaRecorder.OnInfoListener {
    public static final String LOG_TAG = "AudioRecorderFragment";
    /**
     * Absolute path of the file the current recorder writes to; set in startRecording and stored
     * as the record's data when the user picks Create.
     */
    public String fileName = null;
    public Activity baseActivity;
    public MediaRecorder mRecorder;
    public ImageView btnplayAnim;
    public ImageView btnpause, btnstop, btnpause1, btnstop1,btnCancel,btnBack;
    public Button btnrecorder;
    /**
     * Milliseconds recorded, computed in stopRecording from the chronometer base and formatted
     * into the saved duration.
     */
    public long time1;
    public Chronometer chronometer;
    public String time;
    public ArrayList<RecordItem> recordlist = new ArrayList<>();
    public boolean permissionToRecordAccepted = false;
    public String[] permissions = {Manifest.permission.RECORD_AUDIO};
    public Integer totalDurationInSec = 0;
    public AudioScanHelper databaseHelper;
    public LinearLayout lay_recordering, lay_recorder;
    public File mFile;
    public String recAudioname;
    public TimestampUtil obAudioPickerDatabaseUtils;
    public String mTitle;
    public String mArtist;
    public boolean isRecording;
    /**
     * One RecordItem made in onAttach; every Create in the save dialog fills this same instance
     * and passes it to insertRecording.
     */
    public RecordItem recordingFile;
    public RecordFileManager recordingDAO;
    public long RecordTime;
    public com.google.android.material.bottomsheet.BottomSheetDialogFragment DefaultBSDFragment;
    public ProgressDialog mProgressDialog;
    public ImageView imgBack;
    public String outputPath = "";
    /**
     * Set when startRecording or stopRecording throws; once true, stopRecording skips stop and
     * release on the recorder.
     */
    public boolean isFromError = false;
    public TextView textTitle, txtRecording;
    public String RecFile;
    public View layMainContent;
    public int record = 0;
    /**
     * Delays the interstitial; built in onCreateView, started by showInterstitialAd, and paused
     * and resumed with the fragment lifecycle.
     */
    public CountdownTimer countDownTimerWithPause;
    /**
     * Spinner shown while an ad is pending; created once by showProgressBarWithoutHide and
     * dismissed by hideProgressBar.
     */
    public ProgressDialog progress;
    public TextView errorMsg;
    public ProgressBar progressBar;
    public ImageView adjustmentEndStart;
    public int IS_CLICK = 0;
    public FrameLayout frameLayout;
    public View layoutRecording;
    public TextView title;
    public RecordAdapter recorderListAdapter;
    public RecyclerView recyclerView;

    /**
     * True from a granted start in requestPermissionsAndRecord until either save-dialog button is
     * pressed; decides whether taps start or stop and whether onNext stops recording.
     */
    public boolean isRecordStart = false;
    /**
     * Blocks the permission toggle while false; the start branch clears it and every onClick posts
     * a one-second delayed reset to true.
     */
    public boolean isClick = true;
    // ADMOB INTERSTITIAL
    public InterstitialAd mInterstitialAd;
    public AdvertiseHandler advertiseHandlerMain;


    /**
     * Asks whether to keep the file named recAudioname. Create fills recordingFile with the path,
     * a duration from time1 and a title, and inserts it. It then opens the recording list unless
     * action is 2, in which case it runs startRecordingWithAd. No only resets state. Both buttons
     * clear isRecordStart, reset the chronometer to zero and restore the record icon. The dialog
     * is not cancelable, so one of the two buttons must be pressed.
     */
    public final void showSaveRecordingDialog(int action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        AlertDialog alertDialog = builder.create();
        builder.setTitle("Recording Name")
                .setCancelable(false)
                .setMessage(recAudioname)
                .setPositiveButton("Create", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ObLogger.info(LOG_TAG, "onClick: Yes!!");
                        isRecordStart = false;
                        // recordingFile and recordingDAO come from onAttach; if either is null
                        // nothing is saved, but the UI still resets below.
                        if (recordingFile != null && recordingDAO != null) {
                            recordingFile.setData(fileName);

                            // time1 is in milliseconds; a recording stopped 15,500 ms after the
                            // chronometer base is formatted from 15500.
                            String durationText = MediaUtils.formatDuration(time1);
                            ObLogger.info(LOG_TAG, "onSuccess: millissecondToString: " + MediaUtils.formatDuration(totalDurationInSec * 1000));
                            ObLogger.info(LOG_TAG, "onSuccess: time: " + durationText);
                            recordingFile.setDuration(durationText);

                            String fileTitle = MediaUtils.getFileName(fileName);
                            ObLogger.info(LOG_TAG, "onSuccess: titleREC: " + fileTitle);
                            recordingFile.setTitle(fileTitle);
                            recordingDAO.insertRecording(recordingFile);
                            ObLogger.info(LOG_TAG, "onSuccess:recordingFile: " + recordingFile.toString());
                        }


                        // stopRecording has already nulled mRecorder by this point, so this call
                        // only logs unless a recorder was created since.
                        dismissAllowingStateLoss();

                        btnpause1.setImageResource(R.drawable.ic_record);
                        // Setting the base to now makes the chronometer read zero for the next
                        // recording.
                        chronometer.setBase(SystemClock.elapsedRealtime());
                        chronometer.stop();
                        alertDialog.dismiss();
                        // Action 1 comes from the btnpause1 toggle, action 2 from btnrecorder or
                        // onNext.
                        if (action != 2) {
                            openRecordingList();
                        } else {
                            ObLogger.info(LOG_TAG, "onClick: hiii -->" + action);
                            startRecordingWithAd();
                        }

                    }
                });
        builder.setNegativeButton("No", (dialog, which) -> {
                    isRecordStart = false;
                    alertDialog.dismiss();
                    dismissAllowingStateLoss();
                    btnpause1.setImageResource(R.drawable.ic_record);
                    chronometer.setBase(SystemClock.elapsedRealtime());
                    chronometer.stop();
                }).show();
    }


    /**
     * Ends recording and shows the save dialog. The inner try lets MediaRecorder.stop fail without
     * skipping the rest, since stop throws if no valid data was captured, and mRecorder is nulled
     * either way. The elapsed time is taken after chronometer.stop as now minus the base: with
     * base 10,000 and now 25,500 it is 15,500 ms. Any other failure sets isFromError and exits
     * through the error dialog.
     */
    public final void stopRecording(int action) {
        try {

            try {
                // When isFromError is set the recorder never started cleanly, so stop is not
                // called on it.
                if (mRecorder != null && !isFromError) {
                    mRecorder.stop();
                    mRecorder.release();
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            mRecorder = null;
            chronometer.stop();
            ObLogger.info(LOG_TAG, "[stopRecording] " + chronometer.getBase());
            ObLogger.info(LOG_TAG, "[stopRecording] " + SystemClock.elapsedRealtime());
            time1 = SystemClock.elapsedRealtime() - chronometer.getBase();
            ObLogger.info(LOG_TAG, "[stopRecording] " + fileName + "-> Time:" + time);
            showSaveRecordingDialog(action);
        } catch (Throwable e) {
            e.printStackTrace();
            isFromError = true;
            showRecordingErrorAndExit();
        }

    }


    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
    }

    /**
     * Stops and releases the recorder if one is still held, then clears the field so later calls
     * do nothing.
     */
    public void dismissAllowingStateLoss() {
        ObLogger.info(LOG_TAG, " *************dismissAllowingStateLoss: *************");
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * Dismisses the ad-loading spinner if it has been created.
     */
    @Override
    public void hideProgressBar() {
        if (progress != null)
            progress.dismiss();
    }


    public void recordaudio() {
    }

    /**
     * Starts RecordAudioListActivity only while the host activity is alive; launch failures are
     * logged instead of thrown.
     */
    public final void openRecordingList() {
        try {
            if (MediaUtils.isContextAlive(getActivity())) {
                ObLogger.info(LOG_TAG, "RecordAudio: ---->>>>>");
                Intent intent = new Intent(getActivity(), RecordAudioListActivity.class);
                startActivity(intent);
            } else {
                ObLogger.error(LOG_TAG, "not found() not open");
            }
        } catch (Exception e) {
            ObLogger.error(LOG_TAG, " Audio Picker Couldn't start editor (ic_music_background_tool)");
        }
    }

    /**
     * While a recorder exists, asks for confirmation before stopping it and finishing the
     * activity; without a recorder the activity finishes at once. No record is inserted on this
     * path.
     */
    public final void confirmStopAndExit() {
        if (mRecorder != null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
            builder.setTitle("Stop Recording")
                    .setMessage("Do you want to stop this Recording?")
                    .setCancelable(false)
                    .setPositiveButton("Stop", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dismissAllowingStateLoss();
                            baseActivity.finish();
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            builder.create().show();
        } else {
            baseActivity.finish();
        }
    }



    public final void hideBanner() {
        ObLogger.info(LOG_TAG, "[hideBanner] ");
        if (frameLayout != null)
            frameLayout.setVisibility(View.GONE);
    }

    /**
     * The timer's finish shows the interstitial, or drops the spinner when no ad object exists;
     * ticks only log. It runs only once showInterstitialAd starts it.
     */
    public final void createCountDownTimer() {
        countDownTimerWithPause = new CountdownTimer(2000, 1000, true) {
            @Override
            public void onTick(long millisUntilFinished) {
                ObLogger.info(LOG_TAG, "onTick: millisUntilFinished " + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                if (mInterstitialAd != null) {
                    ObLogger.info(LOG_TAG, "run: mInterstitialAd");
                    mInterstitialAd.show();
                } else
                    hideProgressBar();
            }
        };
    }

    /**
     * Loads the adaptive banner into frameLayout unless the user bought ad-free.
     */
    public final void loadBanner() {
        ObLogger.info(LOG_TAG, "[loadBanner] ");
        if (!AppConfig2.getInstance().isPurchasedAdFree() && advertiseHandlerMain != null) {
            ObLogger.info(LOG_TAG, "onViewCreated: advertiseHandler ");
            advertiseHandlerMain.loadAdaptiveBanner(frameLayout, baseActivity, getString(R.string.banner_ad1), true, false, null);

        }
    }

    /**
     * Ad-free users get no interstitial, so mInterstitialAd stays null and the timer falls back to
     * hiding the spinner. Otherwise the ad unit is set before the first request, and the listener
     * ties the ad into the recording flow.
     */
    public final void loadInterstitialAd() {

        if (AppConfig2.getInstance().isPurchasedAdFree())
            return;

        mInterstitialAd = new InterstitialAd(baseActivity);
        mInterstitialAd.setAdUnitId(this.getString(R.string.interstitial_ad1_card_click));
        reloadInterstitialAd();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                ObLogger.info(LOG_TAG, "mInterstitialAd - onAdClosed()");
                // Requests the next ad right away so a later tap can show one, then continues the
                // flow the ad interrupted.
                reloadInterstitialAd();
                onNext();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                super.onAdFailedToLoad(errorCode);
                ObLogger.info(LOG_TAG, "mInterstitialAd - onAdFailedToLoad()");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                ObLogger.info(LOG_TAG, "mInterstitialAd - onAdLeftApplication()");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ObLogger.info(LOG_TAG, "mInterstitialAd - onAdLoaded()");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // The ad now covers the screen, so the loading spinner is no longer needed.
                hideProgressBar();
                ObLogger.info(LOG_TAG, "mInterstitialAd - onAdOpened()");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String message = "onActivityResult: " + "resultCode: " + resultCode;
        // 123 is the request code openAppSettings uses, so returning from the settings screen
        // retries the permission request and the record toggle.
        if (requestCode == 123) {
            requestPermissionsAndRecord();
        }
    }

    /**
     * Keeps the activity for dialogs and builds the ad, database and DAO helpers before any view
     * exists.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        baseActivity = activity;

        advertiseHandlerMain = new AdvertiseHandler(baseActivity);
        databaseHelper = new AudioScanHelper(baseActivity);
        obAudioPickerDatabaseUtils = new TimestampUtil(baseActivity);
        recordingDAO = new RecordFileManager(baseActivity);
        recordingFile = new RecordItem();


    }

    public void onBackPress() {
        confirmStopAndExit();
    }


    /**
     * Only btnpause1 is registered with this listener; the delayed post re-enables isClick one
     * second later so a fresh toggle can pass the guard.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnpause1) {
            ObLogger.info(LOG_TAG, "onClick: .............");
            requestPermissionsAndRecord();
        }
        new Handler().postDelayed(() -> {
            isClick = true;
        }, 1000);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up here; listeners are attached later in onViewCreated.
        View view = inflater.inflate(R.layout.audio_recording, container, false);
        chronometer = (Chronometer) view.findViewById(R.id.chronometerTimer1);
        // The base is set to now so the timer shows zero before recording.
        chronometer.setBase(SystemClock.elapsedRealtime());
        btnpause1 = (ImageView) view.findViewById(R.id.btnpause1);
        btnpause = (ImageView) view.findViewById(R.id.btnpause);
        btnrecorder = (Button) view.findViewById(R.id.btnrecorder);
        lay_recordering = (LinearLayout) view.findViewById(R.id.lay_recordering);
        lay_recorder = (LinearLayout) view.findViewById(R.id.lay_recorder);
        recyclerView=(RecyclerView)view.findViewById(R.id.recyler_audio_recorder);
        btnBack=(ImageView)view.findViewById(R.id.btnBack);
        title=(TextView)view.findViewById(R.id.titlename);
        frameLayout = (FrameLayout) view.findViewById(R.id.bannerAdView);
        // Replaces the handler built in onAttach with a new one for the same activity.
        advertiseHandlerMain = new AdvertiseHandler(baseActivity);

        // The timer must exist before any ad path calls showInterstitialAd, and loading the ad
        // here gives it time to be ready by the first tap.
        createCountDownTimer();
        loadInterstitialAd();

        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        ObLogger.info(LOG_TAG, "onDestroy: ");
        // Releases the native recorder if the fragment is destroyed mid-recording.
        if (mRecorder != null) {
            mRecorder.release();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Continues after an ad or a skipped ad. With no active recording it opens the list; otherwise
     * it stops with action 2, whose save dialog leads back into startRecordingWithAd.
     */
    public void onNext() {
        if (!isRecordStart) {
            openRecordingList();
        } else {
            stopRecording(2);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ObLogger.error(LOG_TAG, "*********** onPause() ***********");
        // Pausing the countdown keeps the interstitial from showing while the fragment is not
        // resumed.
        pauseCountDownTimer();

    }

    @Override
    public void onResume() {
        super.onResume();
        ObLogger.error(LOG_TAG, "*********** onResume() ***********");
        // A purchase made elsewhere hides an already loaded banner on return.
        if (AppConfig2.getInstance().isPurchasedAdFree()) {
            hideBanner();
        }
        resumeCountDownTimer();
    }


    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setText(R.string.action_audio_recorder);

        btnpause1.setOnClickListener(this);

        ((BaseActivity2) getActivity()).getSupportActionBar().hide();

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmStopAndExit();
            }
        });
        // Stops with action 2 while recording; otherwise takes the ad path, which ends in onNext
        // opening the recording list.
        btnrecorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObLogger.info(LOG_TAG, "onClick: view of Recorder Audio");
                if (!isRecordStart) {
                    startRecordingWithAd();
                } else {
                    ObLogger.info(LOG_TAG, "onClick: view of Recorder Audio ---->>");
                    stopRecording(2);

                }
            }
        });


        if (!AppConfig2.getInstance().isPurchasedAdFree()) {
            loadBanner();
        }


    }

    /**
     * Non-cancelable error dialog whose only button finishes the activity; used after any recorder
     * failure.
     */
    public final void showRecordingErrorAndExit() {
        new AlertDialog.Builder(baseActivity)
                .setTitle(R.string.obaudiopicker_err_warning_rec_title)
                .setCancelable(false)
                .setMessage(R.string.obaudiopicker_err_warning_rec_msg)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ObLogger.info(LOG_TAG, "onClick: Yes!!");

                        baseActivity.finish();
                    }
                }).show();
    }

    /**
     * Opens this package's system app details screen; the result returns to onActivityResult under
     * code 123.
     */
    public final void openAppSettings() {
        if (!AppIntentUtils.isActivityAlive(baseActivity) || !isAdded()) {
            return;
        }
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", baseActivity.getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }


    public final void pauseCountDownTimer() {
        if (countDownTimerWithPause != null)
            countDownTimerWithPause.pause();
    }

    /**
     * Needs an existing ad object; the request comes from the ad handler.
     */
    public final void reloadInterstitialAd() {
        if (mInterstitialAd != null)
            mInterstitialAd.loadAd(advertiseHandlerMain.initAdRequest());
    }


    /**
     * The dialog is created once with the first message; later calls only reshow it, so a
     * different messageResId is not applied.
     */
    public void showProgressBarWithoutHide(int messageResId) {
        if (progress == null) {
            progress = new ProgressDialog(baseActivity);
            progress.setMessage(getString(messageResId));
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.setCancelable(false);
            progress.show();

        } else if (!progress.isShowing())
            progress.show();
    }



    /**
     * Requests microphone and storage permissions, then toggles recording when all are granted and
     * isClick allows. It starts when not recording and stops with action 1 when recording. The
     * rationale callback continues the request without showing an explanation. A permanently
     * denied permission shows the settings dialog, and Dexter errors are only logged.
     */
    public final void requestPermissionsAndRecord() {
        if (!AppIntentUtils.isActivityAlive(baseActivity) || !isAdded()) {
            return;
        }
        Dexter.withActivity(baseActivity).withPermissions(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).withListener(new MultiplePermissionsListener() {


            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.continuePermissionRequest();
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    ObLogger.info(LOG_TAG, "onPermissionsChecked: IF");
                    ObLogger.info(LOG_TAG, "onClick: =======permission======= ");
                    if (isClick) {
                        if (!isRecordStart) {
                            ObLogger.info(LOG_TAG,"onClick: hiiii");
                            // Checks the same three permissions again through MediaUtils before
                            // the start branch.
                            if (MediaUtils.hasAllPermissions(baseActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)) {
                                ObLogger.info(LOG_TAG, "onClick: =======permission======= ");

                                // isClick goes false and isRecordStart true before startRecording,
                                // so a repeat tap within a second is ignored and later taps stop
                                // instead.
                                isClick = false;
                                btnpause1.setImageResource(R.drawable.ic_recorder_stop);
                                isRecordStart = true;
                                startRecording();
                            }

                        } else {
                            stopRecording(1);
                        }
                    }
                }
                // This check runs separately from the grant branch, so a partial grant with one
                // permanent denial shows the settings dialog.
                if (report.isAnyPermissionPermanentlyDenied()) {
                    ObLogger.info(LOG_TAG, "onPermissionsChecked: DENIED");
                    showPermissionDeniedDialog();
                }
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError dexterError) {
                ObLogger.info(LOG_TAG, "onError: Error ");
            }
        }).onSameThread().check();

    }

    public final void resumeCountDownTimer() {
        if (countDownTimerWithPause != null)
            countDownTimerWithPause.resume();
    }

    /**
     * Ad-free users, or a missing or unloaded ad, go straight to onNext; an unloaded ad also
     * requests a new one. A loaded ad shows the spinner and starts the countdown, and the ad's
     * close callback then calls onNext.
     */
    public final void startRecordingWithAd() {
        if (AppConfig2.getInstance().isPurchasedAdFree()) {
            onNext();
        } else {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                // The spinner covers the countdown wait and is dismissed when the ad opens.
                showProgressBarWithoutHide(R.string.loading_ad);
                showInterstitialAd();
            } else {
                ObLogger.error(LOG_TAG, "mInterstitialAd not loaded yet.");
                reloadInterstitialAd();
                onNext();
            }
        }
    }

    /**
     * Offers a route to app settings when a permission is permanently denied; does nothing if the
     * activity is gone or the fragment is detached.
     */
    public final void showPermissionDeniedDialog() {
        if (!AppIntentUtils.isActivityAlive(baseActivity) || !isAdded()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle("Need Permissions !");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                openAppSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Creates a fresh recorder that writes AMR wideband audio in an MPEG_4 container to
     * Record/Recording_<current millis>.amr under the image folder. The setter order follows
     * MediaRecorder's state rules: source, then output format, then file and encoder, then prepare
     * and start. The chronometer is reset and started only after start succeeds. Any failure sets
     * isFromError and exits through the error dialog.
     */
    public final void startRecording() {
        try {
            // A leftover recorder is released before being replaced, so its native resources are
            // not held.
            if (mRecorder != null) {
                mRecorder.release();
            }
            ObLogger.info(LOG_TAG, "startRecording: ");
            mRecorder = new MediaRecorder();
            mRecorder.setOnInfoListener(this);
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            Environment.getExternalStorageDirectory();
            File file = new File(SlideShowUtility.getImageFolder() + File.separator + "Record");
            if (!file.exists()) {
                ObLogger.info(LOG_TAG, "[startRecording] ");
                // Creates the Record folder and any missing parents on first use.
                file.mkdirs();
            }
            // The millisecond timestamp keeps names distinct across recordings; recAudioname is
            // also the save dialog's message.
            recAudioname = "Recording_" + String.valueOf(System.currentTimeMillis() + ".amr");
            fileName = file.getAbsolutePath() + File.separator + recAudioname;
            ObLogger.debug("filename", fileName);
            mRecorder.setOutputFile(fileName);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
            try {
                mRecorder.prepare();
                mRecorder.start();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }

            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.start();

        } catch (Throwable e) {
            e.printStackTrace();
            ObLogger.error(LOG_TAG, "---------------------startRecording: -----------------");
            isFromError = true;
            showRecordingErrorAndExit();
        }
    }

    /**
     * Does not show the ad itself; it starts the countdown, whose onFinish shows it.
     */
    public final void showInterstitialAd() {
        if (countDownTimerWithPause != null)
            countDownTimerWithPause.start();
    }
}
