/*
 * A FrameLayout that fixes its measured size to aspectRatio (width over height), fitted inside the
 * space the parent offers minus padding. The fitted size is passed on as exact specs, so the
 * children are laid out in that box. setCollageViewRatio changes the ratio and asks for a new
 * layout.
 */
package com.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ui.obLogger.ObLogger;

public class MyCardView extends FrameLayout {
    public static final String TAG = MyCardView.class.getSimpleName();

    /**
     * A value of 1.0 gives a square. At 0, the view measures normally, but the setter never stores
     * 0.
     */
    public double aspectRatio = 1.0;

    public MyCardView(Context context) {
        super(context);
    }

    public MyCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if(this.aspectRatio == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // getSize ignores the spec mode, so an AT_MOST bound is treated as a limit, and an
        // UNSPECIFIED size of 0 counts as absent.
        int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int originalHeight = MeasureSpec.getSize(heightMeasureSpec);

        if(originalWidth==0 && originalHeight==0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        final int horizontalPadding = getPaddingLeft() + getPaddingRight();
        final int verticalPadding = getPaddingTop() + getPaddingBottom();
        // The ratio is applied to the content area only, and the padding is added back afterward.
        originalWidth -= horizontalPadding;
        originalHeight -= verticalPadding;

        int width;
        int height;
        // With a usable height the box fits within both limits. For example, ratio 1.5 with
        // content 300x150 gives 225x150, and 200x200 gives 200x133. With no height, width alone
        // decides, and with no width, height alone.
        if(originalHeight > 0) {
            if (originalWidth <= 0 || originalWidth > (originalHeight * this.aspectRatio)) {
                // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 150*1.5 = 225.0
                // becomes 225.
                width = (int) ((originalHeight * this.aspectRatio) + 0.5);
                height = originalHeight;
            }
            else {
                width = originalWidth;
                height = (int) ((originalWidth / this.aspectRatio) + 0.5);
            }
        }
        else {
            // For example, ratio 2 with a width of 300 gives a height of 150.
            width = originalWidth;
            height = (int) ((originalWidth / this.aspectRatio) + 0.5);
        }

        height += verticalPadding;
        width += horizontalPadding;

        // EXACTLY makes FrameLayout take this size rather than measuring its children to find one.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCollageViewRatio(float aspectRatio) {
        // Rejecting zero and negative ratios keeps the divisions in onMeasure finite and positive.
        if (aspectRatio <= 0.0) {
            throw new IllegalArgumentException("aspect ratio must be positive");
        }

        ObLogger.error(TAG, "setCollageViewRatio: "+aspectRatio);

        // The float is widened to double for the comparison. An equal value skips the relayout.
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }
}
