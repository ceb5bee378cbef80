/*
 * Logs every interstitial ad callback from the IronSource SDK at debug level under the tag
 * MainActivity. It holds no state and touches no views, so it can be attached to any screen. The
 * two failure callbacks add the error's message to the log line.
 */
package app.listeners

import android.util.Log
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialListener

/**
 * InterstitialAdLogger: That log the event of ad listener
 */
class InterstitialAdLogger : InterstitialListener {
    override fun onInterstitialAdReady() {
        Log.d("MainActivity", "onInterstitialAdReady")
    }

    override fun onInterstitialAdLoadFailed(error: IronSourceError?) {
        Log.d("MainActivity", "onInterstitialAdLoadFailed: ${error!!.errorMessage}")
    }

    /**
     * Opened, show succeeded and closed each log separately, so the log keeps the order in which
     * the SDK reports an ad's display.
     */
    override fun onInterstitialAdOpened() {
        Log.d("MainActivity", "onInterstitialAdOpened")
    }

    override fun onInterstitialAdClosed() {
        Log.d("MainActivity", "onInterstitialAdClosed")
    }

    override fun onInterstitialAdShowSucceeded() {
        Log.d("MainActivity", "onInterstitialAdShowSucceeded")
    }

    override fun onInterstitialAdShowFailed(error: IronSourceError?) {
        Log.d("MainActivity", "onInterstitialAdShowFailed: ${error!!.errorMessage}")
    }

    override fun onInterstitialAdClicked() {
        Log.d("MainActivity", "onInterstitialAdClicked")
    }
}
