/*
 * Drives the update check through the tree JSON. Each test writes one update entry, starts
 * MainActivity or UpdateCheckActivity and finds the AppUpdateDialog by its tag. It then checks the
 * dialog's texts, whether it can be cancelled, which buttons show and what a click starts. Forced
 * entries hide the close icon and cannot be cancelled, and isPlaystoreAvailable decides whether
 * the store button or the direct-link button shows.
 */
package app.listeners

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.robolectric.RuntimeEnvironment
import com.lanvetro.dhammapiya.R
import com.lanvetro.dhammapiya.TestHost
import com.lanvetro.dhammapiya.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpdateCheckActivityTest {
    /**
     * Every entry carries both URLs, so an intent's data shows which button built it.
     */
    private val store = "https://play.google.com/store/apps/details?id=com.lanvetro.dhammapiya"
    private val direct = "https://example.org/dhammapiya.apk"

    /**
     * Yields a bare JSON member, not an object; the caller wraps it in braces before it reaches
     * tree.
     */
    private fun entry(versionCode: Int, forced: Boolean, playStore: Boolean) =
        """"app": {"DhammaTayardaw": {"title": "New version", "instruction": "Please update.",
           "isForcedUpdate": $forced, "isPlaystoreAvailable": $playStore, "versionCode": $versionCode,
           "playStore": "$store", "directDownload": "$direct"}}"""

    private fun <T : AppCompatActivity> start(type: Class<T>, json: String): T {
        TestHost.tree("{$json}")
        TestHost.startProviders()
        val activity = Robolectric.buildActivity(type).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Null when no dialog is showing, including after one is dismissed.
     */
    private fun dialogOf(activity: AppCompatActivity) =
        activity.supportFragmentManager.findFragmentByTag(AppUpdateDialog::class.java.name) as AppUpdateDialog?

    private fun click(dialog: AppUpdateDialog, id: Int): Intent? {
        dialog.requireView().findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Reads and consumes the next activity the click started, or null when it started none, as
        // with the close icon.
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    @Test
    fun mainActivityStartShowsAForcedPlayStoreUpdateThatOpensTheStore() {
        val activity = start(MainActivity::class.java, entry(2, forced = true, playStore = true))
        val dialog = dialogOf(activity)!!
        val view = dialog.requireView()
        assertEquals("New version", view.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("Please update.", view.findViewById<TextView>(R.id.tvDescription).text.toString())
        assertFalse(dialog.isCancelable)
        assertEquals(View.GONE, view.findViewById<View>(R.id.ivClose).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.btnPlayStore).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.btnDirectLink).visibility)

        val intent = click(dialog, R.id.btnPlayStore)!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(store, intent.dataString)
        // The store click also dismisses the dialog.
        assertNull(dialogOf(activity))
    }

    @Test
    fun optionalDirectLinkUpdateCanBeClosedOrOpensTheDirectLink() {
        val activity = start(UpdateCheckActivity::class.java, entry(2, forced = false, playStore = false))
        var dialog = dialogOf(activity)!!
        assertTrue(dialog.isCancelable)
        assertEquals(View.GONE, dialog.requireView().findViewById<View>(R.id.btnPlayStore).visibility)
        assertEquals(View.VISIBLE, dialog.requireView().findViewById<View>(R.id.btnDirectLink).visibility)
        assertNull(click(dialog, R.id.ivClose))
        assertNull(dialogOf(activity))

        // A second activity is needed because closing removed the first dialog.
        dialog = dialogOf(start(UpdateCheckActivity::class.java, entry(2, forced = false, playStore = false)))!!
        val intent = click(dialog, R.id.btnDirectLink)!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(direct, intent.dataString)
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun aForcedDialogRecreatedWithItsScreenStillOpensTheLink() {
        TestHost.tree("{${entry(2, forced = true, playStore = false)}}")
        TestHost.startProviders()
        val controller = Robolectric.buildActivity(UpdateCheckActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // A DialogFragment brought back by recreate is rebuilt by the fragment manager, so its
        // link must come from saved state rather than from the check that first showed it.
        controller.recreate()
        // the restored dialog, ahead of the one the recreated screen's own check adds
        val restored = controller.get().supportFragmentManager.fragments.filterIsInstance<AppUpdateDialog>().first()
        assertEquals(direct, click(restored, R.id.btnDirectLink)!!.dataString)
    }

    @Test
    fun theInstalledVersionCodeShowsNoDialog() {
        // An entry with versionCode 1 shows nothing, while every other test uses 2 and gets a
        // dialog.
        assertNull(dialogOf(start(UpdateCheckActivity::class.java, entry(1, forced = true, playStore = true))))
    }
}
