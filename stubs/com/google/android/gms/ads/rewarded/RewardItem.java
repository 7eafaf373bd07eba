// Stand-in for the Google Mobile Ads SDK 19.x API (not served by the registries here):
// the reward handed to onUserEarnedReward.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
