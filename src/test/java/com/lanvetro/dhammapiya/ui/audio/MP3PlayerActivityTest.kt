/*
 * Exercises MP3PlayerActivity, which plays one talk through Android's MediaPlayer and downloads it
 * through DownloadManager, all under Robolectric shadows. setUp seeds the tree, starts the
 * providers, collects every created ShadowMediaPlayer in players with invalid-state calls set to
 * throw, and gives the talk's URL a 60 s duration with a 500 ms prepare delay. Each test opens the
 * activity with the speaker and talk as extras, waits for preparation, then taps the play icon and
 * the fab, sets fake download statuses, sends completion broadcasts and reads what AppRepository
 * saved. tearDown clears the static create listener.
 */
package com.lanvetro.dhammapiya.ui.audio

import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import com.lanvetro.dhammapiya.R
import com.lanvetro.dhammapiya.TestHost
import com.lanvetro.dhammapiya.data.AppRepository
import com.lanvetro.dhammapiya.data.model.DhammaMP3
import com.lanvetro.dhammapiya.data.model.DhammaSpeaker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.IOException
import java.io.Serializable
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MP3PlayerActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val speaker = DhammaSpeaker("s1", "U Pandita", "https://127.0.0.1/s1.png", "Abbot")
    private val talk = DhammaMP3("t1", "Talk one", "http://127.0.0.1/t1.mp3", speakerId = "s1")
    /**
     * A getter, so the path is built from the external files dir on each read; the name is
     * speakerId_mp3Id.mp3.
     */
    private val file get() = File(File(app.getExternalFilesDir("Dhamma"), "Audios"), "s1_t1.mp3")
    /**
     * players.last() is the player created most recently, the one of the activity opened last.
     */
    private val players = mutableListOf<ShadowMediaPlayer>()

    @Before
    fun setUp() {
        TestHost.tree("""{${TestHost.NO_UPDATE}}""")
        TestHost.startProviders()
        // Like Android, a call in the wrong state throws.
        ShadowMediaPlayer.setCreateListener { _, shadow ->
            shadow.invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.EMULATE
            players.add(shadow)
        }
        // MediaInfo(60000, 500) gives a 60 000 ms duration and a 500 ms preparation delay, which
        // is why prepared advances the clock by one second.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(talk.url), MediaInfo(60000, 500))
    }

    @After
    fun tearDown() = ShadowMediaPlayer.setCreateListener(null)

    /**
     * The speaker and talk go under "arg_param1" and "arg-param2" exactly as written; setup() runs
     * create, start and resume.
     */
    private fun open(talk: DhammaMP3 = this.talk) = Robolectric.buildActivity(
        MP3PlayerActivity::class.java,
        Intent(app, MP3PlayerActivity::class.java)
            .putExtra("arg_param1", speaker as Serializable)
            .putExtra("arg-param2", talk as Serializable)
    ).setup()

    private fun start(talk: DhammaMP3 = this.talk) = open(talk).get()

    /** The stream prepares in the background (500 ms here); the play icon waits for it. */
    private fun prepared(activity: MP3PlayerActivity) {
        // Read before idling: right after setup the player is still PREPARING and the icon is
        // disabled, and only once the 500 ms have passed is it enabled.
        assertEquals(ShadowMediaPlayer.State.PREPARING, players.last().state)
        assertFalse(activity.binding.contentHome.ivPlayer.isEnabled)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(activity.binding.contentHome.ivPlayer.isEnabled)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Observing keeps the LiveData active; up to 100 rounds of draining the looper and sleeping 50
     * ms, about five seconds, let Room's background writes arrive, and an empty list comes back if
     * none do.
     */
    private fun <T> await(data: LiveData<List<T>>): List<T> {
        data.observeForever {}
        repeat(100) {
            idle()
            if (!data.value.isNullOrEmpty()) return data.value!!
            Thread.sleep(50)
        }
        return emptyList()
    }

    @Test
    fun streamsPlaysPausesShowsProgressThenDownloadsAndSavesSpeakerAndTalk() {
        val activity = start()
        val content = activity.binding.contentHome
        assertEquals("U Pandita", content.tvSayardawName.text)
        assertEquals("Talk one", content.tvDhammaTitle.text)
        val player = players.last()
        assertEquals(DataSource.toDataSource(talk.url), player.dataSource)
        prepared(activity)

        content.ivPlayer.performClick()
        assertTrue(player.isReallyPlaying)
        // Position 30000 of 60000 is half the track; the expected 500 implies a 0 to 1000 scale
        // (30000 / 60000 × 1000 = 500).
        player.setCurrentPosition(30000)
        // The progress thread posts about once a second.
        repeat(60) { if (content.audioProgressbar.progress == 0) { Thread.sleep(50); idle() } }
        // The loop above waits up to 60 × 50 ms, about three seconds, for the first post to move
        // the bar off 0.
        assertEquals(500, content.audioProgressbar.progress)
        content.ivPlayer.performClick()
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.state)

        // The app's own folder needs no storage permission: the fab enqueues the talk into its file.
        val fab = activity.binding.fab
        // The tap enqueues the talk straight away, with no permission request.
        fab.performClick()
        assertNull(shadowOf(activity).lastRequestedPermission)
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        // A failed download records nothing, and the fab offers it again.
        shadowOf(downloads.getRequest(0)).status = DownloadManager.STATUS_FAILED
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L))
        idle()
        assertTrue(fab.isEnabled)
        assertEquals(R.drawable.ic_file_download_black_24dp, shadowOf(fab.drawable).createdFromResId)
        fab.performClick()
        // The retry is the newest request, so its id is requestCount - 1.
        val id = downloads.requestCount - 1L
        shadowOf(downloads.getRequest(id)).status = DownloadManager.STATUS_SUCCESSFUL
        assertEquals(Uri.parse(talk.url), shadowOf(downloads.getRequest(id)).uri)
        assertEquals(Uri.fromFile(file), shadowOf(downloads.getRequest(id)).destination)
        assertFalse(fab.isEnabled)

        file.writeText("mp3")
        // A completion for another id (id + 7) arrives after the file is written and must leave
        // the fab disabled, so only the enqueued id counts.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 7))
        idle()
        assertFalse("another download's completion", fab.isEnabled)
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        idle()
        assertTrue(fab.isEnabled)
        // Once the matching completion arrives, no dialog is left showing.
        assertFalse(activity.getDialog().isShowing)

        val repository = AppRepository(app)
        val saved = await(repository.allDhammaMP3).single { it.mp3Id == "t1" }
        // The saved row must carry the speaker id, speaker name, talk name and the absolute file
        // path.
        assertEquals(listOf("s1", "U Pandita", "Talk one", file.path), listOf(saved.speakerId, saved.speakerName, saved.mp3NameDesc, saved.filePath))
        assertTrue(await(repository.allDhammaSpeakers).any { it.toString().contains("U Pandita") })
    }

    @Test
    fun aDownloadedTalkPlaysFromItsFileAndTheFabPlaysAndPausesIt() {
        file.parentFile!!.mkdirs()
        file.writeText("mp3")
        // The local file is reached through the FileProvider authority, so the player's data
        // source is a content URI and not the file path; MediaInfo(60000, 0) has no prepare delay,
        // so the player is already PREPARED after setup.
        val local = DataSource.toDataSource(app, FileProvider.getUriForFile(app, "com.lanvetro.dhammapiya.provider", file))
        ShadowMediaPlayer.addMediaInfo(local, MediaInfo(60000, 0))

        // An https link: only the second prepare() is refused, as Android refuses it.
        val activity = start(talk.copy(url = "https://127.0.0.1/t1.mp3"))
        val player = players.last()
        assertEquals(local, player.dataSource)
        assertEquals(ShadowMediaPlayer.State.PREPARED, player.state)

        activity.binding.fab.performClick()
        assertTrue(player.isReallyPlaying)
        activity.binding.fab.performClick()
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.state)
        // No request: with the file present, the fab plays and pauses and does not download.
        assertEquals(0, shadowOf(app.getSystemService(DownloadManager::class.java)).requestCount)

        // A corrupt local file cannot be prepared, and the screen still opens.
        val broken = File(file.parentFile, "s1_t9.mp3").apply { writeText("") }
        ShadowMediaPlayer.addException(
            DataSource.toDataSource(app, FileProvider.getUriForFile(app, "com.lanvetro.dhammapiya.provider", broken)), IOException("corrupt"))
        assertEquals("Talk nine", start(talk.copy("t9", "Talk nine", "https://127.0.0.1/t9.mp3")).binding.contentHome.tvDhammaTitle.text)
    }

    @Test
    fun destroyedWhilePlayingNoProgressUpdateReadsTheReleasedPlayer() {
        val controller = open()
        prepared(controller.get())
        controller.get().binding.contentHome.ivPlayer.performClick()
        assertTrue(players.last().isReallyPlaying)
        // Pause, stop and destroy run in Android's order, releasing the player while the progress
        // thread may still post; with EMULATE set, any such post that read the player would throw
        // in the idle below.
        controller.pause().stop().destroy()
        // The progress thread posted about once a second; no update reads the released player.
        Thread.sleep(1200)
        idle()
    }
}
