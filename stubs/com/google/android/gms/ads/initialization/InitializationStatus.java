// Stand-in for Google Mobile Ads 19.x com.google.android.gms.ads.initialization.InitializationStatus: the
// start-up state handed to OnInitializationCompleteListener (no mediation adapters exist here).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
