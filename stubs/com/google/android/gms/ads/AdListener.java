// Stand-in for Google Mobile Ads 19.x com.google.android.gms.ads.AdListener: ad event callbacks; a
// listener overrides the events it wants (the defaults ignore the event).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
        // default: the event is ignored
    }

    public void onAdFailedToLoad(LoadAdError adError) {
        // default: the event is ignored
    }

    public void onAdOpened() {
        // default: the event is ignored
    }

    public void onAdLeftApplication() {
        // default: the event is ignored
    }

    public void onAdClosed() {
        // default: the event is ignored
    }
}
