/*
 * Drives the reader screens under Robolectric. These are two activities with a ViewPager and
 * several fragments with ViewPager2 tabs. The tests check the text each tab shows, the request a
 * tap on the play button enqueues with DownloadManager, and the MediaPlayer play and pause that
 * follow. Helpers register each recitation's FileProvider content URI with ShadowMediaPlayer as
 * playable or as failing to prepare. A download is completed by writing the file and broadcasting
 * ACTION_DOWNLOAD_COMPLETE. After every click, commit or broadcast the main looper is idled, so
 * queued work has run before the assertions. The two @Before methods clear FileProvider's static
 * root cache and make every shadow player throw on a call made in the wrong state.
 */
package com.lanvetro.dhammapiya.ui.reader

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.lanvetro.dhammapiya.DhammaApp
import com.lanvetro.dhammapiya.R
import com.lanvetro.dhammapiya.TestHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.IOException

/** The readers, their tabs of text and their recitations. */
@RunWith(RobolectricTestRunner::class)
class ReadersTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read takes the shadow of the current DownloadManager; requests are indexed
     * in the order they were enqueued, so the newest one is at requestCount - 1.
     */
    private val downloads get() = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
    /**
     * The toast the readers are expected to show when a download is tapped with no active network.
     */
    private val offline = "အင်တာနက်လိုင်းမရသောကြောင့် ဒေါင်းလုဒ်ဆွဲ၍ မရနိုင်သေးပါ။"

    /** FileProvider keeps the first test's roots in a static cache; each test has its own files dir. */
    @Before
    fun forgetFileRoots() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    /** Like Android, a player call in the wrong state throws. */
    @Before
    fun strictPlayers() = ShadowMediaPlayer.setCreateListener { _, shadow ->
        shadow.invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.EMULATE
    }

    /**
     * Runs every task queued on the paused main looper; without it, posted work such as fragment
     * setup or broadcast receivers would not have run when the assertions look.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * A content URI built through the app's provider authority, so media info or exceptions
     * registered for it match a player that is given that URI.
     */
    private fun source(file: File) = DataSource.toDataSource(app, FileProvider.getUriForFile(app, "com.lanvetro.dhammapiya.provider", file))

    /** The recitation's place, known to the player as a playable source. */
    private fun audio(name: String): File {
        // The file lives in the Dhamma/Audios folder of the external files dir; mkdirs creates the
        // folder only, so the file stays absent until a test writes it.
        val file = File(File(app.getExternalFilesDir("Dhamma"), "Audios").apply { mkdirs() }, name)
        // A 60000 ms duration and a zero preparation delay, so preparing this source succeeds.
        ShadowMediaPlayer.addMediaInfo(source(file), ShadowMediaPlayer.MediaInfo(60000, 0))
        return file
    }

    /** The recitation's place when the player cannot read it: missing, or cut short. */
    private fun unreadable(name: String) =
        audio(name).also { ShadowMediaPlayer.addException(source(it), IOException("Prepare failed.: status=0x1")) }

    /**
     * Sends the broadcast DownloadManager sends when download id finishes, then idles so
     * registered receivers handle it.
     */
    private fun downloaded(id: Long) {
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        idle()
    }

    /**
     * The file is written before the broadcast, so whatever handles the completion already finds
     * it on disk.
     */
    private fun complete(file: File, id: Long) {
        file.writeText("mp3")
        downloaded(id)
    }

    /**
     * A raw text resource read whole, to compare with what a page's TextView shows.
     */
    private fun raw(id: Int) = app.resources.openRawResource(id).bufferedReader().use { it.readText() }

    private fun text(page: Fragment) = page.requireView().findViewById<TextView>(R.id.tvPayateGyi).text.toString()

    /**
     * The resource id the FAB's current drawable came from, e.g. android.R.drawable.ic_media_play;
     * the tests use it to tell the download, play and pause states apart.
     */
    private fun icon(fab: FloatingActionButton) = shadowOf(fab.drawable).createdFromResId

    // The readers' own layouts name the button fab, the shared reader_play layout playButton
    private fun fab(reader: Fragment) = reader.requireView().run { findViewById(R.id.fab) ?: findViewById<FloatingActionButton>(R.id.playButton) }

    /**
     * Reads the private mediaPlayer field by reflection; getDeclaredField searches only the
     * object's own class, so the field has to be declared there.
     */
    private fun player(reader: Any) =
        reader.javaClass.getDeclaredField("mediaPlayer").apply { isAccessible = true }.get(reader) as MediaPlayer

    private fun <T : Activity> start(type: Class<T>): T {
        // Writes a database tree that holds only the no-update entry before the activity is built.
        TestHost.tree("{${TestHost.NO_UPDATE}}")
        return Robolectric.buildActivity(type).setup().get().also { idle() }
    }

    /** Starts the reader in a plain host, which is closed once block is done. */
    private fun <T : Fragment, R> hosted(reader: T, block: (T) -> R): R {
        // A plain AppCompatActivity hosts the reader; commitNow adds the fragment at once, so its
        // view exists when block runs.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, reader).commitNow()
        idle()
        // The block's result is taken while the view still exists; the host is destroyed only
        // after block returns.
        return block(reader).also { host.destroy() }
    }

    /** The tab titles, and the text each page shows once paged to. */
    private fun pages(reader: Fragment) = hosted(reader) {
        // ViewPager2 creates a page only when it is shown, so each tab is paged to, and the looper
        // idled, before its fragment is looked up.
        val tabs = reader.requireView().findViewById<TabLayout>(R.id.tabs)
        (0 until tabs.tabCount).map { i ->
            reader.requireView().findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(i, false)
            idle()
            // FragmentStateAdapter tags each page fragment "f" plus its item id, which equals its
            // position when item ids are not overridden; for example, tab 2 is "f2".
            tabs.getTabAt(i)!!.text.toString() to text(reader.childFragmentManager.findFragmentByTag("f$i")!!)
        }
    }

    /** Pages to the last tab and reads it, then downloads, plays and pauses the recitation. */
    private fun readDownloadPlay(activity: Activity, tabs: Int, lastText: Int, url: Int, file: File) {
        assertEquals(tabs, activity.findViewById<TabLayout>(R.id.tabs).tabCount)
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        // Pages to the last tab, e.g. index 11 when there are 12 tabs.
        pager.currentItem = tabs - 1
        idle()
        assertEquals(raw(lastText), text((pager.adapter as FragmentPagerAdapter).getItem(tabs - 1)))

        val fab = activity.findViewById<FloatingActionButton>(R.id.fab)
        fab.performClick()
        // The click's request is the newest one, so its id is requestCount - 1.
        val id = downloads.requestCount - 1L
        assertEquals(app.getString(url), shadowOf(downloads.getRequest(id)).uri.toString())
        assertEquals(file.absolutePath, shadowOf(downloads.getRequest(id)).destination.path)
        // The button stays disabled while the download runs; after completion it is enabled again
        // and shows the play icon.
        assertFalse(fab.isEnabled)
        complete(file, id)
        assertTrue(fab.isEnabled)
        assertEquals(android.R.drawable.ic_media_play, icon(fab))
        // The first tap plays and switches the icon to pause; the second tap pauses.
        fab.performClick()
        assertTrue(player(activity).isPlaying)
        assertEquals(android.R.drawable.ic_media_pause, icon(fab))
        fab.performClick()
        assertFalse(player(activity).isPlaying)
    }

    @Test
    fun payategyiPagesTwelveParittasAndDownloadsThenPlaysItsRecitation() {
        // without the storage permission, which Android 13 and later never grant
        val file = audio("Payeikgyi.mp3")
        val activity = start(ReadPayategyiActivity::class.java)
        // The file is registered but not yet written, so the FAB starts with the download icon.
        assertEquals(R.drawable.ic_file_download_black_24dp, icon(activity.findViewById(R.id.fab)))
        // Twelve tabs, with payate_pobbana_thout on the last one.
        readDownloadPlay(activity, 12, R.raw.payate_pobbana_thout, R.string.payategyi_url, file)
    }

    @Test
    fun pahtanPagesItsTwoTextsAndDownloadsThenPlaysItsRecitation() {
        val file = audio("KyarNiKanPahtann.mp3")
        // Two tabs, with pahtan_arkyal on the second one.
        readDownloadPlay(start(ReadPahtannActivity::class.java), 2, R.raw.pahtan_arkyal, R.string.pahtan_url, file)
    }

    @Test
    fun readerActivitiesOfflineDownloadNothingAndAPresentFilePlays() {
        // With no active network the readers count as offline.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        for (type in listOf(ReadPayategyiActivity::class.java, ReadPahtannActivity::class.java)) {
            // With no network, a tap on each activity's FAB shows only the offline toast and
            // enqueues nothing.
            start(type).findViewById<FloatingActionButton>(R.id.fab).performClick()
            assertEquals(offline, ShadowToast.getTextOfLatestToast())
        }
        // The menu asks for no connection
        start(ReadPayategyiActivity::class.java).onOptionsItemSelected(RoboMenuItem(R.id.action_download))
        // The menu's download ignores connectivity, so this is the first and only request after
        // the offline taps.
        assertEquals(1, downloads.requestCount)

        // Writing the file makes the recitation present, so the next activity opens with the play
        // icon.
        audio("Payeikgyi.mp3").writeText("mp3")
        val present = start(ReadPayategyiActivity::class.java)
        val fab = present.findViewById<FloatingActionButton>(R.id.fab)
        assertEquals(android.R.drawable.ic_media_play, icon(fab))
        // With the file present, the menu's download only shows a toast, so the count at the end
        // is still 1.
        present.onOptionsItemSelected(RoboMenuItem(R.id.action_download))
        assertEquals("ဒေါင်းလုဒ်ဆွဲထားပြီးသားရှိပါတယ်", ShadowToast.getTextOfLatestToast())
        fab.performClick()
        assertTrue(player(present).isPlaying)
        assertEquals(1, downloads.requestCount)
    }

    @Test
    fun textReadersShowTitledTabsOfText() {
        assertEquals(listOf("ဘုရားရှင်ဟောကြားထားသော တရားတော်" to raw(R.raw.amya_wai)), pages(ReadAmyawaiFragment()))
        assertEquals(
            listOf(R.raw.gontaw_buyar, R.raw.gontaw_sayadaw_1, R.raw.gontaw_sayadaw_2).map(::raw),
            pages(ReadGontawFragment()).map { it.second })
        assertEquals(listOf("Gontaw Kunchar" to raw(R.raw.gontaw_kunchar)), pages(ReadGontawKuncharFragment()))
        // Only the three tab titles are compared, not the texts.
        assertEquals(listOf("Mitta Pote 1", "Mitta Pote 2", "Mitta Pote 3"), pages(ReadMittaPoteFragment()).map { it.first })
    }

    /** Downloads (where the tap does), completes, then plays and pauses. */
    private fun completeThenPlay(reader: Fragment, name: String, tapDownloads: Boolean) = hosted(reader) {
        // The file is registered but not written, so the reader starts in its download state.
        val file = audio(name)
        val fab = fab(reader)
        val before = downloads.requestCount
        fab.performClick()
        // For example, a count of 0 before becomes 1 for the readers whose tap downloads; for the
        // others it stays 0.
        assertEquals(if (tapDownloads) before + 1 else before, downloads.requestCount)
        // DhammaApp.downloadId holds the id of the request the tap enqueued, which is read back
        // here.
        if (tapDownloads) assertEquals(file.absolutePath, shadowOf(downloads.getRequest(DhammaApp.downloadId)).destination.path)
        // The completion is broadcast with DhammaApp.downloadId even where the tap enqueued
        // nothing; those readers still pick up the file and wait for a tap.
        complete(file, DhammaApp.downloadId)
        // Where the tap asked for the download it plays at once, else it waits for a tap
        if (!tapDownloads) fab.performClick()
        assertTrue(player(reader).isPlaying)
        assertEquals(android.R.drawable.ic_media_pause, icon(fab))
        fab.performClick()
        assertFalse(player(reader).isPlaying)
        assertEquals(android.R.drawable.ic_media_play, icon(fab))
    }

    @Test
    fun recitationReadersShowDownloadUntilTheFileIsThereThenPlayAndPause() {
        // Tab counts: two for PaHtan and twelve for PaYateGyi.
        assertEquals(2, pages(ReadPaHtanFragment()).size)
        assertEquals(12, pages(ReadPaYateGyiFragment()).size)
        assertEquals(listOf("ဒါရာဏပယာစပါဠိ" to raw(R.raw.dayana_payate)), pages(ReadDaranaPayateFragment()))
        assertEquals(listOf("Catusasana", "1st Sutta", "Vannana Dhamma"), pages(ReadDhamaSetkyarFragment()).map { it.first })
        // The DhamaSetkyar reader's playButton starts with R.drawable.download while its file is
        // absent.
        assertEquals(R.drawable.download, hosted(ReadDhamaSetkyarFragment()) { icon(it.requireView().findViewById(R.id.playButton)) })

        // The first two readers enqueue a download on tap; DaranaPayate and DhamaSetkyar do not.
        completeThenPlay(ReadPaHtanFragment(), "KyarNiKanPahtann.mp3", true)
        completeThenPlay(ReadPaYateGyiFragment(), "Payeikgyi.mp3", true)
        completeThenPlay(ReadDaranaPayateFragment(), "DaYaNa-Payate.mp3", false)
        completeThenPlay(ReadDhamaSetkyarFragment(), "UNyanissara-Dhammasatkyar.mp3", false)
    }

    @Test
    fun offlineTheReaderTapOnlyTellsSoAndAPresentFilePlaysFromWhereItPaused() {
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        // No PaYateGyi file exists, so the offline tap only shows the toast.
        hosted(ReadPaYateGyiFragment()) { it.requireView().findViewById<FloatingActionButton>(R.id.fab).performClick() }
        assertEquals(offline, ShadowToast.getTextOfLatestToast())

        audio("KyarNiKanPahtann.mp3").writeText("mp3")
        hosted(ReadPaHtanFragment()) { reader ->
            val fab = reader.requireView().findViewById<FloatingActionButton>(R.id.fab)
            assertEquals(android.R.drawable.ic_media_play, icon(fab))
            fab.performClick()
            // While playing, the shadow player's position is set to 5000 ms; the next tap pauses
            // and stores it in position.
            shadowOf(reader.mediaPlayer).setCurrentPosition(5000)
            fab.performClick()
            assertEquals(5000L, reader.position)
            // Seeking to 0 and then tapping play still resumes at 5000, so play restores the saved
            // position.
            reader.mediaPlayer.seekTo(0)
            fab.performClick()
            assertTrue(reader.mediaPlayer.isPlaying)
            assertEquals(5000, reader.mediaPlayer.currentPosition)
        }
        // No request was enqueued anywhere in this test.
        assertEquals(0, downloads.requestCount)
    }

    /**
     * A getter, so each use builds fresh fragments; a fragment instance that was hosted and
     * destroyed is not added again.
     */
    private val recitations get() = listOf(
        ReadPaHtanFragment() to "KyarNiKanPahtann.mp3", ReadPaYateGyiFragment() to "Payeikgyi.mp3",
        ReadDaranaPayateFragment() to "DaYaNa-Payate.mp3", ReadDhamaSetkyarFragment() to "UNyanissara-Dhammasatkyar.mp3")

    @Test
    fun backToARecitationReaderItsFilePlaysAndTheEndOfAnotherDownloadLeavesItPlaying() {
        for ((reader, name) in recitations) {
            // Each file is written first, so every reader opens with its recitation present.
            audio(name).writeText("mp3")
            hosted(reader) {
                // Back from the back stack: the same fragment with a new view
                reader.parentFragmentManager.beginTransaction().detach(reader).commitNow()
                reader.parentFragmentManager.beginTransaction().attach(reader).commitNow()
                // The view is new, so the FAB is looked up again each time.
                fab(reader).performClick()
                // A completion for some other download id must not stop or reset the playing
                // recitation.
                downloaded(DhammaApp.downloadId + 7)
                assertTrue(player(reader).isPlaying)
                assertEquals(android.R.drawable.ic_media_pause, icon(fab(reader)))
            }
        }
    }

    /** A failed or cancelled download ends without the file; a file cut short cannot be prepared. */
    @Test
    fun aFailedDownloadLeavesTheReaderReadyToDownloadAgainAndAFileCutShortStillOpens() {
        // Only the two readers whose tap downloads; each file is registered as failing to prepare.
        for ((reader, name) in recitations.take(2)) {
            unreadable(name)
            hosted(reader) {
                fab(it).performClick()
                // The completion arrives with no file written, so the icon goes back to
                // baseline_download_24.
                downloaded(DhammaApp.downloadId)
                assertEquals(R.drawable.baseline_download_24, icon(fab(it)))
            }
        }
        for ((type, name) in listOf(ReadPayategyiActivity::class.java to "Payeikgyi.mp3", ReadPahtannActivity::class.java to "KyarNiKanPahtann.mp3")) {
            val file = unreadable(name)
            val fab = start(type).findViewById<FloatingActionButton>(R.id.fab)
            fab.performClick()
            // The id of the request this tap just enqueued.
            downloaded(downloads.requestCount - 1L)
            assertTrue(fab.isEnabled)
            // After the failed completion the button is enabled again but does not offer play.
            assertFalse(android.R.drawable.ic_media_play == icon(fab))
            fab.performClick()
            // Tapping again starts a new download, which disables the button.
            assertFalse(fab.isEnabled)
            // A two-byte file that still fails to prepare; the new activity shows play anyway, so
            // the file's presence decides the icon.
            file.writeText("mp")
            assertEquals(android.R.drawable.ic_media_play, icon(start(type).findViewById(R.id.fab)))
        }
        for ((reader, name) in recitations) {
            // A file that exists but cannot be prepared; every fragment reader shows play for it.
            unreadable(name).writeText("mp")
            hosted(reader) { assertEquals(android.R.drawable.ic_media_play, icon(fab(it))) }
        }
    }
}
