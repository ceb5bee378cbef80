/*
 * Answers IronSource banner callbacks for SpeakerListsActivity, logging each under the activity's
 * TAG at debug level. A load is the only event that changes the screen: it shows the frame in the
 * activity's binding, and the other events just log.
 */
package app.ui.speakers

import android.util.Log
import android.view.View
import com.lanvetro.dhammapiya.ui.audiolist.SpeakerListsActivity
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.BannerListener

class SpeakerListBannerListener(val activity: SpeakerListsActivity) : BannerListener {
    override fun onBannerAdLoaded() {
        Log.d(activity.TAG, "onBannerAdLoaded")
        // The frame is made visible only here and is never hidden by this listener, so a later
        // load failure leaves it showing.
        activity.binding.frame.visibility = View.VISIBLE
    }

    override fun onBannerAdLoadFailed(error: IronSourceError) {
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
