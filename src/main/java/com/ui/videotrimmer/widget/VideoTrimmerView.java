/*
 * Holds the trim span as startMs and endMs over durationMs, with an optional cap maxDurationMs;
 * setDuration, setStart, setEnd and setMaxDurationMs each adjust the span and then call syncBars,
 * which pushes it into both seek bars and the labels. Both bars' maximum is the clip length in
 * milliseconds, so a bar's progress equals milliseconds. playbackChecker keeps the preview inside
 * the span, rerun by the handler every 100 ms while playing and cancelled by pausePlayback. Save
 * runs FFmpeg asynchronously with isTrimming against a second run, and after release neither
 * startPlayback nor saveTrim starts anything, and a late FFmpeg result is not reported.
 */
package com.ui.videotrimmer.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.ui.obLogger.ObLogger;
import com.video.editor.converter.R;

import java.io.File;
import java.util.Locale;

import unnamed.FFmpegExecutor;
import unnamed.FileUtils;
import unnamed.LongIntCallback;
import unnamed.OnTrimVideoListener;
import unnamed.SlideShowUtility;

/**
 * Trimmer screen content: a preview of the clip, a start and an end bar whose span never exceeds the
 * cap (29 s from GIF, 59 s from reverse, 599 s from filter, or the maximum the caller sends), Save
 * and Cancel. Save cuts the span with FFmpeg into the destination path and reports it through
 * OnTrimVideoListener; when the span is the whole clip the source itself is reported.
 */
public class VideoTrimmerView extends FrameLayout {

    public static final String TAG = "VideoTrimmerView";
    /**
     * Caps are in milliseconds, so 29 s becomes 29000.
     */
    public static final long GIF_MAX_DURATION_MS = 29 * 1000L;
    public static final long REVERSE_MAX_DURATION_MS = 59 * 1000L;
    public static final long FILTER_MAX_DURATION_MS = 599 * 1000L;
    /** The shortest span Save accepts. */
    public static final long MIN_DURATION_MS = 1000L;
    /** How often the preview checks that it has reached the end of the span. */
    public static final long PLAYBACK_CHECK_MS = 100L;

    public VideoView videoView;
    public ImageView playView;
    public SeekBar seekStart;
    public SeekBar seekEnd;
    public TextView textStart;
    public TextView textEnd;
    public TextView textLength;
    public Button btnSave;
    public Button btnCancel;

    /**
     * Receives cancel, trim start and the result path, or null after a failed trim.
     */
    public OnTrimVideoListener listener;
    public Uri videoUri;
    public String destinationPath;
    /**
     * These only record the mode; the cap itself comes from the matching setter.
     */
    public boolean isFromGif, isFromReverse, isFromFilter;
    /** 0 means no cap: the whole clip may be kept. */
    public long maxDurationMs = 0;
    /**
     * 0 until a length is known, which leaves both bars with a maximum of 0.
     */
    public long durationMs = 0;
    /**
     * setStart and setEnd keep 0 <= startMs <= endMs <= durationMs.
     */
    public long startMs = 0, endMs = 0;
    /**
     * A one-shot flag: onActivityResume acts on it once and clears it.
     */
    public boolean restoreState = false;
    public int savedPosition = 0;
    public boolean isTrimming = false;
    /**
     * Set once by release and never cleared.
     */
    public boolean isReleased = false;
    /**
     * Runs playbackChecker on the main thread, where the VideoView may be touched.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Polls the position while playing and stops itself once playback has stopped, so each
     * startPlayback must post it again.
     */
    public final Runnable playbackChecker = new Runnable() {
        @Override
        public void run() {
            if (videoView == null || !videoView.isPlaying()) {
                return;
            }
            // Reaching the end pauses and rewinds to the span start: with endMs 5000 playback
            // stops within about 100 ms after 5 s.
            if (videoView.getCurrentPosition() >= endMs) {
                pausePlayback();
                videoView.seekTo((int) startMs);
            } else {
                handler.postDelayed(this, PLAYBACK_CHECK_MS);
            }
        }
    };

