/*
 * Starts MainActivity on a tree with no pending update and one speaker. It then checks the
 * drawer's five items in order, that the navigation host opens on SayardawFragment, and that the
 * speakers list shows one row per speaker in the tree.
 */
package com.lanvetro.dhammapiya.ui

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.lanvetro.dhammapiya.R
import com.lanvetro.dhammapiya.TestHost
import com.lanvetro.dhammapiya.ui.sayardaw.SayardawFragment
import androidx.navigation.fragment.NavHostFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startsWithTheDrawerAndTheSpeakersList() {
        // The no-update entry keeps the update check from showing a dialog, and the single speaker
        // under dhamma_sayadaw_speaker is what the count of 1 below checks.
        TestHost.tree("""{${TestHost.NO_UPDATE}, "dhamma_sayadaw_speaker": {"s1": {"id": "s1", "name": "U Pandita", "thumbnail": "https://example.org/s1.png"}}}""")
        TestHost.startProviders()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        assertEquals(
            listOf("Sayadaws", "E-books", "Donate", "Payategyi", "Pahtan"),
            (0 until menu.size()).map { menu.getItem(it).title.toString() }
        )
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        assertTrue(host.childFragmentManager.primaryNavigationFragment is SayardawFragment)
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.sayardawsRecycler).adapter!!.itemCount)
    }
}
