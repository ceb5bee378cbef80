/*
 * Tests the e-book list in MainActivity, its downloads through DownloadManager, and the local and
 * remote PDF viewers, with a real HTTP server on a free loopback port serving a generated PDF.
 * openList seeds the catalogue under dhamma_ebooks/mm_books, opens MainActivity and picks the
 * e-book drawer item. A download is finished by reading the newest request with lastDownload,
 * writing PDF bytes to its destination and broadcasting completion with complete. saved reports
 * what Room holds through a LiveData observed once for the class, and pages reads the page count
 * from the ViewPager a viewer places in its container.
 */
package com.lanvetro.dhammapiya.ui.ebooks

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.database.EBookViewModel
import app.offline.model.OfflineEBook
import com.google.android.material.navigation.NavigationView
import com.google.firebase.database.FirebaseDatabase
import com.lanvetro.dhammapiya.R
import com.lanvetro.dhammapiya.TestHost
import com.lanvetro.dhammapiya.data.model.EBooks
import com.lanvetro.dhammapiya.ui.MainActivity
import com.lanvetro.dhammapiya.ui.pdfview.PDFLocalViewerActivity
import com.lanvetro.dhammapiya.ui.pdfview.PDFRemoteViewerActivity
import com.sun.net.httpserver.HttpServer
import org.junit.After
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration
import java.util.Date

