/*
 * Checks that MainActivity shows its banner frame only when the banner request fills. It also
 * checks that a failed banner and an unready interstitial are both logged under the MainActivity
 * tag.
 */
package app.listeners

import android.os.Looper
import android.view.View
import com.ironsource.mediationsdk.IronSource
import com.lanvetro.dhammapiya.R
import com.lanvetro.dhammapiya.TestHost
import com.lanvetro.dhammapiya.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MainBannerListenerTest {

    /**
     * Fill is reset after each test so later tests start with an unfilled banner.
     */
    @After
    fun noFill() = IronSource.setBannerFill(false)

    private fun bannerFrame(fill: Boolean): View {
        IronSource.setBannerFill(fill)
        IronSource.setInterstitialReady(false)
        // A tree holding only the no-update entry keeps the update dialog out of the way.
        TestHost.tree("{${TestHost.NO_UPDATE}}")
        TestHost.startProviders()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity.findViewById(R.id.frame)
    }

    @Test
    fun theMainBannerShowsOnAFillAndStaysHiddenOnAFailure() {
        assertEquals(View.VISIBLE, bannerFrame(true).visibility)
        assertEquals(View.GONE, bannerFrame(false).visibility)
        // The log holds entries from both activities built above, so these failures come from the
        // unfilled one.
        val logs = ShadowLog.getLogsForTag("MainActivity").map { it.msg }
        assertTrue(logs.any { it.startsWith("onBannerAdLoadFailed") && it.contains("no fill") })
        assertTrue(logs.any { it.startsWith("onInterstitialAdLoadFailed") })
    }
}