    public VideoTrimmerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTrimmerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.video_trimmer_view, this, true);
        videoView = findViewById(R.id.trimmerVideoView);
        playView = findViewById(R.id.trimmerPlay);
        seekStart = findViewById(R.id.trimmerSeekStart);
        seekEnd = findViewById(R.id.trimmerSeekEnd);
        textStart = findViewById(R.id.trimmerTextStart);
        textEnd = findViewById(R.id.trimmerTextEnd);
        textLength = findViewById(R.id.trimmerTextLength);
        btnSave = findViewById(R.id.trimmerBtnSave);
        btnCancel = findViewById(R.id.trimmerBtnCancel);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The metadata may not know the length; the player does once the clip is open.
                if (durationMs <= 0 && mp.getDuration() > 0) {
                    setDuration(mp.getDuration());
                }
                // Shows the frame at the start of the span before any playback.
                videoView.seekTo((int) startMs);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The end of the clip is handled like the end of the span: pause and rewind.
                pausePlayback();
                videoView.seekTo((int) startMs);
            }
        });
        OnClickListener playToggle = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    pausePlayback();
                } else {
                    startPlayback();
                }
            }
        };
        videoView.setOnClickListener(playToggle);
        playView.setOnClickListener(playToggle);

        seekStart.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user move the span; the setProgress calls in syncBars report
                // fromUser false, so they do not feed back here.
                if (fromUser) {
                    setStart(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                pausePlayback();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // After a drag of either bar the preview shows the span start.
                videoView.seekTo((int) startMs);
            }
        });
        seekEnd.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    setEnd(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                pausePlayback();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The end bar also rewinds to the start, not to the new end.
                videoView.seekTo((int) startMs);
            }
        });
        btnSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTrim();
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pausePlayback();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        // Fills the labels before any clip is set, when all times are 0.
        updateTexts();
    }

    /**
     * Passing false leaves the current cap in place; the latest call that sets a cap wins. The
     * same holds for the reverse and filter setters.
     */
    public void setFromGif(boolean fromGif) {
        isFromGif = fromGif;
        if (fromGif) {
            setMaxDurationMs(GIF_MAX_DURATION_MS);
        }
    }

    public void setFromReverse(boolean fromReverse) {
        isFromReverse = fromReverse;
        if (fromReverse) {
            setMaxDurationMs(REVERSE_MAX_DURATION_MS);
        }
    }

    public void setFromFilter(boolean fromFilter) {
        isFromFilter = fromFilter;
        if (fromFilter) {
            setMaxDurationMs(FILTER_MAX_DURATION_MS);
        }
    }

    /** The longest span in seconds the caller allows; 0 or less leaves the cap as it is. */
    public void setMaxDuration(long maxDurationSec) {
        if (maxDurationSec > 0) {
            // Seconds are turned into milliseconds: 30 gives 30000.
            setMaxDurationMs(maxDurationSec * 1000L);
        }
    }

    /** Where Save writes the trimmed clip. */
    public void setDestinationPath(String path) {
        destinationPath = path;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        this.listener = listener;
    }

    public void setVideoUri(Uri uri) {
        // Metadata may report 0 for the length; the player's prepare callback fills it in then.
        videoUri = uri;
        setDuration(FileUtils.getMediaDuration(getContext(), uri));
        videoView.setVideoURI(uri);
    }

    public void setRestoreState(boolean restoreState) {
        this.restoreState = restoreState;
    }

    /**
     * Removing the checker first keeps it from rewinding a paused preview; the play icon is shown
     * again.
     */
    public void pausePlayback() {
        handler.removeCallbacks(playbackChecker);
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
        playView.setVisibility(View.VISIBLE);
    }

    public void startPlayback() {
        if (videoUri == null || isReleased) {
            return;
        }
        int position = videoView.getCurrentPosition();
        // A position outside the span restarts from its start, e.g. after the checker stopped at
        // the end.
        if (position < startMs || position >= endMs) {
            videoView.seekTo((int) startMs);
        }
        videoView.start();
        playView.setVisibility(View.GONE);
        // Posted anew on every start; the toggle calls startPlayback only when not playing, and
        // pausePlayback removes the callback, so only one checker runs.
        handler.postDelayed(playbackChecker, PLAYBACK_CHECK_MS);
    }

    public void onActivityPause() {
        if (videoView != null) {
            // Only saves the position; the caller sets restoreState to have it used.
            savedPosition = videoView.getCurrentPosition();
        }
    }

    /** After a pause the preview goes back to where it was, or to the start of the span. */
    public void onActivityResume() {
        if (restoreState && videoView != null && videoUri != null) {
            // A saved position outside the span falls back to the span start.
            videoView.seekTo(savedPosition >= startMs && savedPosition <= endMs ? savedPosition : (int) startMs);
            restoreState = false;
        }
    }

    public void release() {
        isReleased = true;
        handler.removeCallbacks(playbackChecker);
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    /**
     * Shortens the span from its end: start 10000, end 50000 and a cap of 29000 give end 39000.
     */
    public void setMaxDurationMs(long maxMs) {
        maxDurationMs = maxMs;
        if (endMs - startMs > maxDurationMs) {
            endMs = startMs + maxDurationMs;
        }
        syncBars();
    }

    /** A new clip length: the span starts at 0 and is as long as the cap allows. */
    public void setDuration(long duration) {
        // Negative lengths become 0, and the bars' maximum is the length cast to int.
        durationMs = Math.max(duration, 0);
        seekStart.setMax((int) durationMs);
        seekEnd.setMax((int) durationMs);
        startMs = 0;
        // A 120000 ms clip with a 59000 ms cap gets the span 0..59000.
        endMs = maxDurationMs > 0 ? Math.min(durationMs, maxDurationMs) : durationMs;
        syncBars();
    }

    /** Moves the start; the end follows when the span would exceed the cap or become empty. */
    public void setStart(long start) {
        // Dragging the start past the end pulls the end along, giving an empty span; moving the
        // start left of a full-cap span pulls the end back: span 20000..49000 with a 29000 cap and
        // a new start of 10000 gives end 39000.
        startMs = clamp(start, 0, durationMs);
        if (endMs < startMs) {
            endMs = startMs;
        }
        if (maxDurationMs > 0 && endMs - startMs > maxDurationMs) {
            endMs = startMs + maxDurationMs;
        }
        syncBars();
    }

    /** Moves the end; the start follows when the span would exceed the cap or become empty. */
    public void setEnd(long end) {
        // Mirrors setStart: span 10000..39000 with a 29000 cap and a new end of 60000 gives start
        // 31000.
        endMs = clamp(end, 0, durationMs);
        if (startMs > endMs) {
            startMs = endMs;
        }
        if (maxDurationMs > 0 && endMs - startMs > maxDurationMs) {
            startMs = endMs - maxDurationMs;
        }
        syncBars();
    }

    public void syncBars() {
        // Progress can be the milliseconds directly because setDuration set each bar's maximum to
        // the clip length.
        seekStart.setProgress((int) startMs);
        seekEnd.setProgress((int) endMs);
        updateTexts();
    }

    public void updateTexts() {
        textStart.setText(formatTime(startMs));
        textEnd.setText(formatTime(endMs));
        String length = formatTime(endMs - startMs);
        if (maxDurationMs > 0) {
            // The cap is shown in whole seconds, truncated.
            length += "  (" + getResources().getString(R.string.videob_trim_max, (int) (maxDurationMs / 1000)) + ")";
        }
        textLength.setText(length);
    }

    public final void saveTrim() {
        if (isTrimming || isReleased || videoUri == null) {
            return;
        }
        final String sourcePath = getSourcePath();
        // Spans under one second are refused: 900 ms shows a toast and nothing is written.
        if (endMs - startMs < MIN_DURATION_MS) {
            Toast.makeText(getContext(), R.string.selected_duration_very_less, Toast.LENGTH_SHORT).show();
            return;
        }
        pausePlayback();
        // The whole clip is kept: nothing to cut, the source itself is the result.
        if (startMs == 0 && endMs == durationMs) {
            ObLogger.info(TAG, "saveTrim: whole clip kept " + sourcePath);
            if (listener != null) {
                listener.getResult(sourcePath, true);
            }
            return;
        }
        // An empty or missing destination falls back to the default trim path.
        final String outputPath = destinationPath != null && !destinationPath.isEmpty()
                ? destinationPath : SlideShowUtility.newDefaultTrimFilePath();
        File outputFolder = new File(outputPath).getParentFile();
        if (outputFolder != null && !outputFolder.isDirectory()) {
            outputFolder.mkdirs();
        }
        // Placing -ss before -i seeks the input before decoding; -t is the span length and audio
        // is re-encoded to AAC. A span 12500..42250 gives -ss 12.500 and -t 29.750.
        String[] command = {"-y", "-ss", formatSeconds(startMs), "-i", sourcePath, "-t", formatSeconds(endMs - startMs),
                "-preset", "ultrafast", "-c:a", "aac", outputPath};
        isTrimming = true;
        btnSave.setEnabled(false);
        if (listener != null) {
            // Reported before FFmpeg starts, with the path the result will have.
            listener.onTrimStarted(outputPath, true);
        }
        ObLogger.info(TAG, "saveTrim: " + startMs + "-" + endMs + " ms of " + sourcePath + " into " + outputPath);
        FFmpegExecutor.executeAsync(command, new LongIntCallback() {
            @Override
            public void onEvent(long executionId, int returnCode) {
                // Reset whether or not the view was released, so the state never stays locked.
                isTrimming = false;
                btnSave.setEnabled(true);
                if (returnCode == 0) {
                    if (!isReleased && listener != null) {
                        listener.getResult(outputPath, true);
                    }
                    return;
                }
                ObLogger.error(TAG, "saveTrim: ffmpeg ended with " + returnCode);
                // The partial output is deleted on any failure, even after release.
                new File(outputPath).delete();
                if (isReleased) {
                    return;
                }
                // A return code of 255 shows no toast, but the listener is still told of the
                // failure with a null path.
                if (returnCode != 255) {
                    Toast.makeText(getContext(), R.string.err_process_video, Toast.LENGTH_LONG).show();
                }
                if (listener != null) {
                    listener.getResult(null, true);
                }
            }
        });
    }

    /** The clip as a file path: FFmpeg and the metadata reader take paths, not file:// Uris. */
    public String getSourcePath() {
        if (videoUri == null) {
            return null;
        }
        String scheme = videoUri.getScheme();
        // A Uri with no scheme, or a file Uri, gives its path; any other scheme, such as content,
        // is passed on as the Uri string.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return videoUri.getPath();
        }
        return videoUri.toString();
    }

    public static long clamp(long value, long min, long max) {
        // When max is below min, min wins: with durationMs 0 every value becomes 0.
        return Math.max(min, Math.min(max, value));
    }

    public static String formatSeconds(long ms) {
        // Locale.US forces a dot as decimal separator: 12345 ms gives 12.345.
        return String.format(Locale.US, "%.3f", ms / 1000.0);
    }

    public static String formatTime(long ms) {
        long totalSec = ms / 1000;
        // Tenths are truncated, not rounded: 83456 ms gives 01:23.4.
        return String.format(Locale.US, "%02d:%02d.%d", totalSec / 60, totalSec % 60, (ms % 1000) / 100);
    }
}
