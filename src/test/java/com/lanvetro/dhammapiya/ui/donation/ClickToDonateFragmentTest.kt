/*
 * Checks the donate button in MainActivity, opened from the drawer, with the IronSource ready
 * flags set by hand before each tap. With no ad ready the tap asks to retry; with both ready the
 * first tap uses the rewarded video and leaves the interstitial ready, and the next tap shows the
 * interstitial. noAds clears both flags after the test.
 */
package com.lanvetro.dhammapiya.ui.donation

import android.os.Looper
import android.view.View
import com.google.android.material.navigation.NavigationView
import com.ironsource.mediationsdk.IronSource
import com.lanvetro.dhammapiya.R
import com.lanvetro.dhammapiya.TestHost
import com.lanvetro.dhammapiya.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ClickToDonateFragmentTest {

    @After
    fun noAds() {
        IronSource.setRewardedVideoAvailable(false)
        IronSource.setInterstitialReady(false)
    }

    @Test
    fun donateShowsARewardedVideoThenAnInterstitialElseAsksToRetry() {
        // Both flags are cleared first, so the first tap finds no ad ready.
        IronSource.setRewardedVideoAvailable(false)
        IronSource.setInterstitialReady(false)
        TestHost.tree("{${TestHost.NO_UPDATE}}")
        TestHost.startProviders()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // performIdentifierAction picks the donate item as a drawer tap would; the looper is idled
        // so the screen and its button exist.
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_donate, 0)
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        val donate = activity.findViewById<View>(R.id.btnDonation)

        donate.performClick()
        looper.idle()
        assertEquals("It's not ready. Please Try Again.", ShadowToast.getTextOfLatestToast())

        // With both ready, the rewarded video comes first and the interstitial stays for later.
        IronSource.setRewardedVideoAvailable(true)
        // Both set only after the first tap, so that tap saw neither.
        IronSource.setInterstitialReady(true)
        donate.performClick()
        looper.idle()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Donation Success. Thanks!"))
        // Showing the rewarded video used it up, while the interstitial is still ready for the
        // next tap.
        assertFalse(IronSource.isRewardedVideoAvailable())
        assertTrue(IronSource.isInterstitialReady())

        // Then the interstitial: shown, it thanks as well.
        ShadowToast.reset()
        // The rewarded video is no longer available, so this tap falls through to the
        // interstitial.
        donate.performClick()
        looper.idle()
        assertFalse(IronSource.isInterstitialReady())
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Donation Success. Thanks!"))
    }
}
