/*
 * Draws a SoundFile's per-frame gains as vertical bars, one per screen column, and holds the state
 * a trimming screen needs: selection start and end, scroll offset and play position, all in pixels
 * at the current zoom level. Until setSoundFile runs, frameGains stays null and sampleRate zero,
 * so onDraw shows only the background and the conversions return 0. setParameters and setPlayback
 * only store values and do not call invalidate. Touches go first to the pinch and fling detectors;
 * events the fling detector does not claim become scroll start, move and tap calls on the
 * listener, which also hears of every finished redraw.
 */
package com.talrono.audiopicker.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import unnamed.SoundFile;

/**
 * Draws the per-frame gains of a {@link SoundFile} as a waveform, with the selected range, the
 * play position and a scroll offset. Positions are in pixels at the current zoom level; the
 * conversion methods turn them into seconds, milliseconds and frames. Touches are passed to the
 * {@link WaveformListener} (scroll, tap, fling, pinch zoom).
 */
public class RecordWaveformView extends View {

    /**
     * Positions passed here are view-local x values from MotionEvent.getX; the view does not
     * scroll or zoom itself in response, that is left to the implementer.
     */
    public interface WaveformListener {
        void onScrollStart(float pos);

        void onScrollTo(float pos);

        void onScrollTap();

        /**
         * velocity is GestureDetector's horizontal fling speed in pixels per second.
         */
        void onFling(float velocity);

        /** Called after every redraw. */
        void onWaveformChanged();

        void onZoomIn();

        void onZoomOut();

        void onZoomReset();
    }

    /** Pixels per frame of each zoom level. */
    private static final double[] ZOOM_FACTORS = {0.5, 1.0, 2.0, 3.0, 4.0};
    /**
     * An index into ZOOM_FACTORS, so the default shows one pixel per frame; setSoundFile returns
     * to it for each new file.
     */
    private static final int DEFAULT_ZOOM_LEVEL = 1;

    private final Paint gridPaint = new Paint();
    private final Paint selectedPaint = new Paint();
    private final Paint unselectedPaint = new Paint();
    private final Paint backgroundPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Paint playbackPaint = new Paint();

    private SoundFile soundFile;
    private int[] frameGains;
    /**
     * Starts at 1 and only grows, so the division in onDraw never divides by zero, even for an
     * all-silent file.
     */
    private int maxGain;
    private int sampleRate;
    private int samplesPerFrame;
    private int zoomLevel = DEFAULT_ZOOM_LEVEL;
    private int selectionStart;
    private int selectionEnd;
    /**
     * Pixel of the leftmost drawn column at the current zoom; setZoomLevel keeps it at 0 or more.
     */
    private int offset;
    /**
     * -1 hides the play line.
     */
    private int playbackPos = -1;
    /**
     * Set by the caller; scales the pinch threshold and the height of the grid ticks.
     */
    private float density = 1f;
    private boolean initialized;
    private WaveformListener listener;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;
    /**
     * Horizontal finger span at the last zoom step; each step resets it, so one long pinch can
     * fire several steps.
     */
    private float initialScaleSpan;

