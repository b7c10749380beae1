package com.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar with two thumbs over one track, selecting a window (left..right) in percent of the
 * track (0..100). The host sets the wanted width (setViewWidth, then lays the view out with
 * getViewWidth), calls init, places the thumbs with setLeftThumb/setRightThumb and listens with
 * setSeekBarChangeListener.
 * <p>
 * While a thumb is dragged the listener gets onSeekBarValueChanged with pinnedThumb
 * {@link #THUMB_MOVING}; when it is let go, once more with {@link #THUMB_RELEASED} and then
 * onSeekBarStop(THUMB_RELEASED). The right thumb never passes the left one.
 */
public class WindowedSeekBar extends View {

    /** Told about thumb moves: values in percent (0..100), offsets in pixels from the view's left edge. */
    public interface SeekBarChangeListener {
        void onSeekBarValueChanged(int leftValue, int leftOffset, int rightValue, int rightOffset, int minThumbs, int pinnedThumb);

        void onSeekBarStop(int pinnedThumb);
    }

    /** pinnedThumb while a thumb is being dragged. */
    public static final int THUMB_MOVING = 1;
    /** pinnedThumb once the dragged thumb is let go. */
    public static final int THUMB_RELEASED = 2;

    private static final int NONE = 0;
    private static final int LEFT = 1;
    private static final int RIGHT = 2;
    /** Smallest gap between the thumbs, in percent. */
    private static final int MIN_THUMB_GAP = 0;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint windowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int viewWidth;
    private float thumbRadius;
    private float trackHeight;
    private double leftPercent = 0;
    private double rightPercent = 100;
    private int draggedThumb = NONE;
    private SeekBarChangeListener listener;

    public WindowedSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WindowedSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /** The width (px) the host wants the bar to have; read back with getViewWidth. */
    public void setViewWidth(int width) {
        this.viewWidth = width;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    /** Sets up sizes and colours from the screen density. */
    public void init() {
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        trackHeight = 4 * density;
        trackPaint.setColor(Color.LTGRAY);
        windowPaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
        thumbPaint.setColor(Color.rgb(0x19, 0x76, 0xD2));
    }

    /** Places the left thumb at the given percent of the track. */
    public void setLeftThumb(double percent) {
        leftPercent = clamp(percent, 0, rightPercent - MIN_THUMB_GAP);
        invalidate();
    }

    /** Places the right thumb at the given percent of the track. */
    public void setRightThumb(double percent) {
        rightPercent = clamp(percent, leftPercent + MIN_THUMB_GAP, 100);
        invalidate();
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wantedWidth = viewWidth > 0 ? viewWidth : MeasureSpec.getSize(widthMeasureSpec);
        int wantedHeight = (int) Math.ceil(thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float left = percentToX(leftPercent);
        float right = percentToX(rightPercent);
        canvas.drawRect(thumbRadius, centerY - trackHeight / 2, trackWidth() + thumbRadius, centerY + trackHeight / 2, trackPaint);
        canvas.drawRect(left, centerY - trackHeight / 2, right, centerY + trackHeight / 2, windowPaint);
        canvas.drawCircle(left, centerY, thumbRadius, thumbPaint);
        canvas.drawCircle(right, centerY, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggedThumb = nearestThumb(x);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggedThumb != NONE) {
                    moveThumb(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (draggedThumb != NONE) {
                    draggedThumb = NONE;
                    notifyValues(THUMB_RELEASED);
                    if (listener != null) {
                        listener.onSeekBarStop(THUMB_RELEASED);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float x) {
        double percent = xToPercent(x);
        if (draggedThumb == LEFT) {
            setLeftThumb(percent);
        } else if (draggedThumb == RIGHT) {
            setRightThumb(percent);
        }
        notifyValues(THUMB_MOVING);
    }

    private void notifyValues(int pinnedThumb) {
        if (listener != null) {
            listener.onSeekBarValueChanged((int) Math.round(leftPercent), (int) percentToX(leftPercent),
                    (int) Math.round(rightPercent), (int) percentToX(rightPercent), MIN_THUMB_GAP, pinnedThumb);
        }
    }

    private int nearestThumb(float x) {
        float left = percentToX(leftPercent);
        float right = percentToX(rightPercent);
        if (Math.abs(x - left) < Math.abs(x - right)) {
            return LEFT;
        }
        if (Math.abs(x - left) > Math.abs(x - right)) {
            return RIGHT;
        }
        // Both thumbs on the same spot: the one that can still move towards the touch.
        return x < left ? LEFT : RIGHT;
    }

    private float trackWidth() {
        int width = getWidth() > 0 ? getWidth() : viewWidth;
        return Math.max(0f, width - 2 * thumbRadius);
    }

    private float percentToX(double percent) {
        return (float) (thumbRadius + trackWidth() * percent / 100.0);
    }

    private double xToPercent(float x) {
        float trackWidth = trackWidth();
        if (trackWidth <= 0) {
            return 0;
        }
        return clamp((x - thumbRadius) * 100.0 / trackWidth, 0, 100);
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
