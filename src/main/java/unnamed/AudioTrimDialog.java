/*
 * Shows a bottom-sheet dialog with two modes, chosen by the "FILE_URI" argument. In trim mode it
 * decodes an audio file on a background thread, draws its waveform with start and end markers and
 * previews the selection. It then writes the selected range to a new file and reports it to the
 * host. In record mode, chosen by the literal "record", it records from the microphone and passes
 * the result to an AudioPickerDialog. Marker, scroll, fling and zoom callbacks change startPos,
 * endPos, offset and offsetGoal, all in waveform pixels, and updateDisplay redraws the waveform
 * and places the markers from those fields. Saving runs in an AsyncTask that picks the extension,
 * writes the frames and hands the path, whole-second duration and title to the attached
 * StatusListener.
 */
package unnamed;

import com.video.editor.converter.R;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.talrono.audiopicker.ui.view.MarkerView;
import com.talrono.audiopicker.ui.view.RecordWaveformView;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * Implements the marker, waveform, load-progress, recorder and toggle callbacks itself, so every
 * view and helper in the dialog routes its events back into the shared fields of this one object.
 */
public class AudioTrimDialog extends BaseDialogFragment2 implements MarkerView.MarkerListener, RecordWaveformView.WaveformListener, View.OnClickListener, StatusListener, SoundFile.ProgressListener, MediaRecorder.OnInfoListener, OnToggleListener {

    public ImageView backButton;
    public ImageView adjustButton, cancelButton, playAnimImage;
    public TextView titleText, errorText, runningText;
    public TextView startText, endText;

    public RecordWaveformView waveform;
    public AudioPlayer player;
    public MarkerView startMarker;
    public MarkerView endMarker;
    public ProgressBar progressBar;


    /**
     * Created in onCreateDialog on the main thread; the loader thread and delayed marker updates
     * post their UI work through it.
     */
    public Handler handler;
    public float density;
    /**
     * Pixel offsets are set in setupGui from the screen density; with density 2 they become a top
     * margin of 50, a start offset of 2 and an end offset of 36.
     */
    public int markerTopMargin;
    public int markerOffsetStart;
    public int markerOffsetEnd;
    /**
     * Snapshots taken when a drag or scroll begins; move callbacks compute positions from these
     * and the current finger position instead of adding up small steps.
     */
    public long touchStartTime;
    public float touchStartX;
    public float touchStartRaw;
    public int touchStartOffset;
    public int touchStartStart;
    public int touchStartEnd;

    /**
     * Selection bounds in waveform pixels at the current zoom; they are converted to seconds,
     * milliseconds or frames through the waveform's helpers whenever time is needed.
     */
    public int startPos;
    public int endPos;
    /**
     * offset is the pixel scroll of the waveform's left edge; offsetGoal is the scroll that
     * updateDisplay eases offset toward, one call at a time.
     */
    public int offset;
    public int offsetGoal;
    /**
     * Fling speed in pixels; each updateDisplay call scrolls by a thirtieth of it and then moves
     * it 80 closer to zero.
     */
    public int flingVelocity;
    /**
     * Bounds of the current preview in milliseconds, set by playFrom and checked by updateDisplay
     * and onScrollTap.
     */
    public int playStartPos;
    public int playEndPos;
    /**
     * Length of the last saved range in whole seconds, rounded half up; zero blocks delivery in
     * onPostExecute.
     */
    public int trimDuration = 0;

    /**
     * Track whether each marker is currently shown at full alpha, so updateDisplay only changes
     * alpha when visibility really flips.
     */
    public boolean startMarkerPending;
    public boolean endMarkerPending;

    public boolean isPlaying;
    /**
     * While true, the loader keeps decoding, because onLoadProgress returns this value; onDismiss
     * clears it.
     */
    public boolean isLoading;
    /**
     * isDragging stops onWaveformChanged from easing the scroll during a marker drag; isScrubbing
     * makes setOffsetGoal and the scroll animation stand still while a finger is down.
     */
    public boolean isDragging;
    public boolean isScrubbing;

    /**
     * Time of the last progress update from nowMillis, used to throttle onLoadProgress to one UI
     * update per 100 ms.
     */
    public long lastProgressTime;
    /**
     * Duration parsed from the "FILE_TIME" argument, passed to TrimDialog as the upper bound.
     */
    public long durationMs;
    /**
     * Measured width of the waveform view, refreshed in onWaveformChanged; half of it is used to
     * centre positions on screen.
     */
    public int viewWidth;
    /**
     * Largest valid pixel position at the current zoom; zero until setupWaveform reads it from the
     * waveform.
     */
    public int maxPos;

    public ProgressDialog progressDialog;
    public Thread loadThread;
    public Thread saveThread;

    public String fileUri;
    public String fileTitle;
    public String fileBaseName;


    public MediaRecorder mediaRecorder;
    public StatusListener listener;

    public Chronometer recordChronometer;
    public ImageView recordButton;
    public View recordingLayout, mainContent;
    public boolean isRecordMode;
    public String fileTime;

    /**
     * Full path and file name of the current recording, built in startRecording and passed on by
     * stopRecording.
     */
    public String recordingPath = null;
    public String recordedFileName;

    public ItemClickListener resultListener;

    public File outputFile;

    public SoundFile soundFile;
    /**
     * Set when startRecording throws; afterwards dismissal shows a warning instead of stopping the
     * recorder, and releaseRecorder only releases it.
     */
    public boolean recordFailed = false;
    public Animation recordAnimation;
    /**
     * False from the moment recording starts; while false, back and cancel ask for confirmation
     * instead of closing directly.
     */
    public boolean isRecordIdle = true;

