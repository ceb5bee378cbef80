package com.lanvetro.dhammapiya.ui.reader

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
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

/** Jobs 12 and 13: the Payategyi and Pahtan readers, their tabs and their recitation. */
@RunWith(RobolectricTestRunner::class)
class ReaderActivitiesTest {
    private val app = RuntimeEnvironment.getApplication()

    /** FileProvider keeps the first test's roots in a static cache; each test has its own files dir. */
    @Before
    fun forgetFileRoots() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The recitation's place; the player knows it as a playable source. */
    private fun audio(name: String): File {
        val file = File(File(app.getExternalFilesDir("Dhamma"), "Audios").apply { mkdirs() }, name)
        val uri = FileProvider.getUriForFile(app, "com.lanvetro.dhammapiya.provider", file)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), ShadowMediaPlayer.MediaInfo(60000, 0))
        return file
    }

    private fun <T : Activity> start(type: Class<T>): T {
        TestHost.tree("{${TestHost.NO_UPDATE}}")
        return Robolectric.buildActivity(type).setup().get().also { idle() }
    }

    private fun icon(fab: FloatingActionButton) = shadowOf(fab.drawable).createdFromResId

    private fun player(activity: Activity) =
        activity.javaClass.getDeclaredField("mediaPlayer").apply { isAccessible = true }.get(activity) as MediaPlayer

    /** Pages to the last tab and reads its text, then downloads, plays and pauses the recitation. */
    private fun readDownloadPlay(activity: Activity, tabs: Int, lastText: Int, url: Int, file: File) {
        assertEquals(tabs, activity.findViewById<TabLayout>(R.id.tabs).tabCount)
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        pager.currentItem = tabs - 1
        idle()
        val page = (pager.adapter as FragmentPagerAdapter).getItem(tabs - 1)
        assertEquals(
            app.resources.openRawResource(lastText).bufferedReader().use { it.readText() },
            page.requireView().findViewById<TextView>(R.id.tvPayateGyi).text.toString())

        val fab = activity.findViewById<FloatingActionButton>(R.id.fab)
        fab.performClick()
        val downloads = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        val id = downloads.requestCount - 1L
        val request = shadowOf(downloads.getRequest(id))
        assertEquals(app.getString(url), request.uri.toString())
        assertEquals(file.absolutePath, request.destination.path)
        assertFalse(fab.isEnabled)

        file.writeText("mp3")
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        idle()
        assertTrue(fab.isEnabled)
        assertEquals(android.R.drawable.ic_media_play, icon(fab))
        fab.performClick()
        assertTrue(player(activity).isPlaying)
        assertEquals(android.R.drawable.ic_media_pause, icon(fab))
        fab.performClick()
        assertFalse(player(activity).isPlaying)
        assertEquals(android.R.drawable.ic_media_play, icon(fab))
    }

    @Test
    fun payategyiPagesTwelveParittasAndDownloadsThenPlaysItsRecitation() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val file = audio("Payeikgyi.mp3")
        val activity = start(ReadPayategyiActivity::class.java)
        assertEquals(R.drawable.ic_file_download_black_24dp, icon(activity.findViewById(R.id.fab)))
        readDownloadPlay(activity, 12, R.raw.payate_pobbana_thout, R.string.payategyi_url, file)
    }

    @Test
    fun pahtanPagesItsTwoTextsAndDownloadsThenPlaysItsRecitation() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val file = audio("KyarNiKanPahtann.mp3")
        readDownloadPlay(start(ReadPahtannActivity::class.java), 2, R.raw.pahtan_arkyal, R.string.pahtan_url, file)
    }

    @Test
    fun offlineOrWithoutPermissionNothingDownloadsAndAPresentFilePlaysAtOnce() {
        val downloads = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        for (type in listOf(ReadPayategyiActivity::class.java, ReadPahtannActivity::class.java)) {
            start(type).findViewById<FloatingActionButton>(R.id.fab).performClick()
            assertEquals("အင်တာနက်လိုင်းမရသောကြောင့် ဒေါင်းလုဒ်ဆွဲ၍ မရနိုင်သေးပါ။", ShadowToast.getTextOfLatestToast())
        }
        // The menu does not ask for a connection, only for the permission
        val activity = start(ReadPayategyiActivity::class.java)
        activity.onOptionsItemSelected(RoboMenuItem(R.id.action_download))
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        assertEquals(0, downloads.requestCount)

        audio("Payeikgyi.mp3").writeText("mp3")
        val present = start(ReadPayategyiActivity::class.java)
        val fab = present.findViewById<FloatingActionButton>(R.id.fab)
        assertEquals(android.R.drawable.ic_media_play, icon(fab))
        present.onOptionsItemSelected(RoboMenuItem(R.id.action_download))
        assertEquals("ဒေါင်းလုဒ်ဆွဲထားပြီးသားရှိပါတယ်", ShadowToast.getTextOfLatestToast())
        fab.performClick()
        assertTrue(player(present).isPlaying)
        assertEquals(0, downloads.requestCount)
    }
}
