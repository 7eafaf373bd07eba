// Stand-in for the Google Mobile Ads SDK 19.x API (not served by the registries here):
// told of a full-screen ad's life.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
