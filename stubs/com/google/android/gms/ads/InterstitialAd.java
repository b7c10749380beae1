// Stand-in for Google Mobile Ads 19.x com.google.android.gms.ads.InterstitialAd (pre-20.0 API). No ad is ever
// served: loadAd ends with onAdFailedToLoad (no fill), isLoaded() stays false and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loading = true;
        AdLoadSimulator.failLater(new AdLoadSimulator.ListenerSource() {
            @Override
            public AdListener currentListener() {
                return adListener;
            }
        }, new Runnable() {
            @Override
            public void run() {
                loading = false;
                loaded = false;
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            Log.w("Ads", "The interstitial has not loaded.");
        }
    }
}
