// Stand-in for the Google Mobile Ads SDK 19.x API (not served by the registries here):
// told of a rewarded ad's life while it shows.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {
    public abstract void onUserEarnedReward(RewardItem reward);

    public void onRewardedAdClosed() {
    }
}
