// Stand-in for the Google Mobile Ads SDK 19.x API (not served by the registries here):
// a full-screen ad that loads at once; show() reports it closed once seen and consumes it.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    AdListener listener = new AdListener() {
    };
    boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Does nothing when no ad is loaded. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        listener.onAdClosed();
    }
}
