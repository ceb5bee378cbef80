// Stand-in for the IronSource mediation SDK (com.ironsource.mediationsdk.IronSource), which is not
// served. No ad network is reached: nothing is ready or loaded, loads answer "load failed" and shows
// answer "show failed", unless a test's own call of setInterstitialReady, setRewardedVideoAvailable
// or setBannerFill says otherwise. Callbacks run on the main thread, as the SDK's do.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public final class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, OFFERWALL, BANNER }

    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean interstitialFill;
    private static boolean interstitialReady;
    private static boolean rewardedVideoAvailable;
    private static boolean bannerFill;

    private IronSource() {
    }

    // ---- for tests only: what the stand-in's ad network has to offer ----

    /** Whether the next loadInterstitial succeeds (and the interstitial is ready at once). */
    public static void setInterstitialReady(boolean ready) {
        interstitialFill = ready;
        interstitialReady = ready;
    }

    /** Makes a rewarded video available or not, telling the listener as the SDK does. */
    public static void setRewardedVideoAvailable(boolean available) {
        rewardedVideoAvailable = available;
        post(() -> {
            if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoAvailabilityChanged(available);
        });
    }

    /** Whether the next loadBanner succeeds. */
    public static void setBannerFill(boolean fill) {
        bannerFill = fill;
    }

    // ---- the SDK's calls ----

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void loadInterstitial() {
        post(() -> {
            if (interstitialListener == null) return;
            if (interstitialFill) {
                interstitialReady = true;
                interstitialListener.onInterstitialAdReady();
            } else {
                interstitialListener.onInterstitialAdLoadFailed(noFill("Interstitial"));
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        boolean ready = interstitialReady;
        // One load, one show.
        interstitialReady = false;
        interstitialFill = false;
        post(() -> {
            if (interstitialListener == null) return;
            if (ready) {
                interstitialListener.onInterstitialAdOpened();
                interstitialListener.onInterstitialAdShowSucceeded();
                // The interstitial closes at once, with no user action, while in the SDK
                // onInterstitialAdClosed comes only when the user dismisses the ad.
                interstitialListener.onInterstitialAdClosed();
            } else {
                interstitialListener.onInterstitialAdShowFailed(
                        new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "Interstitial - no ads to show"));
            }
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showRewardedVideo() {
        boolean available = rewardedVideoAvailable;
        rewardedVideoAvailable = false;
        post(() -> {
            if (rewardedVideoListener == null) return;
            if (available) {
                // The placement is fixed here, while the SDK reports the placement configured for
                // the app; no click callback is ever made for either ad type.
                Placement placement = new Placement(0, "DefaultRewardedVideo", "Virtual Item", 1);
                rewardedVideoListener.onRewardedVideoAdOpened();
                rewardedVideoListener.onRewardedVideoAdStarted();
                rewardedVideoListener.onRewardedVideoAvailabilityChanged(false);
                rewardedVideoListener.onRewardedVideoAdEnded();
                rewardedVideoListener.onRewardedVideoAdRewarded(placement);
                rewardedVideoListener.onRewardedVideoAdClosed();
            } else {
                rewardedVideoListener.onRewardedVideoAdShowFailed(
                        new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "Rewarded Video - no ads to show"));
            }
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        boolean fill = bannerFill;
        post(() -> {
            if (banner.isDestroyed() || banner.getBannerListener() == null) return;
            if (fill) {
                banner.getBannerListener().onBannerAdLoaded();
            } else {
                banner.getBannerListener().onBannerAdLoadFailed(noFill("Banner"));
            }
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.destroy();
    }

    private static IronSourceError noFill(String adUnit) {
        return new IronSourceError(IronSourceError.ERROR_CODE_NO_FILL, adUnit + " - no fill");
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
