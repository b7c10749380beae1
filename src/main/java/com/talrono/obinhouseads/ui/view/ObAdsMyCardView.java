/*
 * Sizes a CardView so the area inside its padding keeps a fixed width-to-height ratio within the
 * space the parent offers; until a positive ratio is set, it measures like a plain CardView.
 */
package com.talrono.obinhouseads.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

/**
 * Card that keeps its content at a width-to-height ratio (the in-house ads banner, a 1024x500
 * feature graphic), fitted inside the space offered.
 */
public class ObAdsMyCardView extends CardView {
    /**
     * 0 means no ratio; being public, a direct write skips the positive check and the
     * requestLayout of setAspectRatio.
     */
    public float aspectRatio = 0f;

    public ObAdsMyCardView(Context context) {
        super(context);
    }

    public ObAdsMyCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObAdsMyCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The ratio is width / height; when either is not positive, defaultRatio is used.
     */
    public void setAspectRatio(float defaultRatio, float width, float height) {
        // For example 1024 by 500 gives a ratio of 2.048.
        float ratio = (width > 0 && height > 0) ? width / height : defaultRatio;
        if (ratio <= 0) {
            throw new IllegalArgumentException("aspect ratio must be positive");
        }
        // Layout is requested only when the ratio actually changes.
        if (ratio != aspectRatio) {
            aspectRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        if (width <= 0 && height <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Height limits the size when it is bounded and the width is unusable, unbounded or too
        // wide for it: in 1000x400 with ratio 2.048, 1000 exceeds 819.2, so width becomes 819.
        // Otherwise height follows width: 600x400 gives height 293.
        if (height > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED
                && (width <= 0 || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                        || width > height * aspectRatio)) {
            width = (int) (height * aspectRatio + 0.5f);
        } else {
            height = (int) (width / aspectRatio + 0.5f);
        }
        // Padding is added back and both dimensions are forced as exact sizes, so CardView lays
        // its content out at the computed size.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY));
    }
}