    public RecordWaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        gridPaint.setColor(Color.argb(60, 255, 255, 255));
        gridPaint.setStrokeWidth(1f);
        selectedPaint.setColor(Color.rgb(255, 152, 0));
        unselectedPaint.setColor(Color.rgb(158, 158, 158));
        backgroundPaint.setColor(Color.rgb(33, 33, 33));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2f);
        playbackPaint.setColor(Color.RED);
        playbackPaint.setStrokeWidth(2f);

        // Only onFling is overridden, so this detector reports a touch as handled only for a
        // fling.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (listener != null) {
                    listener.onFling(velocityX);
                }
                return true;
            }
        });
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                initialScaleSpan = Math.abs(detector.getCurrentSpanX());
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float span = Math.abs(detector.getCurrentSpanX());
                if (listener != null) {
                    // The span must change by 40 dp since the last step: with density 2, spreading
                    // from 100 px to 181 px fires one onZoomIn and makes 181 the new base.
                    if (span - initialScaleSpan > 40 * density) {
                        listener.onZoomIn();
                        initialScaleSpan = span;
                    } else if (span - initialScaleSpan < -40 * density) {
                        listener.onZoomOut();
                        initialScaleSpan = span;
                    }
                }
                return true;
            }
        });
    }

    public void setListener(WaveformListener listener) {
        this.listener = listener;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public boolean hasSoundFile() {
        return soundFile != null;
    }

    /**
     * A null soundFile throws NullPointerException at getFrameGains. The zoom returns to the
     * default, but selection, offset and play position are kept as they were.
     */
    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        this.frameGains = soundFile.getFrameGains();
        this.sampleRate = soundFile.getSampleRate();
        this.samplesPerFrame = soundFile.getSamplesPerFrame();
        maxGain = 1;
        for (int gain : frameGains) {
            maxGain = Math.max(maxGain, gain);
        }
        zoomLevel = DEFAULT_ZOOM_LEVEL;
        initialized = true;
        invalidate();
    }

    public boolean isInitialized() {
        return initialized;
    }

    private double zoomFactor() {
        return ZOOM_FACTORS[zoomLevel];
    }

    public boolean canZoomIn() {
        return zoomLevel < ZOOM_FACTORS.length - 1;
    }

    public boolean canZoomOut() {
        return zoomLevel > 0;
    }

    /** Doubles the detail (one level); selection and offset keep their place in time. */
    public void zoomIn() {
        if (canZoomIn()) {
            setZoomLevel(zoomLevel + 1);
        }
    }

    public void zoomOut() {
        if (canZoomOut()) {
            setZoomLevel(zoomLevel - 1);
        }
    }

    /**
     * Rescales every stored pixel position by the ratio of the new factor to the old one, so the
     * time at the view's centre stays put. From level 1 to level 2 the scale is 2: offset 100 and
     * width 400 give center 300, which becomes 600, so offset becomes 400, and a selection 50..150
     * becomes 100..300.
     */
    private void setZoomLevel(int level) {
        double scale = ZOOM_FACTORS[level] / ZOOM_FACTORS[zoomLevel];
        // Must be computed with the old offset and old zoom level, before either changes.
        int center = offset + getMeasuredWidth() / 2;
        zoomLevel = level;
        selectionStart = (int) (selectionStart * scale);
        selectionEnd = (int) (selectionEnd * scale);
        offset = (int) (center * scale) - getMeasuredWidth() / 2;
        if (offset < 0) {
            offset = 0;
        }
        invalidate();
    }

    /** Width of the whole file in pixels at the current zoom level. */
    public int maxPos() {
        if (frameGains == null) {
            return 0;
        }
        // Truncates: 1001 frames at factor 0.5 give 500 pixels.
        return (int) (frameGains.length * zoomFactor());
    }

    public int secondsToFrames(double seconds) {
        // Adding 0.5 rounds to nearest for positive input: 2 s at 44100 Hz with 1152 samples per
        // frame is 76.56 frames, giving 77.
        return (int) (seconds * sampleRate / samplesPerFrame + 0.5);
    }

    public int secondsToPixels(double seconds) {
        // The same frame count times the zoom factor: those numbers at factor 2.0 give 153.125,
        // rounded to 153.
        return (int) (zoomFactor() * seconds * sampleRate / samplesPerFrame + 0.5);
    }

    public double pixelsToSeconds(int pixels) {
        if (sampleRate == 0) {
            return 0;
        }
        // The inverse of secondsToPixels without rounding; the zero-rate guard covers calls before
        // setSoundFile.
        return pixels * (double) samplesPerFrame / (sampleRate * zoomFactor());
    }

    public int millisecsToPixels(int msecs) {
        // Before setSoundFile both rate and frame size are 0, the double division yields NaN, and
        // the int cast turns that into 0.
        return (int) (msecs * 1.0 * sampleRate * zoomFactor() / (1000.0 * samplesPerFrame) + 0.5);
    }

    public int pixelsToMillisecs(int pixels) {
        if (sampleRate == 0) {
            return 0;
        }
        // Rounds to nearest: 153 px at factor 2.0, 44100 Hz and 1152 samples per frame give
        // 1998.4, so 1998.
        return (int) (pixels * (1000.0 * samplesPerFrame) / (sampleRate * zoomFactor()) + 0.5);
    }

    /**
     * Stores the values as given, without clamping or redrawing.
     */
    public void setParameters(int start, int end, int offset) {
        this.selectionStart = start;
        this.selectionEnd = end;
        this.offset = offset;
    }

    public int getStart() {
        return selectionStart;
    }

    public int getEnd() {
        return selectionEnd;
    }

    public int getOffset() {
        return offset;
    }

    /** Pixel of the play position, or -1 for none. */
    public void setPlayback(int pos) {
        playbackPos = pos;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event, including ones the fling detector claims, so a
        // pinch is tracked alongside scrolling.
        scaleGestureDetector.onTouchEvent(event);
        // A fling is recognised on the finger-up event, so that event returns here and onScrollTap
        // is not called.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        // getAction is not masked, so second-finger down and up events match no case, while moves
        // during a pinch still reach onScrollTo.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.onScrollStart(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onScrollTo(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                listener.onScrollTap();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        canvas.drawRect(0, 0, width, height, backgroundPaint);
        if (frameGains == null) {
            return;
        }
        int center = height / 2;
        int max = maxPos();
        for (int x = 0; x < width && offset + x < max; x++) {
            int pos = offset + x;
            int frame = (int) (pos / zoomFactor());
            // Guards the array read when rounding in the frame index reaches past the last frame.
            if (frame >= frameGains.length) {
                break;
            }
            // The loudest frame reaches 2 px short of top and bottom: height 200 gives center 100,
            // and a gain of 50 with maxGain 100 gives half 49.
            float half = (float) frameGains[frame] / maxGain * (center - 2);
            // The selection is half-open: the column at selectionEnd is drawn unselected.
            Paint paint = (pos >= selectionStart && pos < selectionEnd) ? selectedPaint : unselectedPaint;
            canvas.drawLine(x, center - half, x, center + half + 1, paint);
            // A faint line every second helps to read the time.
            if (frame % Math.max(1, sampleRate / samplesPerFrame) == 0) {
                // Integer division sets the spacing: 44100 Hz with 1152 samples per frame gives a
                // tick every 38 frames; Math.max keeps the modulus at 1 or more.
                canvas.drawLine(x, 0, x, 4 * density, gridPaint);
            }
        }
        // Borders are drawn at position minus offset even when that lies outside the view; the
        // canvas clips them.
        canvas.drawLine(selectionStart - offset + 0.5f, 0, selectionStart - offset + 0.5f, height, borderPaint);
        canvas.drawLine(selectionEnd - offset + 0.5f, 0, selectionEnd - offset + 0.5f, height, borderPaint);
        // The play line is drawn only when it falls inside the visible columns.
        if (playbackPos >= 0 && playbackPos >= offset && playbackPos - offset < width) {
            canvas.drawLine(playbackPos - offset, 0, playbackPos - offset, height, playbackPaint);
        }
        // Runs after every draw, so the listener can update views that depend on the waveform's
        // state.
        if (listener != null) {
            listener.onWaveformChanged();
        }
    }
}
