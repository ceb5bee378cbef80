/*
 * Answers IronSource banner events for MP3PlayerActivity and logs each one at debug level under
 * the activity's TAG. It keeps the activity it was built with and reaches the banner view through
 * activity.binding only when a load is reported.
 */
package app.ui.audio

import android.util.Log
import android.view.View
import com.lanvetro.dhammapiya.ui.audio.MP3PlayerActivity
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.BannerListener

class Mp3PlayerBannerListener(val activity: MP3PlayerActivity) : BannerListener {
    /**
     * Only a successful load makes the banner frame in contentHome visible.
     */
    override fun onBannerAdLoaded() {
        Log.d(activity.TAG, "onBannerAdLoaded")
        activity.binding.contentHome.bannerContainer.visibility = View.VISIBLE
    }

    override fun onBannerAdLoadFailed(error: IronSourceError) {
        // The error is logged in its string form. The container keeps whatever visibility it had,
        // so a banner that loaded earlier stays on screen.
        Log.d(activity.TAG, "onBannerAdLoadFailed $error")
    }

    override fun onBannerAdClicked() {
        Log.d(activity.TAG, "onBannerAdClicked")
    }

    override fun onBannerAdScreenPresented() {
        Log.d(activity.TAG, "onBannerAdScreenPresented")
    }

    override fun onBannerAdScreenDismissed() {
        Log.d(activity.TAG, "onBannerAdScreenDismissed")
    }

    override fun onBannerAdLeftApplication() {
        Log.d(activity.TAG, "onBannerAdLeftApplication")
    }

}
