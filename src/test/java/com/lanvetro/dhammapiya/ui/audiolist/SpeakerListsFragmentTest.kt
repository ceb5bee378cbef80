/*
 * Tests the speaker's talk list in SpeakerListsActivity, fed from a test tree whose
 * dhamma_mp3/<speaker id> node holds the talks. open seeds that node, starts the providers and
 * builds the activity with the speaker extra. rows lays the RecyclerView out so every position has
 * a bound holder, and titles, texts and playerArgs read from it: row titles, every TextView text
 * in a view tree, and the argument of the player destination. complete stands in for
 * DownloadManager finishing the newest request: it checks the destination, sets the status, writes
 * the file on success and broadcasts completion. The tests cover live updates, opening the player,
 * the offline list from Room, downloads, an existing file and mail links.
 */
package com.lanvetro.dhammapiya.ui.audiolist

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.offline.model.OfflineMp3
import com.google.firebase.database.FirebaseDatabase
import com.lanvetro.dhammapiya.R
import com.lanvetro.dhammapiya.TestHost
import com.lanvetro.dhammapiya.data.AppRepository
import com.lanvetro.dhammapiya.data.model.AudioData
import com.lanvetro.dhammapiya.data.model.DhammaMP3
import com.lanvetro.dhammapiya.data.model.DhammaSpeaker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.Serializable
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class SpeakerListsFragmentTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Opens the speaker's talks the way SayardawFragment does; talks is the JSON of dhamma_mp3/<id>. */
    private fun open(speaker: DhammaSpeaker, talks: String): SpeakerListsActivity {
        TestHost.tree("""{"dhamma_mp3": {"${speaker.id}": $talks}}""")
        TestHost.startProviders()
        val intent = Intent(app, SpeakerListsActivity::class.java)
            .putExtra("dhammaSpeaker", speaker as Serializable)
        return Robolectric.buildActivity(SpeakerListsActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Observing keeps the LiveData active; TestHost.waitFor then waits until done accepts the
     * current value, and that value is returned.
     */
    private fun <T> await(live: LiveData<T>, done: (T?) -> Boolean): T? {
        live.observeForever { }
        TestHost.waitFor { done(live.value) }
        return live.value
    }

    private fun rows(activity: SpeakerListsActivity): List<View> {
        idle()
        val rv = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // A fixed 480 × 4000 px is tall enough for the few rows here, so
        // findViewHolderForAdapterPosition finds a holder for each position; a shorter height
        // could leave a position unbound and the !! below would throw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 4000)
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun titles(activity: SpeakerListsActivity) =
        rows(activity).map { it.findViewById<TextView>(R.id.tvDhammaTitle).text.toString() }

    /**
     * Depth-first walk: a TextView gives its text, a ViewGroup the texts of all its children, any
     * other view nothing; used to find messages anywhere in the window's decor view.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun playerArgs(activity: SpeakerListsActivity): AudioData {
        val host = activity.supportFragmentManager.findFragmentById(R.id.speaker_lists_nav_host) as NavHostFragment
        assertEquals(R.id.playerFragment, host.navController.currentDestination!!.id)
        // "audioInfo" is the player destination's argument key; the check above first makes sure
        // navigation reached playerFragment.
        return host.navController.currentBackStackEntry!!.arguments!!.getParcelable("audioInfo")!!
    }

    /** Ends the download last enqueued: a successful one writes its file; then DownloadManager's broadcast. */
    private fun complete(activity: SpeakerListsActivity, file: File, status: Int = DownloadManager.STATUS_SUCCESSFUL) {
        val dm = shadowOf(activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        // Requests are numbered from 0, so the newest has id requestCount - 1.
        val id = dm.requestCount - 1L
        assertEquals(android.net.Uri.fromFile(file), shadowOf(dm.getRequest(id)).destination)
        shadowOf(dm.getRequest(id)).status = status
        // Only a successful download gets its file, so a failed one leaves nothing on disk.
        if (status == DownloadManager.STATUS_SUCCESSFUL) file.writeText("mp3")
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        idle()
    }

    /**
     * Talks keyed "a" and "b" with ids "1" and "2"; with the speaker id these give file names such
     * as s4_1.mp3.
     */
    private val twoTalks = """{"a": {"id": "1", "name": "Talk one", "url": "https://example.org/1.mp3"},
        "b": {"id": "2", "name": "Talk two", "url": "https://example.org/2.mp3"}}"""

    @Test
    fun listsTheSpeakersTalksLive() {
        val activity = open(DhammaSpeaker("s1", "U One", null, "d"), twoTalks)
        assertEquals("U One", activity.findViewById<TextView>(R.id.speaker_name).text.toString())
        assertEquals("Dhamma Talks", activity.supportActionBar!!.title)
        assertEquals(listOf("Talk one", "Talk two"), titles(activity))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress_bar).visibility)

        val talks = FirebaseDatabase.getInstance().reference.child("dhamma_mp3").child("s1")
        // Talk c is added, talk a renamed and talk b removed; the list ends as "Talk one, new",
        // "Talk three", so each change is applied in place and the addition appended.
        talks.child("c").setValue(DhammaMP3("3", "Talk three", "https://example.org/3.mp3"))
        talks.child("a").setValue(DhammaMP3("1", "Talk one, new", "https://example.org/1.mp3"))
        talks.child("b").removeValue()
        idle()
        assertEquals(listOf("Talk one, new", "Talk three"), titles(activity))

        // A talk added while the player hides the list shows once when the list's view is rebuilt.
        rows(activity)[0].findViewById<View>(R.id.cdVideo).performClick()
        idle()
        // Talk d is added while the player covers the list; after the back press it must appear
        // exactly once, after the others.
        talks.child("d").setValue(DhammaMP3("4", "Talk four", "https://example.org/4.mp3"))
        activity.onBackPressed()
        assertEquals(listOf("Talk one, new", "Talk three", "Talk four"), titles(activity))
    }

    @Test
    fun aTapOpensThePlayerWithTheSpeakersTalksFromTheTappedOne() {
        val speaker = DhammaSpeaker("s2", "U Two", null, "d")
        // dropLast(1) strips the closing brace of twoTalks so a third talk "c" with no url is
        // added inside the same object.
        val activity = open(speaker, twoTalks.dropLast(1) + """, "c": {"id": "3", "name": "No link"}}""")
        // A talk with no link does nothing.
        rows(activity)[2].findViewById<View>(R.id.cdVideo).performClick()
        // Row 1 holds the talk with id "2", the one tapped.
        rows(activity)[1].findViewById<View>(R.id.cdVideo).performClick()
        idle()
        val audio = playerArgs(activity)
        assertEquals(speaker, audio.dhammaSpeaker)
        // The player gets all three talks, the linkless one included, with the tapped index 1
        // unchanged.
        assertEquals(listOf("1", "2", "3"), audio.dhammaMedias.map { it.id })
        assertEquals(1, audio.position)
    }

    @Test
    fun offlineListsTheTalksSavedForTheSpeaker() {
        val dir = File(app.getExternalFilesDir("Dhamma"), "Audios")
        // One saved row for s3 and one for another speaker; offline, only the s3 row may show.
        AppRepository(app).insertDhammaMP3(OfflineMp3(0, "s3", "7", "U Three", "Saved talk", "", "$dir/s3_7.mp3", Date()))
        AppRepository(app).insertDhammaMP3(OfflineMp3(0, "other", "8", "U Other", "Other talk", "", "$dir/other_8.mp3", Date()))
        // With no active network the list takes the offline path; the tree's "{}" offers no talks
        // online.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val activity = open(DhammaSpeaker("s3", "U Three", null, "d"), "{}")
        // Room answers off the main thread, hence the wait until the adapter has items.
        TestHost.waitFor { activity.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount > 0 }
        assertEquals(listOf("Saved talk"), titles(activity))
    }

    @Test
    fun downloadsTwoTalksAndSavesThemWithTheSpeakerAlsoAfterThePlayer() {
        val activity = open(DhammaSpeaker("s4", "U Four", "https://example.org/s4.png", "d"), twoTalks)
        val dir = File(app.getExternalFilesDir("Dhamma"), "Audios")
        // A failed download is not recorded, and the talk can be fetched again.
        rows(activity)[0].findViewById<View>(R.id.ivDownload).performClick()
        // The failed first attempt leaves no file, so the next tap enqueues the same talk again.
        complete(activity, File(dir, "s4_1.mp3"), DownloadManager.STATUS_FAILED)
        rows(activity)[0].findViewById<View>(R.id.ivDownload).performClick()
        complete(activity, File(dir, "s4_1.mp3"))
        // Row 0's icon hides after the successful download; row 1's is still offered.
        assertEquals(listOf(View.GONE, View.VISIBLE), rows(activity).map { it.findViewById<View>(R.id.ivDownload).visibility })

        // To the player and back: the list's view is built again
        rows(activity)[1].findViewById<View>(R.id.cdVideo).performClick()
        // The looper is drained so navigation to the player has happened before playerArgs checks
        // it.
        idle()
        playerArgs(activity)
        activity.onBackPressed()
        idle()
        // After the back press the list's view is new, and this download must still complete
        // through it.
        rows(activity)[1].findViewById<View>(R.id.ivDownload).performClick()
        complete(activity, File(dir, "s4_2.mp3"))
        assertEquals(listOf(View.GONE, View.GONE), rows(activity).map { it.findViewById<View>(R.id.ivDownload).visibility })

        val repository = AppRepository(app)
        // saved on the repository's threads
        val saved = await(repository.offlineDhammaMP3Dao.getMp3sBySpeakerId("s4")) { it?.size == 2 }!!
        // Paths are absolute under the Audios dir and named speakerId_talkId.mp3.
        assertEquals(setOf("1" to "$dir/s4_1.mp3", "2" to "$dir/s4_2.mp3"), saved.map { it.mp3Id to it.filePath }.toSet())
        // The speaker is saved too, under the name given in the extra.
        val speakers = await(repository.allDhammaSpeakers) { l -> l.orEmpty().any { it.speaker_id == "s4" } }!!
        assertEquals("U Four", speakers.single { it.speaker_id == "s4" }.name)
    }

    @Test
    fun aTalkAlreadyDownloadedIsNotFetchedAgain() {
        val activity = open(DhammaSpeaker("s5", "U Five", null, "d"), twoTalks)
        val download = rows(activity)[0].findViewById<View>(R.id.ivDownload)
        download.performClick()
        // the file is in place (still downloading) when the icon is tapped again
        File(File(app.getExternalFilesDir("Dhamma"), "Audios"), "s5_1.mp3").writeText("mp3")
        // The file now exists, so this tap finds it and shows the message instead of enqueuing.
        download.performClick()
        idle()
        // Still one request: only the first tap enqueued.
        assertEquals(1, shadowOf(activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).requestCount)
        assertTrue("This file is already downloaded." in texts(activity.window.decorView))
    }

    @Test
    fun aMailLinkOpensTheMailChooserOrSaysThereIsNoMailApp() {
        val activity = open(DhammaSpeaker("s6", "U Six", null, "d"),
            """{"a": {"id": "1", "name": "Ask for talks", "url": "mailto:talks@example.org"}}""")
        val row = rows(activity)[0].findViewById<View>(R.id.cdVideo)
        // The link is a mailto: one, so the tap starts a chooser around an ACTION_SEND of type
        // message/rfc822, addressed to the part after "mailto:" with a subject that repeats it.
        row.performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals("message/rfc822", mail.type)
        assertEquals(listOf("talks@example.org"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertEquals("Dhamma talk request: talks@example.org", mail.getStringExtra(Intent.EXTRA_SUBJECT))

        // No app takes the intent: startActivity throws ActivityNotFoundException
        shadowOf(app).checkActivities(true)
        // The same tap now fails to start the chooser, and the row shows a message in its place.
        row.performClick()
        idle()
        assertTrue("There is no email app installed." in texts(activity.window.decorView))
    }
}
