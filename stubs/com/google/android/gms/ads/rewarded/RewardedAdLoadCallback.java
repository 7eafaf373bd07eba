// Stand-in for the Google Mobile Ads SDK 19.x API (not served by the registries here):
// told whether a rewarded ad loaded (here it always does).
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
