/*
 * Checks the speakers list that MainActivity shows. Online, the list follows the in-memory
 * Firebase tree's dhamma_sayadaw_speaker node and adds, changes and removes rows as child events
 * arrive, and a tap opens SpeakerListsActivity for that speaker. Offline, it lists the speakers
 * saved through AppRepository, leaving out ids that start with p. The names helper lays the
 * RecyclerView out at a fixed size so every row has a bound holder to read. TestHost writes the
 * tree and starts providers before each activity is built, and changes are followed by idle or
 * waitFor.
 */
package com.lanvetro.dhammapiya.ui.sayardaw

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.offline.model.OfflineSpeaker
import com.google.firebase.database.FirebaseDatabase
import com.lanvetro.dhammapiya.R
import com.lanvetro.dhammapiya.TestHost
import com.lanvetro.dhammapiya.data.AppRepository
import com.lanvetro.dhammapiya.data.model.DhammaSpeaker
import com.lanvetro.dhammapiya.ui.MainActivity
import com.lanvetro.dhammapiya.ui.audiolist.SpeakerListsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SayardawFragmentTest {

    private fun names(rv: RecyclerView): List<String> {
        // A RecyclerView binds nothing until it is measured and laid out; 4000 px is tall enough
        // for a short list that findViewHolderForAdapterPosition finds every row, not null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 4000)
        return (0 until rv.adapter!!.itemCount).map {
            rv.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvDescription).text.toString()
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun listsTheSpeakersLiveAndATapOpensTheirTalks() {
        // s2 has no thumbnail
        TestHost.tree("""{${TestHost.NO_UPDATE}, "dhamma_sayadaw_speaker": {
            "s1": {"id": "s1", "name": "U One", "thumbnail": "https://example.org/s1.png"},
            "s2": {"id": "s2", "name": "U Two"}}}""")
        // Providers start before the activity, which reads the tree as it sets up.
        TestHost.startProviders()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val rv = activity.findViewById<RecyclerView>(R.id.sayardawsRecycler)
        // Rows follow the node's child order, s1 then s2.
        assertEquals(listOf("U One", "U Two"), names(rv))
        // The progress view is hidden once the speakers are listed.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.sayardawsProgress).visibility)

        val speakers = FirebaseDatabase.getInstance().reference.child("dhamma_sayadaw_speaker")
        // Each write sends child events: s3 added, s1 changed and s2 removed, so after idle the
        // list is s1 renamed followed by s3.
        speakers.child("s3").setValue(DhammaSpeaker("s3", "U Three"))
        speakers.child("s1").setValue(DhammaSpeaker("s1", "U One Changed", "https://example.org/s1.png"))
        speakers.child("s2").removeValue()
        idle()
        assertEquals(listOf("U One Changed", "U Three"), names(rv))

        // Position 1 is now s3, and it is sent to the new activity as the dhammaSpeaker extra.
        rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.cdVideo).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SpeakerListsActivity::class.java.name, started.component!!.className)
        assertEquals(DhammaSpeaker("s3", "U Three"), started.getSerializableExtra("dhammaSpeaker"))

        // A row rebound to a speaker with no thumbnail shows no picture left from before.
        val holder = rv.findViewHolderForAdapterPosition(0)!!
        val icon = holder.itemView.findViewById<ImageView>(R.id.ivIcon)
        // A red drawable stands for a picture left from an earlier bind; binding position 1, s3
        // with no thumbnail, has to clear it to null.
        icon.setImageDrawable(ColorDrawable(Color.RED))
        rv.adapter!!.bindViewHolder(holder, 1)
        assertNull(icon.drawable)
    }

    @Test
    fun offlineListsTheSavedSpeakersButThoseWhoseIdStartsWithP() {
        TestHost.tree("{${TestHost.NO_UPDATE}}")
        TestHost.startProviders()
        val app = RuntimeEnvironment.getApplication()
        val repository = AppRepository(app)
        // Two saved rows: off1 is expected in the list and p1 is not.
        repository.insertDhammaSpeaker(OfflineSpeaker("off1", "U Offline", "", "d"))
        repository.insertDhammaSpeaker(OfflineSpeaker("p1", "U Hidden", "", "d"))
        // both rows are saved before the screen opens
        repository.allDhammaSpeakers.observeForever { }
        TestHost.waitFor { repository.allDhammaSpeakers.value.orEmpty().map { it.speaker_id }.containsAll(listOf("off1", "p1")) }
        // Connectivity is switched off after the rows are saved and before the screen is built.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.sayardawsRecycler)
        // The rows arrive from the database off the main thread, so the test polls for them.
        TestHost.waitFor { rv.adapter!!.itemCount > 0 }
        val shown = names(rv)
        assertTrue(shown.toString(), "U Offline" in shown)
        assertFalse(shown.toString(), "U Hidden" in shown)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.sayardawsProgress).visibility)

        // A change to the saved table lists each speaker once.
        repository.insertDhammaSpeaker(OfflineSpeaker("off2", "U Another", "", "d"))
        TestHost.waitFor { "U Another" in names(rv) }
        assertEquals(names(rv).toString(), 1, names(rv).count { it == "U Offline" })
    }
}
