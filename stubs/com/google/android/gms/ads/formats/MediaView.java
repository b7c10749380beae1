// Stand-in for Google Mobile Ads 19.x com.google.android.gms.ads.formats.MediaView: the view a native ad's
// main image or video goes in (a plain FrameLayout here).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
