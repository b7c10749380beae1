package com.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView whose height follows its width: height = width * aspectRatio (so a portrait 720x1280
 * preview uses 1280/720). Until setAspectRatio is called (aspectRatio 0) it measures as a plain
 * ImageView, as the layout sets it.
 */
public class AspectRatioImageView extends AppCompatImageView {

    public float aspectRatio = 0f;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float aspectRatio) {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio <= 0f) {
            return;
        }
        int width = getMeasuredWidth();
        setMeasuredDimension(width, (int) (width * aspectRatio + 0.5f));
    }
}
