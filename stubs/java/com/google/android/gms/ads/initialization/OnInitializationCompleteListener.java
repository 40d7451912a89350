// Stand-in for the Google Mobile Ads SDK (AdMob): listener told when start-up is done (not the vendor's code).
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
