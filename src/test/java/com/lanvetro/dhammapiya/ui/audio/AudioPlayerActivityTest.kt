/*
 * Checks that AudioPlayerActivity keeps its banner container hidden when the banner request does
 * not fill. When the request fills, the container shows with an IronSourceBannerLayout as its
 * first child and the title text is set.
 */
package com.lanvetro.dhammapiya.ui.audio

import android.os.Looper
import android.view.View
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.lanvetro.dhammapiya.TestHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AudioPlayerActivityTest {

    /**
     * Fill goes back to false so later tests start unfilled.
     */
    @After
    fun tearDown() = IronSource.setBannerFill(false)

    @Test
    fun showsItsScreenAndTheBannerInItsContainerOnlyOnceLoaded() {
        TestHost.tree("""{${TestHost.NO_UPDATE}}""")
        IronSource.setBannerFill(false)
        val unfilled = Robolectric.buildActivity(AudioPlayerActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, unfilled.binding.container.visibility)

        IronSource.setBannerFill(true)
        // A new activity is built so its banner loads with fill set to true.
        val activity = Robolectric.buildActivity(AudioPlayerActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Dhamma Talk", activity.binding.titleText.text)
        assertTrue(activity.binding.container.getChildAt(0) is IronSourceBannerLayout)
        assertEquals(View.VISIBLE, activity.binding.container.visibility)
    }
}
