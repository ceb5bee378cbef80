/*
 * Checks the player screen reached from the speaker list: SpeakerListsActivity is built for one
 * speaker, its nav controller is sent to the player destination with an AudioData argument, and
 * the shown AudioPlayerFragment is inspected. The open helper seeds the tree, starts the
 * providers, navigates and drains the main looper, then returns the NavHostFragment along with the
 * fragment. Tests read the fragment's player for its items, index, position and playWhenReady, and
 * read the speaker and talk name views. The second test also detaches and re-attaches the fragment
 * through the host's child fragment manager to rebuild its view.
 */
package com.lanvetro.dhammapiya.ui.audio

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.lanvetro.dhammapiya.R
import com.lanvetro.dhammapiya.TestHost
import com.lanvetro.dhammapiya.data.model.AudioData
import com.lanvetro.dhammapiya.data.model.DhammaMP3
import com.lanvetro.dhammapiya.data.model.DhammaSpeaker
import com.lanvetro.dhammapiya.ui.audiolist.SpeakerListsActivity
import com.lanvetro.dhammapiya.ui.audiolist.SpeakerListsFragmentDirections
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.Serializable

@RunWith(RobolectricTestRunner::class)
class AudioPlayerFragmentTest {
    private val speaker = DhammaSpeaker("s1", "U Pandita", "https://127.0.0.1/s1.png", "")
    private val talks = listOf(
        DhammaMP3("t1", "Talk one", "http://127.0.0.1/t1.mp3", speakerId = "s1"),
        DhammaMP3("t2", "Talk two", "http://127.0.0.1/t2.mp3", speakerId = "s1")
    )

    /**
     * The main looper is idled after navigate so the navigation's fragment transaction has run
     * before primaryNavigationFragment is read and cast.
     */
    private fun open(audio: AudioData): Pair<NavHostFragment, AudioPlayerFragment> {
        TestHost.tree("""{${TestHost.NO_UPDATE}}""")
        TestHost.startProviders()
        val context = RuntimeEnvironment.getApplication()
        // The speaker goes in as a Serializable under "dhammaSpeaker", the same extra the activity
        // is started with in the list tests.
        val intent = Intent(context, SpeakerListsActivity::class.java).putExtra("dhammaSpeaker", speaker as Serializable)
        val activity = Robolectric.buildActivity(SpeakerListsActivity::class.java, intent).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.speaker_lists_nav_host) as NavHostFragment
        host.navController.navigate(SpeakerListsFragmentDirections.actionSpeakerListsFragmentToPlayerFragment(audio))
        shadowOf(Looper.getMainLooper()).idle()
        return host to host.childFragmentManager.primaryNavigationFragment as AudioPlayerFragment
    }

    @Test
    fun aTalkWithNeitherFileNorUrlIsLeftOutAndTheTappedOneStillPlays() {
        // The list has three talks and position 1, and the talk at index 0 has no URL; with it
        // dropped the player holds 2 items, and the current one is t1's URL, so index 1 of the
        // given list is mapped onto the shorter list instead of being used as is.
        val (_, fragment) = open(AudioData(speaker, listOf(DhammaMP3("t0", "Talk zero", null)) + talks, 1))
        val player = fragment.player!!
        assertEquals(2, player.mediaItemCount)
        assertEquals(Uri.parse("http://127.0.0.1/t1.mp3"), player.currentMediaItem!!.localConfiguration!!.uri)
        assertEquals("Talk one", fragment.requireView().findViewById<TextView>(R.id.media_name).text)
        // With two items, a click on the name moves from "Talk one" to the next and last item.
        fragment.requireView().findViewById<TextView>(R.id.media_name).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Talk two", fragment.requireView().findViewById<TextView>(R.id.media_name).text)
    }

    @Test
    fun playsTheSpeakersTalksFromTheTappedOneAndKeepsThePlaceOverARebuiltView() {
        val context = RuntimeEnvironment.getApplication()
        // A file named speakerId_talkId.mp3 ("s1_t2.mp3") under Dhamma/Audios marks t2 as
        // downloaded, so t2 is expected from that file while t1 still streams from its URL.
        val downloaded = File(File(context.getExternalFilesDir("Dhamma"), "Audios"), "s1_t2.mp3")
        downloaded.parentFile!!.mkdirs()
        downloaded.writeText("mp3")
        val (host, fragment) = open(AudioData(speaker, talks, 1))

        val player = fragment.player!!
        assertEquals(2, player.mediaItemCount)
        // Position 1 from AudioData becomes the start index.
        assertEquals(1, player.currentMediaItemIndex)
        assertEquals(Uri.parse("http://127.0.0.1/t1.mp3"), player.getMediaItemAt(0).localConfiguration!!.uri)
        assertEquals(Uri.fromFile(downloaded), player.getMediaItemAt(1).localConfiguration!!.uri)
        assertEquals("U Pandita", fragment.requireView().findViewById<TextView>(R.id.speaker_name).text)
        assertEquals("Talk two", fragment.requireView().findViewById<TextView>(R.id.media_name).text)

        // A tap on the speaker name pauses; then the first talk at 5 s, and the view is rebuilt.
        fragment.requireView().findViewById<TextView>(R.id.speaker_name).performClick()
        // Item 0 at 5000 ms is the state that must survive the rebuild below.
        player.seekTo(0, 5000)
        // Detach then attach with commitNow tears down and recreates the view at once while
        // keeping the fragment, so the checks after it read state carried across the rebuild.
        host.childFragmentManager.beginTransaction().detach(fragment).commitNow()
        host.childFragmentManager.beginTransaction().attach(fragment).commitNow()

        val rebuilt = fragment.player!!
        assertEquals(2, rebuilt.mediaItemCount)
        assertEquals(0, rebuilt.currentMediaItemIndex)
        assertEquals(5000, rebuilt.currentPosition)
        // Still false, so the pause from the speaker-name tap was kept through the rebuild.
        assertFalse(rebuilt.playWhenReady)
        assertEquals("Talk one", fragment.requireView().findViewById<TextView>(R.id.media_name).text)

        // A tap on the talk's name goes on to the next talk, whose name is then shown.
        fragment.requireView().findViewById<TextView>(R.id.media_name).performClick()
        // The looper is drained so the item change reaches the name view before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, rebuilt.currentMediaItemIndex)
        assertEquals("Talk two", fragment.requireView().findViewById<TextView>(R.id.media_name).text)
    }
}
