// Stand-in for Google Mobile Ads 19.x com.google.ads.mediation.admob.AdMobAdapter: the AdMob adapter class,
// used by the app only as the key of its network extras (AdRequest.Builder.addNetworkExtrasBundle).
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