    /**
     * Dismisses first, then stops and releases a running recorder so the recording file is
     * finalised; stop can throw a RuntimeException when too little audio was captured, which is
     * caught so release still runs.
     */
    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        if (mediaRecorder != null && !recordFailed) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mediaRecorder.release();
            mediaRecorder = null;
        } else if (recordFailed) {
            showWarningDialog();
        }
    }

    public AudioTrimDialog() {
    }

    /**
     * Takes the status listener from the hosting activity only when it implements StatusListener;
     * otherwise a toast is shown and listener stays null, so onPostExecute later delivers no
     * result.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        try {
            if (activity != null) {
                if (activity instanceof StatusListener) {
                    listener = (StatusListener) activity;
                } else {
                    Toast.makeText(context, " must implement ObAudioPickerListener", Toast.LENGTH_LONG).show();
                }
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
    }


    @Override
    public void onClick(View v) {
        // Opens the time-range dialog with the current start and end labels converted to
        // milliseconds and the full duration as its limit, with this dialog as its listener;
        // playback is paused first so the preview does not run behind it.
        if (v.getId() == R.id.AdjustmentEndStart) {
            stopPlayback();

            //Open time duration slider popup.
            TrimDialog pb = new TrimDialog();
            //Passing data to dialog
            String starttime = startText.getText().toString();
            String startTextMessage = "[onClick]starttime:" + starttime;

            String endTime = endText.getText().toString();
            String endTimeMsg = "[onClick]endtime: " + endTime;

            long startMillSecond = AppUtils.parseTimeToMillis(starttime);
            String startMillMsg = "[onClick]startMillSecond:" + startMillSecond;

            long endMillSecond = AppUtils.parseTimeToMillis(endTime);
            String endTimeMsg1 = "[onClick]endMillSecond: " + endMillSecond;

            String timeMsg = "Passing Time:" + durationMs;

            // Shown only while the activity is alive and this fragment is attached, since show
            // needs the activity's fragment manager.
            if (AppUtils.isContextAlive(getActivity()) && isAdded()) {
                Bundle bundle = new Bundle();
                bundle.putLong("START_TIME", startMillSecond);
                bundle.putLong("END_TIME", endMillSecond);
                bundle.putLong("END_DURATION", durationMs);
                pb.setArguments(bundle);
                pb.setListener(this);

                pb.show(getActivity().getSupportFragmentManager(), pb.getTag());
            }

        } else if (v.getId() == R.id.play) {
            //Play
            playFrom(startPos);
        } else if (v.getId() == R.id.btnAddmusic) {
            startSaveTask();
        } else if (v.getId() == R.id.back) {
            // Dismisses before stopping playback; stopPlayback only pauses the player and resets
            // the button, so it still works after dismissal.
            dismissAllowingStateLoss();
            stopPlayback();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Depends on the base class creating a BottomSheetDialog; the content view is inflated
        // here rather than in onCreateView.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        View view = View.inflate(getContext(), R.layout.obaudiopicker_layout_trim_music, null);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);

        //To prevent collapsing dialog
        try {
            // Reads the dialog's private "behavior" field by reflection so the sheet cannot be
            // swiped away; if the field is missing or inaccessible the exception is printed and
            // the sheet stays hideable.
            Field behaviorField = dialog.getClass().getDeclaredField("behavior");
            behaviorField.setAccessible(true);

            final BottomSheetBehavior behavior = (BottomSheetBehavior) behaviorField.get(dialog);
            behavior.setHideable(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        /*This is the interface for listening the back button event*/
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Consumes only the key-down of back, so the key-up does not close the dialog a
                // second time; every other key returns false and is handled normally.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {


                    if (!isRecordIdle) {
                        showStopConfirmDialog();
                    } else {
                        dismissAllowingStateLoss();
                    }


                    return true;
                } else {
                    return false;
                }
            }
        });

        // Resets loading and playback state, since a recreated dialog may reuse a fragment
        // instance that still holds old objects.
        player = null;
        isPlaying = false;

        progressBar = null;
        loadThread = null;
        saveThread = null;
        soundFile = null;
        isDragging = false;
        handler = new Handler();

        mainContent = view.findViewById(R.id.layMainContent);

        waveform = (RecordWaveformView) view.findViewById(R.id.Recordwaveform);
        waveform.setVisibility(View.VISIBLE);

        adjustButton = (ImageView) view.findViewById(R.id.AdjustmentEndStart);
        adjustButton.setOnClickListener(this);

        backButton = (ImageView) view.findViewById(R.id.back);
        backButton.setOnClickListener(this);

        titleText = (TextView) view.findViewById(R.id.textTitle);

        errorText = (TextView) view.findViewById(R.id.errorMsg);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);


        playButton = (ImageView) view.findViewById(R.id.play);
        playButton.setOnClickListener(this);

        startMarker = (MarkerView) view.findViewById(R.id.startmarker);
        endMarker = (MarkerView) view.findViewById(R.id.endmarker);
        startText = (TextView) view.findViewById(R.id.StartText);
        endText = (TextView) view.findViewById(R.id.EndText);
        runningText = (TextView) view.findViewById(R.id.RunningText);

        //Record features initialization
        cancelButton = view.findViewById(R.id.btnCancel);
        recordButton = view.findViewById(R.id.btnPlay);
        playAnimImage = view.findViewById(R.id.btnplayAnim);
        recordChronometer = view.findViewById(R.id.chronometerTimer);
        // Starts the chronometer from the current time so it shows zero until recording begins.
        recordChronometer.setBase(SystemClock.elapsedRealtime());
        recordingLayout = view.findViewById(R.id.layoutRecording);

        Button done = view.findViewById(R.id.btnAddmusic);
        done.setOnClickListener(this);
        // In record mode setupRecordButtons replaces both click listeners; in trim mode onClick
        // has no branch for these two ids, so their clicks do nothing.
        cancelButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);


        //Progress dialog
        progressDialog = new ProgressDialog(activity, R.style.AppCompatAlertDialogStyle);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Saving..");
        progressDialog.setMax(100);


        // A configured output name, when non-empty, overrides FILE_TITLE as the saved file's base
        // name, while the visible title always comes from FILE_TITLE.
        if (getArguments() != null) {
            if (AppConfig.getInstance().getFileName() != null && AppConfig.getInstance().getFileName().length() > 0) {
                fileBaseName = AppConfig.getInstance().getFileName();
            } else {
                fileBaseName = getArguments().getString("FILE_TITLE");
            }

            fileUri = getArguments().getString("FILE_URI");
            fileTime = getArguments().getString("FILE_TIME");

            String getArguemnt = "getArguments()" + fileTime;
            String setupDialo = "setupDialog()" + fileUri;
            String s = "[onCreateDialog] " + fileBaseName;

            fileTitle = getArguments().getString("FILE_TITLE");
            titleText.setText(fileTitle);
        }

        // The literal "record" selects recording mode; any other value is treated as a path and
        // loaded.
        if (fileUri.equals("record")) {
            isRecordMode = true;

            errorText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            recordingLayout.setVisibility(View.VISIBLE);
            setupRecordButtons();


        } else {

            isRecordMode = false;

            durationMs = AppUtils.parseTimeToMillis(fileTime);

            String durationLog = "[onCreateDialog] TIME:" + durationMs;

            errorText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);

            recordingLayout.setVisibility(View.GONE);

            // loadFromFile only starts the loader, which later posts setupWaveform to the main
            // handler; because this method runs on the main thread, setupGui finishes first, so
            // density and marker offsets are ready when setupWaveform runs.
            loadFromFile(fileUri);
            setupGui();

        }


        return dialog;
    }


    @Override
    public void onDestroyView() {

        super.onDestroyView();

    }

    /**
     * Cleans up in order: interrupts a running loader and drops its half-built sound file, clears
     * isLoading so onLoadProgress tells the loader to stop, interrupts the save thread, then
     * releases the player and the recorder.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        if (loadThread != null && loadThread.isAlive()) {
            stopThread(loadThread);
            soundFile = null;
        }

        isLoading = false;
        loadThread = null;
        stopThread(saveThread);
        saveThread = null;

        // Stops and releases the player and nulls it, so the later stopPlayback call only resets
        // the playhead and button.
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }

        stopPlayback();
        releaseRecorder();
    }

    /**
     * Pauses the preview so audio does not keep playing while the dialog is not in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        String msg = "*********** onPause() ***********" + isLoading;
        stopPlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        stopPlayback();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Drives all motion on the screen, and is synchronized with playFrom and stopPlayback so the
     * playing flag and the player stay consistent. It follows the playhead, advances fling or
     * eased scrolling by one step, pushes the selection and scroll to the waveform, updates the
     * time labels and places both markers. It does nothing once the fragment is detached.
     */
    public final synchronized void updateDisplay() {

        if (!isAdded()) {
            return;
        }
        if (isPlaying) {
            // Converts the player position in milliseconds to pixels and aims the scroll so the
            // playhead sits in the middle of the view; when the position passes playEndPos the
            // preview is paused.
            int now = player.getCurrentPosition();
            int frames = waveform.millisecsToPixels(now);
            String currentPos = AppUtils.formatMillisAsTime(now);
            runningText.setText(currentPos);

            waveform.setPlayback(frames);
            setOffsetGoal(frames - viewWidth / 2);
            if (now >= playEndPos) {
                stopPlayback();
            }
        }

        if (!isScrubbing) {
            // One fling step: with velocity 300 the scroll moves 10, then 7, 4 and 2 pixels as the
            // velocity drops to 220, 140, 60 and then zero; reaching either end of the waveform
            // stops the fling at once.
            if (flingVelocity != 0) {
                int offsetDelta = flingVelocity / 30;
                if (flingVelocity > 80) {
                    flingVelocity -= 80;
                } else if (flingVelocity < -80) {
                    flingVelocity += 80;
                } else {
                    flingVelocity = 0;
                }
                offset += offsetDelta;
                if (offset + viewWidth / 2 > maxPos) {
                    offset = maxPos - viewWidth / 2;
                    flingVelocity = 0;
                }
                if (offset < 0) {
                    offset = 0;
                    flingVelocity = 0;
                }
                // Keeps the goal equal to the flung position so easing does not pull the view back
                // after the fling ends.
                offsetGoal = offset;
            } else {
                // Moves a tenth of the remaining distance when it exceeds 10 pixels, otherwise one
                // pixel; a goal 200 pixels ahead gives steps of 20, 18, 16 and so on, each on a
                // later call.
                int offsetDelta = offsetGoal - offset;
                if (offsetDelta > 10) {
                    offsetDelta = offsetDelta / 10;
                } else if (offsetDelta > 0) {
                    offsetDelta = 1;
                } else if (offsetDelta < -10) {
                    offsetDelta = offsetDelta / 10;
                } else if (offsetDelta < 0) {
                    offsetDelta = -1;
                } else {
                    offsetDelta = 0;
                }
                offset += offsetDelta;
            }
        }

        waveform.setParameters(startPos, endPos, offset);
        waveform.invalidate();

        // Content descriptions give accessibility services the marker times in seconds and
        // hundredths.
        startMarker.setContentDescription("Start marker " + formatPosition(startPos));
        endMarker.setContentDescription("End marker " + formatPosition(endPos));

        // formatPosition returns an empty string until the waveform is initialised, which leaves
        // the labels unchanged.
        String text = formatPosition(startPos);
        if (!text.equals("")) {
            String finalText = AppUtils.formatSecondsAsTime(text);
            startText.setText(finalText);
        }

        // Screen x of the start marker; when the marker would lie entirely left of the view it is
        // hidden and pinned at zero, otherwise it is shown again.
        int startX = startPos - offset - markerOffsetStart;
        if (startX + startMarker.getWidth() >= 0) {
            if (!startMarkerPending) {
                if (isAdded()) {
                    Runnable startRunnable = new Runnable() {
                        @Override
                        public void run() {
                            startMarkerPending = true;
                            startMarker.setAlpha(1f);
                        }
                    };
                    // Showing the marker is posted rather than done inline, so the alpha change
                    // and the pending flag apply after this layout pass.
                    handler.postDelayed(startRunnable, 0);
                }
            }
        } else {
            if (startMarkerPending) {
                startMarker.setAlpha(0f);
                startMarkerPending = false;
            }
            startX = 0;
        }

        text = formatPosition(endPos);
        if (!text.equals("")) {
            String finalText = AppUtils.formatSecondsAsTime(text);
            endText.setText(finalText);
        }


        // The end marker's right edge is aligned with endPos, shifted by markerOffsetEnd; it hides
        // and pins at zero by the same rule as the start marker.
        int endX = endPos - offset - endMarker.getWidth() + markerOffsetEnd;
        int width = endMarker.getWidth();
        if (endX + endMarker.getWidth() >= 0) {
            if (!endMarkerPending) {
                if (isAdded()) {
                    Runnable endRunnable = new Runnable() {
                        @Override
                        public void run() {
                            endMarkerPending = true;
                            endMarker.setAlpha(1f);
                        }
                    };
                    handler.postDelayed(endRunnable, 0);
                }
            }
        } else {
            if (endMarkerPending) {
                endMarker.setAlpha(0f);
                endMarkerPending = false;
            }
            endX = 0;
        }

        // Markers are positioned through the left and top margins of new layout parameters; the
        // negative right and bottom margins equal the marker's own size.
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(startX,
                markerTopMargin,
                -startMarker.getWidth(),
                -startMarker.getHeight());

        startMarker.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(endX, markerTopMargin,
                -endMarker.getWidth(),
                -endMarker.getHeight());

        endMarker.setLayoutParams(params);
    }


    /**
     * Decodes the file on a new thread so the UI stays responsive; SoundFile.create reports
     * progress to onLoadProgress, and every result that touches views is sent back to the main
     * thread. A missing file shows a toast and closes the dialog at once.
     */
    public final void loadFromFile(String name) {


        if (activity == null || !isAdded()) {
            return;
        }

        // AppUtils.toFile turns the argument into a File; a null result or a file that does not
        // exist takes the error branch below.
        outputFile = AppUtils.toFile(name);

        String m = "loadFromFile() file name:" + name + " file: " + outputFile;

        if (outputFile != null && outputFile.exists()) {
            lastProgressTime = nowMillis();

            isLoading = true;

            errorText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);


            final AudioTrimDialog instance = this;
            loadThread = new Thread() {
                @Override
                public void run() {
                    try {

                        // Runs on the loader thread; player and soundFile are written here and
                        // read later on the main thread.
                        soundFile = SoundFile.create(outputFile.getAbsolutePath(), instance);
                        if (soundFile != null) {
                            player = new AudioPlayer(soundFile);
                            // Called from the loader thread, so showRecordingUi switches to the UI
                            // thread itself before touching views.
                            showRecordingUi();

                            // Only sets up the waveform if the dialog was not dismissed during
                            // decoding; dismissal clears isLoading.
                            if (isLoading) {

                                Runnable runnable2 = new Runnable() {

                                    @Override
                                    public void run() {
                                        setupWaveform();
                                    }
                                };
                                handler.post(runnable2);
                            } else {
                                String isLoadingMsg = "[run] + else " + isLoading;
                            }
                            return;
                        }

                        final String err;
                        // A null result means the format was not recognised; the message names the
                        // last dot-separated part of the lower-cased name, so "Song.XYZ" reports
                        // "xyz", while a name with no dot gets the missing-extension message.
                        String[] components = outputFile.getName().toLowerCase().split("\\.");
                        if (components.length < 2) {
                            err = "Sorry, we can't edit a file if it doesn't have an extension like .mp3 or .wav";
                        } else {
                            err = "Sorry, we are not yet able to edit files of type " + components[components.length - 1];
                        }

                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                Activity activity1 = activity;

                                if (activity1 != null && isAdded()) {
                                    Toast.makeText(activity1, err, Toast.LENGTH_LONG).show();
                                }
                                // The dialog is dismissed even when the toast cannot be shown
                                // because the fragment is detached.
                                dismissAllowingStateLoss();
                            }
                        };
                        handler.post(r);

                    } catch (final Throwable t) {
                        String msgst = "[run] Throwable " + t.getLocalizedMessage();
                        msgst = "[run] Throwable " + t.getMessage();
                        t.printStackTrace();
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                Activity activity1 = activity;
                                if (activity1 != null && isAdded()) {
                                    Toast.makeText(activity1,
                                            getString(R.string.obaudiopicker_err_read_audio),
                                            Toast.LENGTH_LONG).show();

                                }
                                dismissAllowingStateLoss();
                            }
                        };
                        handler.post(r);
                    }
                }
            };
            loadThread.start();
            String loadingMsg = "[loadFromFile] + Loading Process" + isLoading;
        } else {
            Toast.makeText(activity, "This file is not exists, please select another file", Toast.LENGTH_SHORT).show();
            String fileNotExists = name + " is not exists";
            isLoading = false;
            progressBar.setVisibility(View.GONE);
            errorText.setVisibility(View.GONE);
            dismissAllowingStateLoss();
        }

    }


    /**
     * Ignored while a finger is down. Otherwise it clamps first so the goal's centre stays within
     * maxPos, then to zero; with maxPos 300 and width 1000 the goal becomes 300 - 500 = -200 and
     * then 0.
     */
    public final void setOffsetGoal(int goal) {
        if (isScrubbing) {
            return;
        }
        offsetGoal = goal;
        if (offsetGoal + viewWidth / 2 > maxPos) {
            offsetGoal = maxPos - viewWidth / 2;
        }
        if (offsetGoal < 0) {
            offsetGoal = 0;
        }
    }

    /**
     * Keeps a position within 0 to maxPos; it is used for marker positions and, in onScrollTo, for
     * the scroll offset as well.
     */
    public final int clampPosition(int originalPos) {
        String pos = "[trap] +pos" + originalPos;
        if (originalPos < 0) {
            return 0;
        }
        if (originalPos > maxPos) {
            String pos1 = "[trap] return max" + maxPos;
            return maxPos;
        }

        String pos2 = "[trap] return pos " + originalPos;
        return originalPos;
    }

    @Override
    public void onTouchReleased() {
        isDragging = false;
        updateDisplay();
    }

    /**
     * Play button
     */
    public ImageView playButton;

    /**
     * Reflects isPlaying, so callers must change that flag first and then call this.
     */
    public final void updatePlayButton() {
        if (isPlaying) {
            playButton.setImageResource(R.drawable.obaudiopicker_ic_pause);
        } else {
            playButton.setImageResource(R.drawable.obaudiopicker_ic_play);
        }
    }


    /**
     * Runs on the main thread once decoding has finished. It hands the sound to the waveform,
     * reads maxPos, resets scrolling and selects the first 20 seconds. For a file shorter than 20
     * seconds endPos is cut to maxPos, so the selection covers the whole file.
     */
    public final void setupWaveform() {

        waveform.setSoundFile(soundFile);
        waveform.setDensity(density);
        maxPos = waveform.maxPos();

        isScrubbing = false;

        offset = 0;
        offsetGoal = 0;
        flingVelocity = 0;

        updateMarkerPositions();

        if (endPos > maxPos) {
            endPos = maxPos;
        }

        // Places the markers on the loaded waveform.
        updateDisplay();
    }


    /**
     * Monotonic milliseconds from nanoTime, so throttling and tap timing are not affected by
     * changes to the wall clock.
     */
    public final long nowMillis() {
        return System.nanoTime() / 1000000;
    }


    /**
     * Pauses rather than stops, so playFrom can seek and start the same player again. It is called
     * from lifecycle methods, the completion listener and onDismiss, so it must work with a null
     * player.
     */
    public final synchronized void stopPlayback() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        waveform.setPlayback(-1);
        isPlaying = false;
        updatePlayButton();


    }

    /**
     * Default selection from 0 to 20 seconds; setupWaveform clamps the end for shorter files.
     */
    public final void updateMarkerPositions() {
        startPos = waveform.secondsToPixels(0.0);
        endPos = waveform.secondsToPixels(20.0);
    }

    /**
     * Reads the screen density and derives marker offsets from it; with density 3 the start offset
     * is 3, the end offset 54 and the top margin 75 pixels. It also wires listeners and makes both
     * markers visible and focusable before any sound is loaded.
     */
    public final void setupGui() {
        if (activity == null || !isAdded()) {
            return;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;
        markerOffsetStart = (int) (1 * density);
        markerOffsetEnd = (int) (18 * density);
        markerTopMargin = (int) (25 * density);

        updatePlayButton();

        waveform.setListener(this);

        maxPos = 0;

        // Reloads only when a sound file is held but the waveform has none; onCreateDialog nulls
        // soundFile first, so the first setup never reloads here.
        if (soundFile != null) {
            if (!waveform.hasSoundFile()) {
                if (fileUri != null && fileUri.length() > 0) {
                    loadFromFile(fileUri);
                }
            }
        }

        startMarker.setListener(this);
        startMarker.setAlpha(1f);
        startMarker.setFocusable(true);
        startMarker.setFocusableInTouchMode(true);
        startMarkerPending = true;

        endMarker.setListener(this);
        endMarker.setAlpha(1f);
        endMarker.setFocusable(true);
        endMarker.setFocusableInTouchMode(true);
        endMarkerPending = true;

        try {
            // updateDisplay needs the markers' measured widths, which exist only after the first
            // layout, so the first full placement waits for it.
            endMarker.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Once is enough: updateDisplay sets the markers' layout params, which lays the
                    // sheet out again and would call this listener on every frame.
                    endMarker.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    updateDisplay();
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
            String msg = "[loadGui] " + e.getLocalizedMessage();
        }


    }


    /**
     * Sets isLoading so progress callbacks keep reporting, pauses any preview and writes the file
     * on a background thread.
     */
    public final void startSaveTask() {
        isLoading = true;
        if (isPlaying) {
            stopPlayback();
        }
        @SuppressLint("StaticFieldLeak")
        RingtoneSaveTask rt = new RingtoneSaveTask();
        rt.execute();

    }

    /**
     * Shown after a failed recording start; its OK button only closes the alert.
     */
    public final void showWarningDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity,
                R.style.AlertDialogStyle);
        builder.setTitle(R.string.obaudiopicker_err_warning_rec_title).setCancelable(false)
                .setMessage(R.string.obaudiopicker_err_warning_rec_msg)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }).show();
    }

    /**
     * doInBackground builds and writes the trimmed file off the main thread; onPostExecute closes
     * the progress dialog and delivers the path only when it is non-empty, a listener exists and
     * the duration is non-zero.
     */
    public class RingtoneSaveTask extends AsyncTask<Void, Integer, String> {


        @Override
        public String doInBackground(Void... params) {

            return buildRingtonePath();

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();

            if (s != null && s.length() > 0) {

                String finalPath = "onPostExecute()" + s;

                if (listener != null) {

                    // A selection shorter than half a second rounds to zero, for example 0.4 + 0.5
                    // gives 0, so a toast is shown and the dialog stays open.
                    if (trimDuration == 0) {
                        Toast.makeText(activity, R.string.obaudiopicker_err_audio_0_sec, Toast.LENGTH_LONG).show();
                    } else {
                        listener.onEvent(s, trimDuration, fileTitle);
                        dismissAllowingStateLoss();
                    }

                }
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

        }
    }

    /**
     * "Stop" dismisses the dialog, and dismissAllowingStateLoss then stops the recorder; no save
     * dialog opens on this path. "No" leaves recording running.
     */
    public final void showStopConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity,
                R.style.AlertDialogStyle);
        builder.setTitle(R.string.obaudiopicker_err_rec_confirm).setCancelable(false)
                .setMessage(R.string.obaudiopicker_err_rec_msg_confirm)
                .setPositiveButton("Stop", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dismissAllowingStateLoss();

                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        }).show();
    }

    /**
     * Debounce flag for the record button, cleared on a click that starts recording and set again
     * 1000 ms after each click.
     */
    public boolean canToggleRecord = true;

    /**
     * Replaces the cancel and record click listeners for record mode; clearing outputFile marks
     * that no input file is loaded.
     */
    public final void setupRecordButtons() {

        outputFile = null;

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String log = "onClick: isRecordStart: " + isRecordIdle;
                if (!isRecordIdle) {
                    showStopConfirmDialog();
                } else {
                    dismissAllowingStateLoss();
                }
            }
        });

        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canToggleRecord) {

                    // Recording starts only when both storage permissions are already granted;
                    // otherwise the tap does nothing visible and no permission is requested here.
                    if (isRecordIdle) {
                        String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE};


                        if (AppUtils.hasAllPermissions(activity, permission)){
                            recordAnimation = AnimationUtils.loadAnimation(activity, R.anim.obaudiopicker_rec_animation);
                            if (recordAnimation != null) {
                                playAnimImage.startAnimation(recordAnimation);
                            }

                            canToggleRecord = false;

                            recordButton.setImageResource(R.drawable.obaudiopicker_ic_record_stop);

                            // isRecordIdle is cleared before startRecording, so a failed start
                            // still makes back and cancel ask for confirmation until the dialog
                            // closes.
                            isRecordIdle = false;
                            startRecording();
                        }

                    } else {
                        stopRecording();
                    }
                }

                // The re-enable is posted on every click, so later taps schedule further resets.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        canToggleRecord = true;
                    }
                }, 1000);
            }
        });

    }

    /**
     * A recorder that started normally is stopped before release so its file is finalised; after a
     * failed start it is only released, since stopping it would throw.
     */
    public final void releaseRecorder() {
        if (mediaRecorder != null && !recordFailed) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mediaRecorder.release();
            mediaRecorder = null;
        } else if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * Leaves the recording layout for the main content and hides the loading indicators; it runs
     * on the UI thread because it is called from the loader thread.
     */
    public final void showRecordingUi() {
        try {
            if (activity != null && isAdded()) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recordingLayout.setVisibility(View.GONE);
                        mainContent.setVisibility(View.VISIBLE);

                        progressBar.setVisibility(View.GONE);
                        errorText.setVisibility(View.GONE);

                    }
                });
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Configures the recorder in the order MediaRecorder requires: source, output format, output
     * file, encoder, then prepare and start. Output is an MPEG-4 container with AMR wideband audio
     * in a file named "Recording_" plus the current milliseconds and ".amr". Any failure marks
     * recordFailed and dismisses, which shows the warning dialog.
     */
    public final void startRecording() {
        try {


            // Releases a recorder left from a previous attempt before creating a new one.
            if (mediaRecorder != null) {
                mediaRecorder.release();
            }
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setOnInfoListener(this);

            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

            File folder = Environment.getExternalStorageDirectory();
            // Call the user defined path, if not available, use the default path.
            File folderPath;
            // A configured record directory is used when non-empty, otherwise external storage;
            // either way the file goes into a "Record" subfolder that is created if missing.
            if (AppConfig.getInstance().getRecordDir() != null && AppConfig.getInstance().getRecordDir().length() > 0) {
                folderPath = new File(AppConfig.getInstance().getRecordDir() + File.separator + "Record");
            } else {
                folderPath = new File(folder.getAbsolutePath() + File.separator + "Record");
            }

            if (!folderPath.exists()) {
                folderPath.mkdirs();
            }

            recordedFileName = "Recording_" + String.valueOf(System.currentTimeMillis() + ".amr");

            recordingPath = folderPath.getAbsolutePath() + File.separator + recordedFileName;

            mediaRecorder.setOutputFile(recordingPath);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);


            try {
                mediaRecorder.prepare();

                mediaRecorder.start();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }


            // The chronometer base is reset only after start succeeds; stopRecording measures the
            // recording length from this base.
            recordChronometer.setBase(SystemClock.elapsedRealtime());
            recordChronometer.start();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            recordFailed = true;

            dismissAllowingStateLoss();
        }
    }


    /**
     * Stops and always releases the recorder. It then measures the length from the chronometer,
     * closes this dialog and opens the save dialog with the path, file name and length in
     * milliseconds. A stop failure, which happens when almost nothing was recorded, is printed and
     * the method continues.
     */
    public final void stopRecording() {

        try {
            if (mediaRecorder != null) {
                try {
                    mediaRecorder.stop();
                } finally {
                    mediaRecorder.release();
                }
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (IllegalStateException ex) {
                hideProgressBar();
                ex.printStackTrace();
                return;
            }
        }

        try {
            // Nulling the recorder before dismissing keeps dismissAllowingStateLoss and onDismiss
            // from stopping or releasing it again.
            mediaRecorder = null;

            recordChronometer.stop();
            String startTime = "[stopRecording] " + recordChronometer.getBase();
            String stopTime = "[stopRecording] " + SystemClock.elapsedRealtime();

            long timeSpent = SystemClock.elapsedRealtime() - recordChronometer.getBase();
            String time = "[stopRecording] " + recordingPath + "-> Time:" + timeSpent;
            dismissAllowingStateLoss();
            showProgressBarWithoutHide();

            showRecordingSaveDialog(recordingPath, recordedFileName, timeSpent);

        } catch (IllegalStateException e) {
            hideProgressBar();
            e.printStackTrace();
        }
    }

    /**
     * The waveform rescales itself and reports the new positions, which are copied so the markers
     * stay on the same times; setting offsetGoal to offset stops easing from moving the view
     * afterwards.
     */
    @Override
    public void onZoomIn() {
        waveform.zoomIn();
        startPos = waveform.getStart();
        endPos = waveform.getEnd();
        maxPos = waveform.maxPos();
        offset = waveform.getOffset();
        offsetGoal = offset;
        updateDisplay();
    }

    /**
     * Toggles the preview: while playing it only pauses. The end point depends on where playback
     * starts. With startPos 100 and endPos 400, starting at 50 stops at pixel 100, starting at 250
     * stops at 400, and starting at 500 plays to maxPos.
     */
    public final synchronized void playFrom(final int fromPos) {


        if (player == null) {
            return;
        }

        if (isPlaying) {
            stopPlayback();
            return;
        }

        try {
            playStartPos = waveform.pixelsToMillisecs(fromPos);

            if (fromPos < startPos) {
                playEndPos = waveform.pixelsToMillisecs(startPos);
            } else if (fromPos > endPos) {
                playEndPos = waveform.pixelsToMillisecs(maxPos);
            } else {
                playEndPos = waveform.pixelsToMillisecs(endPos);
            }


            player.setOnCompletionListener(new AudioPlayer.PlaybackCompletionListener() {
                @Override
                public void onCompletion() {
                    stopPlayback();
                }
            });
            // Set before seeking and starting so updateDisplay follows the playhead immediately.
            isPlaying = true;


            player.seekTo(playStartPos);

            player.start();
            updateDisplay();
            updatePlayButton();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as onZoomIn in the other direction: positions are reread from the waveform and the
     * scroll goal is pinned to the new offset.
     */
    @Override
    public void onZoomOut() {
        waveform.zoomOut();
        startPos = waveform.getStart();
        endPos = waveform.getEnd();
        maxPos = waveform.maxPos();
        offset = waveform.getOffset();
        offsetGoal = offset;
        updateDisplay();
    }

    public final void setOffsetGoalAndUpdate(int goal) {
        setOffsetGoal(goal);
        updateDisplay();

    }

    /**
     * Centres the end marker on screen by aiming its position at half the view width, then
     * redraws.
     */
    public final void setEndOffsetGoal() {

        String msg = "setOffsetGoalEnd()" + viewWidth + "END POSTION" + endPos + "maxpos: " + maxPos;

        String msg1 = "mEndPos - mWidth / 2: " + String.valueOf(endPos - viewWidth / 2);

        setOffsetGoalAndUpdate(endPos - viewWidth / 2);

    }


    /**
     * Sets the goal without redrawing; onMarkerReleased schedules the redraw separately.
     */
    public final void setEndOffsetGoalNoUpdate() {
        String msg = "[setOffsetGoalEndNoUpdate] " + endPos;
        setOffsetGoal(endPos - viewWidth / 2);
    }

    public final void setStartOffsetGoal() {
        setOffsetGoalAndUpdate(startPos - viewWidth / 2);
    }

    public final void setStartOffsetGoalNoUpdate() {
        setOffsetGoal(startPos - viewWidth / 2);
    }


    /**
     * Formats seconds as the whole part and two-digit hundredths, rounding half up. 12.345 gives
     * hundredths 35 and "12.35", 2.05 gives "2.05", and 3.999 rounds to 100, which carries into
     * the whole part and gives "4.00".
     */
    public final String formatSeconds(double time) {
        int mins = (int) time;
        double ffrac = time - (double) mins;
        int hundredths = (int) (100.0 * ffrac + 0.5);
        if (hundredths >= 100) {
            mins++;
            hundredths -= 100;
            if (hundredths < 10) {
                hundredths *= 10;
            }
        }
        if (hundredths < 10) {
            return mins + ".0" + hundredths;
        } else {
            return mins + "." + hundredths;
        }
    }

    /**
     * Returns an empty string until the waveform is initialised; callers use that to skip label
     * updates.
     */
    public String formatPosition(int pos) {
        if (waveform != null && waveform.isInitialized()) {
            formatSeconds(waveform.pixelsToSeconds(pos));
            return formatSeconds(waveform.pixelsToSeconds(pos));
        } else {

            return "";
        }
    }


    /**
     * Pauses the preview and records where the finger and both markers were, so onMarkerTouchMove
     * can work from fixed starting values.
     */
    @Override
    public void onMarkerTouchStart(MarkerView marker, float pos) {
        stopPlayback();
        isScrubbing = true;
        touchStartX = pos;
        touchStartRaw = pos;
        touchStartStart = startPos;
        touchStartEnd = endPos;
        String startLog = "[markerTouchStart]:mTouchInitialStartPos " + waveform.pixelsToSeconds(touchStartStart);
        String endLog = "[markerTouchStart]:mTouchInitialEndPos" + waveform.pixelsToSeconds(touchStartEnd);

    }


    /**
     * Positions come from the touch-start values plus the finger's travel. Dragging the start
     * marker moves both markers together: with starts of 100 and 300 and a delta of 50 they become
     * 150 and 350. If the start marker's width would reach the end marker, start is held one width
     * before end.
     */
    @Override
    public void onMarkerTouchMove(MarkerView marker, float pos) {
        float delta = pos - touchStartX;
        String deltlog1 = "[markerTouchMove] deltla1:" + (pos - touchStartRaw);


        if (marker == startMarker) {
            if (startPos + startMarker.getWidth() >= endPos) {
                startPos = clampPosition(endPos - startMarker.getWidth());
            } else {
                startPos = clampPosition((int) (touchStartStart + delta));
            }
            endPos = clampPosition((int) (touchStartEnd + delta));
        } else {

            // The end marker moves alone but stays at least one marker width past startPos; with
            // startPos 100 and width 30, a drag to 120 sets it to 130.
            if ((int) (touchStartEnd + delta) < startPos + endMarker.getWidth()) {
                endPos = clampPosition(startPos + endMarker.getWidth());
            } else {
                endPos = clampPosition((int) (touchStartEnd + delta));
                String deltlog;

                deltlog = "[markerTouchMove] mEndoPos" + endPos;

            }

            if (endPos > maxPos) {
                endPos = maxPos;

                String deltlog;
                deltlog = "[markerTouchMove] endpos " + endPos;

            }

        }

        // Final guard: if clamping put end before start, end is reset to one marker width after
        // start.
        if (endPos < startPos) {

            String deltlog;
            deltlog = "startpos" + endPos;
            endPos = clampPosition(startPos + endMarker.getWidth());
        }


        updateDisplay();
    }


    /**
     * Ends scrubbing; releasing the start marker centres the view on it, while the end marker is
     * centred only when its position had to be cut back to maxPos.
     */
    @Override
    public void onMarkerTouchEnd(MarkerView marker, float pos) {
        isScrubbing = false;
        String delta = "[markerTouchEnd] mTouchEnd:" + pos;
        if (marker == startMarker) {
            setStartOffsetGoal();
        } else {

            String delta1 = "[markerTouchEnd] endpos " + endPos;


            if (endPos > maxPos) {
                endPos = maxPos;

                String deltlog;
                deltlog = "[markerTouchEnd] endpos " + endPos;
                setEndOffsetGoal();

            }

        }
    }

    /**
     * Stops any fling and records finger, scroll and time; onScrollTo measures travel from these
     * and onScrollTap uses the time to tell a tap from a drag.
     */
    @Override
    public void onScrollStart(float pos) {
        isScrubbing = true;
        touchStartX = pos;
        touchStartOffset = offset;
        flingVelocity = 0;
        touchStartTime = nowMillis();
    }

    /**
     * Receives a start and end in milliseconds and moves both markers. The times are cut to whole
     * seconds before conversion to pixels, so 12,750 ms places the marker at 12 s while the label
     * shows the exact time. Each half has its own try so a failure in one still updates the other.
     */
    @Override
    public void onProgress(long startTime, long endTime) {
        String startTimeLog = "[OnUpdateResult] Start Time: " + startTime + " End Time:" + endTime;

        try {

            long startSecond = TimeUnit.MILLISECONDS.toSeconds(startTime);
            String m = "[OnUpdateResult] Second:" + startSecond;

            startPos = waveform.secondsToPixels(startSecond);

            // This local String shadows the startPos field, so the field is read through this
            // below.
            String startPos = "OnUpdateResult() start POS : " + this.startPos;

            String startFormat = formatPosition(this.startPos);
            if (!startFormat.equals("")) {

                String startText = AppUtils.formatMillisAsTime(startTime);

                String m1 = "[OnUpdateResult] Start Time: " + startText;
                this.startText.setText(startText);
            }

            updateDisplay();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            long endTimeSecond = TimeUnit.MILLISECONDS.toSeconds(endTime);

            String m = "[OnUpdateResult] " + endTime;
            endPos = waveform.secondsToPixels(endTimeSecond);

            m = "OnUpdateResult() end POS : " + this.endPos;


            String endFormat = formatPosition(this.endPos);
            m = "OnUpdateResult() format time end:" + endFormat;

            if (!endFormat.equals("")) {
                String endText = AppUtils.formatMillisAsTime(endTime);

                m = "OnUpdateResult(): end text format:" + endText;
                this.endText.setText(endText);


            }

            updateDisplay();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered on the recorder in startRecording, but info events such as size or duration
     * limits are ignored.
     */
    @Override
    public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {

    }

    @Override
    public void onEvent(String event, int duration, String caption) {

    }

    @Override
    public void onZoomReset() {

    }

    /**
     * The velocity is negated so a leftward swipe, which has negative velocity, scrolls the
     * waveform forward; updateDisplay then decays it step by step.
     */
    @Override
    public void onFling(float vel) {
        isScrubbing = false;
        offsetGoal = offset;
        flingVelocity = (int) (-vel);
        updateDisplay();
    }


    /**
     * Adds diff to the selected marker. Moving the start marker shifts the end by the same amount
     * so the length is kept, and both are capped at maxPos.
     */
    @Override
    public void onMarkerStep(MarkerView marker, int diff) {

        isDragging = true;
        if (marker == startMarker) {
            int saveStart = startPos;
            startPos += diff;
            if (startPos > maxPos) {
                startPos = maxPos;
            }
            endPos += startPos - saveStart;
            if (endPos > maxPos) {
                endPos = maxPos;
            }
            setStartOffsetGoal();
        }
        if (marker == endMarker) {
            endPos += diff;
            if (endPos > maxPos) {
                endPos = maxPos;
            }
            setEndOffsetGoal();
        }

        updateDisplay();
    }

    /**
     * Subtracts diff, the opposite sign of onMarkerStep. For the start marker the end follows by
     * the distance start really moved, so with start 10 and diff 30 start stops at 0 and end moves
     * back 10.
     */
    @Override
    public void onMarkerNudge(MarkerView marker, int diff) {
        isDragging = true;
        if (marker == startMarker) {
            int saveStart = startPos;
            startPos = clampPosition(startPos - diff);
            endPos = clampPosition(endPos - (saveStart - startPos));
            setStartOffsetGoal();
        }
        if (marker == endMarker) {
            // When both markers sit on the same pixel, the start is moved instead and the end is
            // placed one marker width after it.
            if (endPos == startPos) {
                startPos -= diff;
                startPos = clampPosition(startPos);
                endPos = startPos + endMarker.getWidth();
            } else {
                endPos -= diff;
                endPos = clampPosition(endPos);
            }
            setEndOffsetGoal();
        }

        updateDisplay();
    }

    /**
     * Only interrupts the thread and does not wait for it to finish, so it may still be running
     * when this returns.
     */
    public final void stopThread(Thread thread) {
        try {
            if (thread != null && thread.isAlive()) {
                thread.interrupt();
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();

        }
    }

    // Shows the loading progress of the sound file.
    @Override
    public boolean onLoadProgress(double fractionComplete) {
        // Throttled to one update per 100 ms. With a bar maximum of 100 and fraction 0.634 the
        // progress is 63, which shows "63%" with "We are processing your file". The return value
        // tells the loader whether to continue.
        long now = nowMillis();
        if (now - lastProgressTime > 100) {
            final int progress = (int) (progressBar.getMax() * fractionComplete);
            String text;
            if (progress <= 20) {
                text = "Please wait.. ";

            } else if (progress <= 50) {
                text = "Please wait..";

            } else if (progress <= 70) {
                text = "We are processing your file";

            } else if (progress <= 99) {
                text = "Near to complete";
            } else {
                text = "Processing done";
            }
            if (activity != null && isAdded()) {
                final String finalText = text;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String s = progress + "%" + "\n" + finalText;
                        errorText.setText(s);
                    }
                });
            }
            // The bar is updated through its own post because this callback runs on the loader
            // thread.
            progressBar.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setProgress(progress);
                }
            });
            lastProgressTime = now;
        }
        return isLoading;

    }

    @Override
    public boolean onSaveProgress(double progress) {


        // Progress is truncated to a whole percent; the message is updated only below 100, and
        // onPostExecute closes the dialog.
        final int p = (int) progress;

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        if (p < 100) {
                            progressDialog.setMessage("Saving.. " + p + "%");
                            progressDialog.setProgress(p);
                        }
                    }
                }
            });
        }

        return false;
    }

    @Override
    public void onMarkerReleased(MarkerView marker) {
        isDragging = false;
        if (marker == startMarker) {
            // Sets only the scroll goal; the delayed updateDisplay below applies it once the
            // release has been handled.
            setStartOffsetGoalNoUpdate();
        } else {
            setEndOffsetGoalNoUpdate();
        }

        // Refresh the waveform shortly after the marker has been released.
        if (isAdded()) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    updateDisplay();
                }
            };
            handler.postDelayed(runnable, 100);
        }

    }


    @Override
    public void onMarkerClick(MarkerView marker) {

    }


    /**
     * Scrolls by the finger's travel from the touch-start offset, reversed: with a start offset of
     * 200, start x 500 and current x 420 the offset becomes 280, clamped to 0 through maxPos.
     */
    @Override
    public void onScrollTo(float pos) {
        offset = clampPosition((int) (touchStartOffset +
                (touchStartX - pos)));
        updateDisplay();
    }


    @Override
    public void onWaveformChanged() {
        // Called by the waveform; it keeps the animation running by redrawing only while there is
        // motion left: easing toward the goal when no marker is dragged, playback, or an active
        // fling.
        viewWidth = waveform.getMeasuredWidth();
        if (offsetGoal != offset && !isDragging)
            updateDisplay();
        else if (isPlaying) {
            updateDisplay();
        } else if (flingVelocity != 0) {
            updateDisplay();
        }
    }

    /**
     * Counts as a tap only if the touch lasted under 300 ms. The pixel under the finger is
     * touchStartX plus offset. While playing, a tap inside the current range seeks there and one
     * outside pauses; otherwise playback starts from the tapped pixel.
     */
    @Override
    public void onScrollTap() {
        isScrubbing = false;
        offsetGoal = offset;
        if (nowMillis() - touchStartTime < 300) {
            if (isPlaying) {
                int seekMsec = waveform.pixelsToMillisecs((int) (touchStartX + offset));
                if (seekMsec >= playStartPos &&
                        seekMsec < playEndPos) {
                    player.seekTo(seekMsec);
                } else {
                    stopPlayback();
                }
            } else {
                playFrom((int) (touchStartX + offset));
            }
        }
    }

    /**
     * Picks the output directory and file path. A configured directory is created and used as is;
     * otherwise a music subfolder under external storage is used, falling back to the storage root
     * if it cannot be created.
     */
    public final String makeRingtoneFilename(CharSequence title, String extension) {

        String parentDir;
        String subDir;

        String path = AppConfig.getInstance().getTrimmedAudioDir();

        if (path != null && path.length() > 0) {
            parentDir = path;
            File file = new File(parentDir);
            file.mkdirs();
            parentDir = parentDir + File.separator;

            String m = "makeRingtoneFilename()=> custom parentDir:" + parentDir;

        } else {
            // Create the ringtones directory if needed
            parentDir = Environment.getExternalStorageDirectory().getPath();
            if (!parentDir.endsWith("/")) {
                parentDir += "/";
            }
            subDir = "obaudiopicker/music/";

            parentDir += subDir;
            File parentDirFile = new File(parentDir);
            parentDirFile.mkdirs();

            String m1 = "makeRingtoneFilename()=> parentDirFile:" + parentDirFile;

            if (!parentDirFile.isDirectory()) {
                // Ringtone directory creation failed
                parentDir = Environment.getExternalStorageDirectory().getPath() +
                        "/";
            }
        }

        // Turn the title into a filename
        String filename = "";
        // Without a configured name, only letters and digits of the title are kept, so "My Song!"
        // becomes "MySong". Paths "MySong.mp3", "MySong1.mp3" and so on up to suffix 99 are tried,
        // and the first that cannot be opened for reading is returned. Null is returned when all
        // 100 exist.
        if (AppConfig.getInstance().getFileName() == null || AppConfig.getInstance().getFileName().length() <= 0) {
            for (int i = 0; i < title.length(); i++) {
                if (Character.isLetterOrDigit(title.charAt(i))) {
                    filename += title.charAt(i);
                }
            }
            // Append a number so the filename is unique
            int num = 0;
            String testName;


            while (num < 100) {
                if (num > 0) {
                    testName = parentDir + filename + num + extension;
                } else {
                    testName = parentDir + filename + extension;
                }

                try {
                    RandomAccessFile f = new RandomAccessFile(new File(testName), "r");
                    f.close();
                    num++;
                } catch (Throwable e) {
                    e.printStackTrace();
                    return testName;
                }
            }

            return null;
        } else {
            // With a configured name, the path is built from the title directly and returned
            // whether or not a file already exists there.
            String testName = parentDir + title + extension;

            String fileO = "[makeRingtoneFilename] " + testName;

            try {
                RandomAccessFile f = new RandomAccessFile(new File(testName), "r");
                f.close();

            } catch (Throwable e) {
                e.printStackTrace();
            }

            return testName;
        }
    }

    /**
     * Converts the markers from pixels to seconds to frames and writes endFrame minus startFrame
     * frames from startFrame. The duration is rounded half up, so a selection from 3.2 s to 10.9 s
     * gives 8. On failure the partial file is deleted, a snackbar is shown and null is returned.
     */
    public final String saveTrimmedFile(String title, String trimExtension) {
        String msg = "[saveRingtone] " + trimExtension;

        String filename = makeRingtoneFilename(title, trimExtension);

        double startTime = waveform.pixelsToSeconds(startPos);
        double endTime = waveform.pixelsToSeconds(endPos);

        final int startFrame = waveform.secondsToFrames(startTime);
        final int endFrame = waveform.secondsToFrames(endTime);

        trimDuration = (int) (endTime - startTime + 0.5);

        File outFile = new File(filename);
        try {
            soundFile.writeFile(outFile, startFrame, endFrame - startFrame);
        } catch (Exception e) {
            Snackbar.make(waveform, getString(R.string.obaudiopicker_err_save_audio), Snackbar.LENGTH_LONG).show();
            if (outFile.exists()) {
                outFile.delete();
            }
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            return null;
        }
        return filename;
    }

    /**
     * Runs on the save task's background thread. Record mode always uses ".amr"; otherwise the
     * configured audio format picks the extension, and no format, or one not listed, falls back to
     * ".mp3".
     */
    public final String buildRingtonePath() {
        String filename;

        if (isRecordMode) {
            filename = saveTrimmedFile(fileBaseName, ".amr");
        } else {

            if (AppConfig.getInstance().getAudioFormat() != null) {
                switch (AppConfig.getInstance().getAudioFormat()) {
                    case MP3:
                        filename = saveTrimmedFile(fileBaseName, ".mp3");
                        break;
                    case OGG:
                        filename = saveTrimmedFile(fileBaseName, ".ogg");
                        break;
                    case M4A:
                        filename = saveTrimmedFile(fileBaseName, ".m4a");
                        break;
                    case AAC:
                        filename = saveTrimmedFile(fileBaseName, ".aac");
                        break;
                    case WAV:
                        // The WAV case repeats saveTrimmedFile's steps inline, but catches every
                        // Throwable and returns null after deleting a partial file.
                        filename = makeRingtoneFilename(fileBaseName, ".wav");

                        double startTime = waveform.pixelsToSeconds(startPos);
                        double endTime = waveform.pixelsToSeconds(endPos);

                        final int startFrame = waveform.secondsToFrames(startTime);
                        final int endFrame = waveform.secondsToFrames(endTime);

                        trimDuration = (int) (endTime - startTime + 0.5);
                        String m = "[saveRingtone] trimPathDuration: " + trimDuration;

                        File outFile = new File(filename);
                        try {
                            soundFile.writeFile(outFile, startFrame, endFrame - startFrame);
                        } catch (Throwable e) {
                            Snackbar.make(waveform, getString(R.string.obaudiopicker_err_save_audio), Snackbar.LENGTH_LONG).show();
                            if (outFile.exists()) {
                                outFile.delete();
                            }
                            e.printStackTrace();
                            filename = null;
                        }
                        break;
                    case AMR:
                        filename = saveTrimmedFile(fileBaseName, ".amr");
                        break;
                    default:
                        filename = saveTrimmedFile(fileBaseName, ".mp3");
                        break;
                }
            } else {
                filename = saveTrimmedFile(fileBaseName, ".mp3");
            }
        }

        return filename;
    }


    /**
     * Forwards toggle events to the listener set through setCompletionListener, if there is one.
     */
    @Override
    public void onToggle(boolean isOn) {
        if (resultListener != null)
            resultListener.onToggle(isOn);
    }

    /****
     *
     * @param filePath Path of file.
     * @param title    Record save title
     * @param timeSpentSeconds Recording length in milliseconds
     */
    public final void showRecordingSaveDialog(final String filePath, final String title, final long timeSpentSeconds) {
        // The recording length is formatted as a time string for FILE_TIME, and the raw
        // milliseconds are also passed as RECORD_AUDIO_TIME.
        try {
            String time = AppUtils.formatMillisAsTime(timeSpentSeconds);

            AudioPickerDialog fragment = new AudioPickerDialog();
            try {
                if (AppUtils.isContextAlive(getActivity())) {

                    hideProgressBar();

                    // The keys mirror those this dialog reads in onCreateDialog, plus flags that
                    // enable download, trimming and adding the recording in the next dialog.
                    Bundle bundle = new Bundle();
                    bundle.putString("FILE_URI", filePath);
                    bundle.putString("FILE_TITLE", title);
                    bundle.putBoolean("FILE_IS_DOWNLOAD", true);
                    bundle.putBoolean("TRIMMER_ENABLE", true);
                    bundle.putBoolean("RECORD_AUDIO_ADD", true);
                    bundle.putString("FILE_TIME", time);
                    bundle.putLong("RECORD_AUDIO_TIME", timeSpentSeconds);

                    fragment.setListener(this);
                    fragment.setArguments(bundle);
                    fragment.show(getActivity().getSupportFragmentManager(), fragment.getTag());
                }
            } catch (Throwable throwable) {
                hideProgressBar();
            }
        } catch (final Throwable e) {
            hideProgressBar();
            e.printStackTrace();
        }

    }

    /**
     * The listener is only used by onToggle; it is not the StatusListener that receives saved
     * files.
     */
    public void setCompletionListener(ItemClickListener resultListener) {
        this.resultListener = resultListener;
    }

}
