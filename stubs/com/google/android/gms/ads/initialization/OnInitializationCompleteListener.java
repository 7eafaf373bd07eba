// Stand-in for the Google Mobile Ads SDK 19.x API (not served by the registries here):
// told when initialization completes.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
