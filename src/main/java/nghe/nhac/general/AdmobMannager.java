/*
 * Loads and shows a rewarded video, a full-screen ad that comes before a hint, and one at level
 * end, keeping each in a static field that every caller shares. Each load builds a new ad object
 * and replaces the stored one, so a callback or listener has to be set after the load it belongs
 * to, and a show works only once that ad has finished loading. Load, reward and close callbacks
 * call back into the MainMusic passed in.
 */
package nghe.nhac.general;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import nghe.nhac.doanbaihat.MainMusic;

/**
 * The game's ads: a daily rewarded video, a full-screen ad that pays for a free hint and one shown
 * at the end of a level. Each method takes the activity, which must be a MainMusic. Showing an ad
 * that is not loaded throws, so callers can fall back.
 */
public class AdmobMannager {
      // Google's public test ad units
      public static final String ID_FULL = "ca-app-pub-3940256099942544/1033173712";
      public static final String ID_REWAD = "ca-app-pub-3940256099942544/5224354917";
      static RewardedAd mRewadVideo;
      static RewardedAdCallback mRewadCallback;
      static InterstitialAd mHelpFull, mExitFull;

      public static void doMobileAdsInitialize(Activity a) {
            // The initialization status is ignored; nothing here waits for it.
            MobileAds.initialize(a, status -> {});
      }

      public static void doLoadRewad_Video(final Activity a) {
            // Each call replaces the stored video with a new, unloaded one.
            mRewadVideo = new RewardedAd(a, ID_REWAD);
            mRewadVideo.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                  // A loaded video lets the activity enable its video button; a failed load hides
                  // the reward option.
                  @Override public void onRewardedAdLoaded() { ((MainMusic) a).doCheckEnableVideoAds(); }
                  @Override public void onRewardedAdFailedToLoad(int errorCode) { ((MainMusic) a).doHideRewad(); }
            });
      }

      public static void doCallBackRewad_Video(final Activity a) {
            mRewadCallback = new RewardedAdCallback() {
                  @Override public void onUserEarnedReward(RewardItem reward) {
                        // The static flag records that the reward was earned, so the close
                        // callback, which comes later, knows to move the 15 rubies; closing
                        // without earning never sets it here.
                        MainMusic.mRewadSussesfull = true;
                        ((MainMusic) a).doAddRupyAds(15);
                  }
                  @Override public void onRewardedAdClosed() {
                        if (MainMusic.mRewadSussesfull) ((MainMusic) a).doMoveItemRuby(15);
                  }
            };
      }

      public static void doShow_Rewad_Video(Activity a) {
            if (mRewadVideo == null || !mRewadVideo.isLoaded()) throw new IllegalStateException("no rewarded ad");
            // The callback is passed as stored, so doCallBackRewad_Video has to have run for the
            // reward to be counted.
            mRewadVideo.show(a, mRewadCallback);
      }

      public static void doLoad_help_full(Activity a) {
            mHelpFull = loadFull(a);
      }

      public static void doFullCallback_help_full(final Activity a) {
            // Sets the listener on the ad from the last doLoad_help_full, so it must follow that
            // call.
            mHelpFull.setAdListener(new AdListener() {
                  // The hint is granted only when the ad is dismissed, by opening a letter through
                  // doClickOpen(0).
                  @Override public void onAdClosed() { ((MainMusic) a).doClickOpen(0); }
            });
      }

      public static void doShowAdsHelp_full(Activity a) {
            if (mHelpFull == null || !mHelpFull.isLoaded()) throw new IllegalStateException("no full ad");
            mHelpFull.show();
      }

      public static void doLoad_help_full_exit(Activity a) {
            mExitFull = loadFull(a);
      }

      public static void doShowAds_full_exit(Activity a) {
            // An exit ad that is missing or not yet loaded is just skipped, so the level end goes
            // on without one.
            if (mExitFull != null && mExitFull.isLoaded()) mExitFull.show();
      }

      /**
       * Both full-screen ads come from here with the same unit id; the ad is returned while it is
       * still loading, so isLoaded stays false until the load completes.
       */
      static InterstitialAd loadFull(Activity a) {
            InterstitialAd ad = new InterstitialAd(a);
            ad.setAdUnitId(ID_FULL);
            ad.loadAd(new AdRequest.Builder().build());
            return ad;
      }
}
