package com.lanvetro.dhammapiya

import android.os.Looper
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * What the tests need of the host: the tree database stand-in's JSON and the manifest's content
 * providers, which Android starts before the app and Robolectric leaves to the test.
 */
object TestHost {
    /** An update entry that shows no dialog: every UpdateCheckActivity reads it at start. */
    const val NO_UPDATE = """"app": {"DhammaTayardaw": {"versionCode": 0}}"""

    /** Writes the JSON to a new file and names it in `dhamma.tree.json` for FirebaseDatabase.getInstance(). */
    fun tree(json: String) {
        val file = File.createTempFile("tree", ".json")
        file.deleteOnExit()
        file.writeText(json)
        System.setProperty("dhamma.tree.json", file.absolutePath)
    }

    fun startProviders() {
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.lanvetro.dhammapiya.com.squareup.picasso")
    }

    /**
     * Runs the main looper until done() holds, for up to ten seconds: Room and downloads answer
     * from other threads.
     */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        var ok = done()
        while (!ok && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            ok = done()
        }
        assertTrue("still waiting", ok)
    }
}
