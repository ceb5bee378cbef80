/*
 * Checks that DhammaApp.getVersionName cleans the installed version name. It also checks that
 * openStoreLink starts a view intent for the given URL.
 */
package com.lanvetro.dhammapiya

import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DhammaAppTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun versionNameDropsLettersAndHyphens() {
        assertEquals("1.0", DhammaApp.getVersionName()) // the manifest's
        // Editing the shadow's package info changes what getVersionName returns, so the name is
        // read on each call.
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        info.versionName = "1.4.2-beta"
        assertEquals("1.4.2", DhammaApp.getVersionName())
        info.versionName = "v2.0-rc1"
        // Only letters and hyphens go, so the 1 of rc1 stays and joins the 0: 2.01.
        assertEquals("2.01", DhammaApp.getVersionName())
    }

    @Test
    fun storeLinkOpensTheGivenUrlInANewTask() {
        for (url in listOf("market://details?id=a.b", "https://example.org/app.apk")) {
            DhammaApp.openStoreLink(url, "a.b")
            val started = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, started.action)
            assertEquals(Uri.parse(url), started.data)
            // The flags must match exactly, so no other flag may be added.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, started.flags)
        }
    }
}
