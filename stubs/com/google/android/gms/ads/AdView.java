// Stand-in for Google Mobile Ads 19.x com.google.android.gms.ads.AdView: a banner view. It is a plain
// FrameLayout that stays empty: every loadAd ends with onAdFailedToLoad (no fill).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        AdLoadSimulator.failLater(new AdLoadSimulator.ListenerSource() {
            @Override
            public AdListener currentListener() {
                return adListener;
            }
        }, null);
    }
}
