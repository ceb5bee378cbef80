package com.lanvetro.dhammapiya.ui.reader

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
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.lanvetro.dhammapiya.DhammaApp
import com.lanvetro.dhammapiya.R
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File

/** Jobs 14 and 15: the readers started directly in a host. */
@RunWith(RobolectricTestRunner::class)
class ReaderFragmentsTest {
    private val app = RuntimeEnvironment.getApplication()

    /** FileProvider keeps the first test's roots in a static cache; each test has its own files dir. */
    @Before
    fun forgetFileRoots() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun audio(name: String): File {
        val file = File(File(app.getExternalFilesDir("Dhamma"), "Audios").apply { mkdirs() }, name)
        val uri = FileProvider.getUriForFile(app, "com.lanvetro.dhammapiya.provider", file)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), ShadowMediaPlayer.MediaInfo(60000, 0))
        return file
    }

    /** Starts the reader in a plain host, which is closed once block is done. */
    private fun <T : Fragment, R> hosted(reader: T, block: (T) -> R): R {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, reader).commitNow()
        idle()
        return block(reader).also { host.destroy() }
    }

    /** The tab titles, and the text each page shows once paged to. */
    private fun pages(reader: Fragment): List<Pair<String, String>> = hosted(reader) {
        val tabs = reader.requireView().findViewById<TabLayout>(R.id.tabs)
        val pager = reader.requireView().findViewById<ViewPager2>(R.id.viewPager)
        (0 until tabs.tabCount).map { i ->
            pager.setCurrentItem(i, false)
            idle()
            val page = reader.childFragmentManager.findFragmentByTag("f$i")!!
            tabs.getTabAt(i)!!.text.toString() to page.requireView().findViewById<TextView>(R.id.tvPayateGyi).text.toString()
        }
    }

    private fun raw(id: Int) = app.resources.openRawResource(id).bufferedReader().use { it.readText() }

    private fun icon(fab: FloatingActionButton) = shadowOf(fab.drawable).createdFromResId

    private fun player(reader: Fragment) =
        reader.javaClass.getDeclaredField("mediaPlayer").apply { isAccessible = true }.get(reader) as MediaPlayer

    @Test
    fun textReadersShowTitledTabsOfText() {
        assertEquals(listOf("ဘုရားရှင်ဟောကြားထားသော တရားတော်" to raw(R.raw.amya_wai)), pages(ReadAmyawaiFragment()))
        assertEquals(
            listOf(R.raw.gontaw_buyar, R.raw.gontaw_sayadaw_1, R.raw.gontaw_sayadaw_2).map(::raw),
            pages(ReadGontawFragment()).map { it.second })
        assertEquals(listOf("Gontaw Kunchar" to raw(R.raw.gontaw_kunchar)), pages(ReadGontawKuncharFragment()))
        assertEquals(
            listOf("Mitta Pote 1", "Mitta Pote 2", "Mitta Pote 3"),
            pages(ReadMittaPoteFragment()).map { it.first })
    }

    /** Downloads (when the tap does), completes, then taps play and pause; the host is closed after. */
    private fun completeThenPlay(reader: Fragment, name: String, tapDownloads: Boolean) = hosted(reader) {
        val file = audio(name)
        // The readers' own layouts name the button fab, the shared reader_play layout playButton
        val fab = reader.requireView().run { findViewById(R.id.fab) ?: findViewById<FloatingActionButton>(R.id.playButton) }
        val downloads = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        val before = downloads.requestCount
        fab.performClick()
        assertEquals(if (tapDownloads) before + 1 else before, downloads.requestCount)
        if (tapDownloads) assertEquals(file.absolutePath, shadowOf(downloads.getRequest(DhammaApp.downloadId)).destination.path)
        file.writeText("mp3")
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, DhammaApp.downloadId))
        idle()
        // A finished download plays at once where the tap asked for it, else it waits for a tap
        if (!tapDownloads) fab.performClick()
        assertTrue(player(reader).isPlaying)
        assertEquals(android.R.drawable.ic_media_pause, icon(fab))
        fab.performClick()
        assertFalse(player(reader).isPlaying)
        assertEquals(android.R.drawable.ic_media_play, icon(fab))
    }

    @Test
    fun recitationReadersShowDownloadUntilTheFileIsThereThenPlayAndPause() {
        assertEquals(2, pages(ReadPaHtanFragment()).size)
        assertEquals(12, pages(ReadPaYateGyiFragment()).size)
        assertEquals(listOf("ဒါရာဏပယာစပါဠိ" to raw(R.raw.dayana_payate)), pages(ReadDaranaPayateFragment()))
        assertEquals(listOf("Catusasana", "1st Sutta", "Vannana Dhamma"), pages(ReadDhamaSetkyarFragment()).map { it.first })
        assertEquals(R.drawable.download, hosted(ReadDhamaSetkyarFragment()) { icon(it.requireView().findViewById(R.id.playButton)) })

        completeThenPlay(ReadPaHtanFragment(), "KyarNiKanPahtann.mp3", true)
        completeThenPlay(ReadPaYateGyiFragment(), "Payeikgyi.mp3", true)
        completeThenPlay(ReadDaranaPayateFragment(), "DaYaNa-Payate.mp3", false)
        completeThenPlay(ReadDhamaSetkyarFragment(), "UNyanissara-Dhammasatkyar.mp3", false)
    }

    @Test
    fun offlineTheTapOnlyTellsSoAndAPresentFilePlaysFromWhereItPaused() {
        val downloads = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        hosted(ReadPaYateGyiFragment()) { it.requireView().findViewById<FloatingActionButton>(R.id.fab).performClick() }
        assertEquals("အင်တာနက်လိုင်းမရသောကြောင့် ဒေါင်းလုဒ်ဆွဲ၍ မရနိုင်သေးပါ။", ShadowToast.getTextOfLatestToast())

        audio("KyarNiKanPahtann.mp3").writeText("mp3")
        hosted(ReadPaHtanFragment()) { reader ->
            val fab = reader.requireView().findViewById<FloatingActionButton>(R.id.fab)
            assertEquals(android.R.drawable.ic_media_play, icon(fab))
            fab.performClick()
            shadowOf(reader.mediaPlayer).setCurrentPosition(5000)
            fab.performClick()
            assertEquals(5000L, reader.position)
            reader.mediaPlayer.seekTo(0)
            fab.performClick()
            assertTrue(reader.mediaPlayer.isPlaying)
            assertEquals(5000, reader.mediaPlayer.currentPosition)
        }
        assertEquals(0, downloads.requestCount)
    }
}
