/*
 * Answers IronSource banner callbacks for MainActivity. Every event is logged at debug level under
 * the tag MainActivity, and a load also reveals the banner frame through the activity's binding,
 * which is read only at that moment.
 */
package app.listeners

import android.util.Log
import android.view.View
import com.lanvetro.dhammapiya.ui.MainActivity
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.BannerListener

/**
 * MainBannerListener: That listens to the event of ad banner.
 */
class MainBannerListener(val activity: MainActivity) : BannerListener {
    override fun onBannerAdLoaded() {
        Log.d("MainActivity", "onBannerAdLoaded")
        activity.binding.run {
            // This is the only place the frame in contentMain is made visible. Nothing here hides
            // it again, so a later failure leaves an earlier banner showing.
            contentMain.frame.visibility = View.VISIBLE
        }
    }

    override fun onBannerAdLoadFailed(error: IronSourceError) {
        Log.d("MainActivity", "onBannerAdLoadFailed $error")
    }

    override fun onBannerAdClicked() {
        Log.d("MainActivity", "onBannerAdClicked")
    }

    override fun onBannerAdScreenPresented() {
        Log.d("MainActivity", "onBannerAdScreenPresented")
    }

    override fun onBannerAdScreenDismissed() {
        Log.d("MainActivity", "onBannerAdScreenDismissed")
    }

    override fun onBannerAdLeftApplication() {
        Log.d("MainActivity", "onBannerAdLeftApplication")
    }

}
