// Stand-in for the Google Mobile Ads SDK 19.x API (not served by the registries here):
// the status handed to OnInitializationCompleteListener.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
