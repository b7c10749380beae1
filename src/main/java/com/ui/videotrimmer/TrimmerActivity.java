/*
 * Sets up a video-trimming screen from its launching Intent and returns the trimmed file's path to
 * the caller. onCreate reads the source path, destination path, mode flags and a duration cap,
 * passes them to the VideoTrimmerView, and registers this activity as its trim listener. The view
 * then drives the flow through onTrimStarted, getResult or onCancel. A result is sent back with
 * setResult and the activity finishes. mProgressDialog is shared by the trim callbacks and
 * onDestroy, and lifecycle events are forwarded to the view.
 */
package com.ui.videotrimmer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ui.obLogger.ObLogger;
import com.ui.videotrimmer.widget.VideoTrimmerView;
import com.video.editor.converter.R;

import java.io.File;

import unnamed.AppIntentUtils;
import unnamed.BaseActivity2;
import unnamed.FileUtils;
import unnamed.AdvertiseHandler;
import unnamed.OnTrimVideoListener;

public class TrimmerActivity extends BaseActivity2 implements OnTrimVideoListener {

    public String srcPath = "";
    public String destPath = "";
    public boolean isfromgif = false;
    public boolean isfromReverse = false;
    public boolean isfromFilter = false;
    public boolean isExport = false;
    public long maxTrimDuration = 0;
    public ProgressDialog mProgressDialog;
    public VideoTrimmerView trimmerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);
        new AdvertiseHandler(this);

        Intent extraIntent = getIntent();
        if (extraIntent != null) {
            ObLogger.info("TrimmerActivity", "onCreate: is GIF ==" + isfromgif);
            ObLogger.info("TrimmerActivity", "onCreate: isFromReverse ==" + isfromReverse);
            ObLogger.info("TrimmerActivity", "onCreate: isFromFilter ==" + isfromFilter);
            isfromgif = extraIntent.getBooleanExtra("is_from_gif", false);
            srcPath = extraIntent.getStringExtra("selected_video");
            isfromReverse = extraIntent.getBooleanExtra("is_from_reverse", false);
            isfromFilter = extraIntent.getBooleanExtra("is_from_filter", false);
            destPath = extraIntent.getStringExtra("selected_trim_video");
            // Callers put the cap in seconds as an int or as a long.
            Object maxDuration = extraIntent.getExtras() != null ? extraIntent.getExtras().get("max_trim_video_duration") : null;
            // An Integer or Long is widened to long here; a missing extra or any other type leaves
            // maxTrimDuration at 0, and that value is passed to the view unchanged.
            if (maxDuration instanceof Number) maxTrimDuration = ((Number) maxDuration).longValue();
        }

        // The dialog is always created here, so showProgressDialog's null branch does not run for
        // calls made after onCreate.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("Trimming your video…");
        trimmerView = findViewById(R.id.trimmer_view);
        if (trimmerView != null) {
            trimmerView.setFromReverse(isfromReverse);
            trimmerView.setFromGif(isfromgif);
            trimmerView.setFromFilter(isfromFilter);
            trimmerView.setMaxDuration(maxTrimDuration);
            trimmerView.setDestinationPath(destPath);
            // The raw file path is turned into a URI string by FileUtils before parsing.
            trimmerView.setVideoUri(Uri.parse(FileUtils.getUriString(srcPath)));
            trimmerView.setOnTrimVideoListener(this);

            ObLogger.info("TrimmerActivity", "Selected Video URL : " + srcPath + " is Video Exist ? : " + new File(srcPath).exists());
            ObLogger.info("TrimmerActivity", "onCreate: is From GIF --->> " + isfromgif);
            ObLogger.info("TrimmerActivity", "onCreate: is From Reverse--->> " + isfromReverse);
            ObLogger.info("TrimmerActivity", "SrcPath : " + srcPath);
            ObLogger.info("TrimmerActivity", "DestinationPath : " + destPath);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is released first, and then any dialog still on screen is dismissed.
        trimmerView.release();
        completeExporting();
    }

    @Override
    public void onPause() {
        super.onPause();
        trimmerView.pausePlayback();
        trimmerView.onActivityPause();
        trimmerView.setRestoreState(true);
    }

    @Override
    public void onResume() {
        ObLogger.info("TrimmerActivity", "onResume: ");
        super.onResume();
        trimmerView.onActivityResume();

    }

    /**
     * The view calls this when trimming begins. The destination it reports replaces the one read
     * from the Intent, and the export flag is recorded.
     */
    @Override
    public void onTrimStarted(String destPath, Boolean isExport) {

        showProgressDialog(getResources().getString(R.string.action_video_trim)).show();
        this.isExport = isExport;
        this.destPath = destPath;
    }

    /**
     * The progress dialog is dismissed first. A result is returned only when the path is non-null
     * and the file exists; otherwise the activity stays open with no result set. A result equal to
     * the source path is returned as srcPath.
     */
    @Override
    public void getResult(String result, Boolean isExport) {
        this.isExport = isExport;
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (result != null && FileUtils.getFile(result).exists()) {
            ObLogger.info("TrimmerActivity", "Result Video URL : " + result + " is Video Exist ? TRUE:");
            if (result.equals(srcPath)) {
                ObLogger.error("TrimmerActivity", "getResult: FOUND SAME PATH");
                returnVideoPath(srcPath);
            } else {
                mProgressDialog.cancel();
                returnVideoPath(result);
            }
        }
    }

    /**
     * Returns the shared dialog with its message updated. Only when none exists does it build and
     * show a new one; otherwise the caller must call show.
     */
    public final ProgressDialog showProgressDialog(String message) {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(this, "", message);
        }
        mProgressDialog.setMessage(message);
        return mProgressDialog;
    }

    /**
     * No setResult is called, so the caller receives Android's default cancelled result.
     */
    @Override
    public void onCancel() {
        isExport = false;
        trimmerView.release();
        finish();
    }

    /**
     * The parameter shadows the destPath field. Both the output and the original source path go
     * into the result Intent.
     */
    public final void returnVideoPath(String destPath) {
        ObLogger.info("TrimmerActivity", "performAction: Video path --->> " + destPath);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("selected_trim_video", destPath);
        returnIntent.putExtra("selected_video", srcPath);
        setResult(RESULT_OK, returnIntent);
        trimmerView.release();
        finish();
    }

    /**
     * Errors from dismissing are logged instead of thrown, because this runs from onDestroy.
     */
    public final void completeExporting() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                mProgressDialog.dismiss();
                ObLogger.info("TrimmerActivity", "completeExporting: ");
            } catch (Throwable throwable) {
                AppIntentUtils.logException(throwable);
            }
        }
    }
}