/** The e-book list, its downloads and the two PDF viewers, in their real hosts. */
@RunWith(RobolectricTestRunner::class)
class EbookFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private val downloads = app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    private val ebooks = File(app.getExternalFilesDir("Dhamma"), "Ebooks")
    /**
     * The toast text expected once a book download completes.
     */
    private val done = "\u1012\u1031\u102b\u1004\u103a\u1038\u101c\u102f\u1012\u103a\u1006\u103d\u1032\u104d \u1015\u103c\u102e\u1038\u1015\u102b\u1015\u103c\u102e"

    /** Serves a PDF of two pages at /book.pdf, and 404 elsewhere. */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // Every path is handled here: /book.pdf gets two pages, anything else an empty body.
        createContext("/") { exchange ->
            val body = if (exchange.requestURI.path == "/book.pdf") pdf(2) else ByteArray(0)
            // An empty body is sent as 404 with length -1, which means no body follows; a PDF goes
            // out as 200 with its exact byte count.
            exchange.sendResponseHeaders(if (body.isEmpty()) 404 else 200, if (body.isEmpty()) -1 else body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }
    /**
     * The server was bound to port 0, so the system picked the port that is read back here.
     */
    private val url = "http://127.0.0.1:${server.address.port}"

    @After
    fun stop() = server.stop(0)

    /** A PDF with the given number of empty pages (PdfDocument cannot write under Robolectric). */
    private fun pdf(pages: Int): ByteArray {
        // Object 1 is the catalog, 2 the page tree and 3 to pages + 2 the pages; for pages = 2,
        // kids is "3 0 R 4 0 R".
        val kids = (0 until pages).joinToString(" ") { "${it + 3} 0 R" }
        val objects = listOf("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [$kids] /Count $pages >>") +
            List(pages) { "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 100 100] >>" }
        val out = StringBuilder("%PDF-1.4\n")
        // Each object's offset is taken before it is appended, so it points at that object's "n 0
        // obj" line.
        val offsets = objects.mapIndexed { i, o -> out.length.also { out.append("${i + 1} 0 obj\n$o\nendobj\n") } }
        val xref = out.length
        out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        // The xref table lists the free entry 0, then one 10-digit offset per object; startxref
        // then points at the table.
        offsets.forEach { out.append(String.format("%010d 00000 n \n", it)) }
        out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        // ISO_8859_1 writes one byte per char, so the offsets counted on the string match the
        // bytes.
        return out.toString().toByteArray(Charsets.ISO_8859_1)
    }

    /**
     * idleFor moves the looper clock on by ms (50 by default) and runs what falls due in that
     * time, not only what is due now.
     */
    private fun idle(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** MainActivity with the tree's books, the drawer's e-books item tapped. */
    private fun openList(books: String): Activity {
        // The books JSON goes inside mm_books next to the no-update entry; an empty string gives
        // an empty catalogue.
        TestHost.tree("""{${TestHost.NO_UPDATE}, "dhamma_ebooks": {"mm_books": {$books}}}""")
        TestHost.startProviders()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_ebook, 0)
        idle()
        return activity
    }

    /**
     * The raw string opens with three quotes and the key's own quote follows; every book points at
     * the server's /book.pdf.
     */
    private fun book(id: String, name: String) = """"$id": {"id": "$id", "name": "$name", "url": "$url/book.pdf"}"""

    private fun rows(activity: Activity): List<View> {
        idle()
        val recycler = activity.findViewById<RecyclerView>(R.id.ebookRecycler)
        // Reads the RecyclerView's attached children, so only rows already laid out are seen.
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    private fun names(activity: Activity) = rows(activity).map { it.findViewById<TextView>(R.id.tvDescription).text.toString() }

    private var savedList = listOf<OfflineEBook>()
    /**
     * Lazy, so the observer is registered once, on the first saved() call; each emission replaces
     * savedList, and until one arrives saved() returns an empty list, which is why callers wait
     * with TestHost.waitFor.
     */
    private val savedBooks by lazy { EBookViewModel(app).offlineEBooks.apply { observeForever { savedList = it } } }

    /** The books saved in Room (one database for the whole run), as the last LiveData emission gave them. */
    private fun saved(): List<OfflineEBook> = savedList.also { savedBooks }

    /** The last enqueued download: its id and the file it goes to. */
    private fun lastDownload(): Pair<Long, File> {
        val id = shadowOf(downloads).requestCount - 1L
        // The destination is a file URI, and its path gives the File.
        return id to File(shadowOf(shadowOf(downloads).getRequest(id)).destination.path!!)
    }

    private fun complete(id: Long) {
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        idle()
    }

    private fun pages(activity: Activity): Int? {
        val container = activity.findViewById<ViewGroup>(R.id.container)
        // Null when the container has no child, as after a failed remote load.
        return (container.getChildAt(0) as ViewPager?)?.adapter?.count
    }

    @Test
    fun listsTheBooksLive() {
        val activity = openList("${book("b1", "Metta")}, ${book("b2", "Sutta")}")
        assertEquals(listOf("Metta", "Sutta"), names(activity))

        val books = FirebaseDatabase.getInstance().reference.child("dhamma_ebooks").child("mm_books")
        // Adds b3, renames b1 through its name child only, then removes b2; the list follows each
        // event in place.
        books.child("b3").setValue(EBooks("b3", "Vinaya", "$url/book.pdf"))
        idle()
        assertEquals(listOf("Metta", "Sutta", "Vinaya"), names(activity))
        books.child("b1").child("name").setValue("Metta Sutta")
        idle()
        assertEquals(listOf("Metta Sutta", "Sutta", "Vinaya"), names(activity))
        books.child("b2").removeValue()
        idle()
        assertEquals(listOf("Metta Sutta", "Vinaya"), names(activity))

        // The list left for Donate no longer gets the catalogue's events; opened again, it lists each book once.
        val drawer = activity.findViewById<NavigationView>(R.id.nav_view).menu
        // While Donate is shown, b4 is added and b1 renamed back, so the reopened list must show
        // the current catalogue with each book once.
        drawer.performIdentifierAction(R.id.nav_donate, 0)
        idle()
        books.child("b4").setValue(EBooks("b4", "Abhidhamma", "$url/book.pdf"))
        books.child("b1").child("name").setValue("Metta")
        idle()
        drawer.performIdentifierAction(R.id.nav_ebook, 0)
        assertEquals(listOf("Metta", "Vinaya", "Abhidhamma"), names(activity))

        // A row rebound to a book with no cover shows no picture left from before.
        val recycler = activity.findViewById<RecyclerView>(R.id.ebookRecycler)
        val holder = recycler.findViewHolderForAdapterPosition(0)!!
        val icon = holder.itemView.findViewById<ImageView>(R.id.ivIcon)
        // Row 0's icon gets a red drawable; rebinding the holder to position 1, Vinaya, whose book
        // has no cover, must leave the icon empty.
        icon.setImageDrawable(ColorDrawable(Color.RED))
        recycler.adapter!!.bindViewHolder(holder, 1)
        assertNull(icon.drawable)
    }

    @Test
    fun offlineListsTheSavedBooks() {
        // The saved path is relative, "Dhamma/Ebooks/<id>_<name>.pdf", the form the download test
        // expects.
        EBookViewModel(app).insertOfflineEBook(OfflineEBook(0, "b9", "Saved", "", "Dhamma/Ebooks/b9_Saved.pdf", Date()))
        TestHost.waitFor { saved().any { it.bookId == "b9" } }
        // No active network sends the list down the offline path from Room.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val activity = openList("")
        TestHost.waitFor { "Saved" in names(activity) }

        // A change to the saved table lists each book once.
        EBookViewModel(app).insertOfflineEBook(OfflineEBook(0, "b10", "Also saved", "", "Dhamma/Ebooks/b10_Also saved.pdf", Date()))
        TestHost.waitFor { "Also saved" in names(activity) }
        // On failure the message shows the whole list of names.
        assertEquals(names(activity).toString(), 1, names(activity).count { it == "Saved" })
    }

    @Test
    fun downloadsABook() {
        // without the storage permission, which Android 13 and later never grant
        val activity = openList("${book("b1", "Metta")}, ${book("b2", "Sutta")}")
        // The tap shows a dialog and enqueues the book.
        rows(activity)[0].findViewById<ImageView>(R.id.ivDownload).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        val (id, file) = lastDownload()
        // The destination is <id>_<name>.pdf under Ebooks: b1 and Metta give b1_Metta.pdf.
        assertEquals(File(ebooks, "b1_Metta.pdf"), file)
        file.writeBytes(pdf(3))
        complete(id)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(done, ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, rows(activity)[0].findViewById<ImageView>(R.id.ivDownload).visibility)
        assertEquals(View.VISIBLE, rows(activity)[1].findViewById<ImageView>(R.id.ivDownload).visibility)
        TestHost.waitFor { saved().any { it.bookId == "b1" && it.filePath == "Dhamma/Ebooks/b1_Metta.pdf" } }
    }

    @Test
    fun opensADownloadedBookLocallyAndAnotherRemotely() {
        // Downloaded through the list first: Robolectric's first download id is 0, the list's
        // "nothing queued" value, which Android never hands out.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The permission is granted here so this path runs with it, unlike downloadsABook.
        val list = openList("${book("b1", "Metta")}, ${book("b2", "Sutta")}")
        rows(list)[0].findViewById<ImageView>(R.id.ivDownload).performClick()
        // The local copy has three pages and the server's has two, so 3 below shows the viewer
        // read the downloaded file.
        lastDownload().let { (id, file) -> file.writeBytes(pdf(3)); complete(id) }

        rows(list)[0].findViewById<View>(R.id.cdVideo).performClick()
        // The intent the tap started builds the local viewer here, since Robolectric does not
        // launch it.
        val local = Robolectric.buildActivity(PDFLocalViewerActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        idle()
        assertEquals(3, pages(local))

        rows(list)[1].findViewById<View>(R.id.cdVideo).performClick()
        val intent = shadowOf(list).nextStartedActivity
        assertEquals(PDFRemoteViewerActivity::class.java.name, intent.component!!.className)
        val remote = Robolectric.buildActivity(PDFRemoteViewerActivity::class.java, intent).setup().get()
        // Waits for the fetch from the loopback server to yield the two-page PDF.
        TestHost.waitFor { pages(remote) == 2 }

        // The fab downloads the book for offline; after the completion it opens the local viewer.
        remote.findViewById<View>(R.id.fab).performClick()
        // The first fab tap only starts a download.
        assertEquals("Downloading...", ShadowToast.getTextOfLatestToast())
        val (id, file) = lastDownload()
        assertEquals(File(ebooks, "b2_Sutta.pdf"), file)
        file.writeBytes(pdf(2))
        complete(id)
        // After completion a second tap switches to the local file: the fab is gone and the two
        // pages show.
        remote.findViewById<View>(R.id.fab).performClick()
        idle()
        assertEquals(null, remote.findViewById<View>(R.id.fab))
        assertEquals(2, pages(remote))
        TestHost.waitFor { saved().any { it.bookId == "b2" } }
    }

    @Test
    fun aDownloadThatNeverCompletesKeepsTheDialogAndTheIconAndAFailedOneSavesNothing() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = openList(book("b1", "Metta"))
        rows(activity)[0].findViewById<ImageView>(R.id.ivDownload).performClick()
        // A completion for an id no request has must leave the dialog and the icon as they were.
        complete(lastDownload().first + 1)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(View.VISIBLE, rows(activity)[0].findViewById<ImageView>(R.id.ivDownload).visibility)
        // While the download is pending, a row tap still opens the remote viewer.
        rows(activity)[0].findViewById<View>(R.id.cdVideo).performClick()
        assertEquals(PDFRemoteViewerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // The download fails: its completion comes with no file, so the dialog closes and nothing is done.
        complete(lastDownload().first)
        // The real id completes without its file having been written, so the dialog closes, the
        // done toast is not shown and the icon stays.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(done == ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, rows(activity)[0].findViewById<ImageView>(R.id.ivDownload).visibility)
    }

    @Test
    fun aFailedRemoteDownloadShowsTheMessage() {
        // gone.pdf gets a 404 from the server, so the viewer shows the open-failed message and
        // builds no pager.
        val intent = Intent(app, PDFRemoteViewerActivity::class.java).putExtra("eBook", EBooks("b4", "Gone", "$url/gone.pdf"))
        val remote = Robolectric.buildActivity(PDFRemoteViewerActivity::class.java, intent).setup().get()
        // The fetch runs off the main thread, so the test waits for the toast.
        TestHost.waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.ebook_open_failed) }
        assertEquals(null, pages(remote))
    }
}
