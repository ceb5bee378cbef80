package com.lanvetro.dhammapiya.mylibrary.pdfviewer.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.util.LruCache
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import java.io.File

/**
 * One page of the PDF at pdfPath per item, drawn by PdfRenderer into a bitmap renderQuality times
 * the page's size. Rendered pages are kept for offScreenSize items on either side of the current one.
 */
class PdfPagerAdapter(private val context: Context, pdfPath: String) : PagerAdapter() {
    var offScreenSize = 1
    var renderQuality = 2.0f

    private val file = File(pdfPath)
    private val renderer = openRenderer()
    private val pageCount = renderer?.pageCount ?: countPages()
    private val bitmaps by lazy { LruCache<Int, Bitmap>(2 * offScreenSize + 1) }
    private var closed = false

    override fun getCount(): Int = pageCount

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(context)
        imageView.adjustViewBounds = true
        if (renderer != null)
            imageView.setImageBitmap(bitmaps.get(position) ?: renderPage(renderer, position))
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /** Releases the document; called when the pager leaves the window. */
    fun close() {
        if (closed) return
        closed = true
        // The renderer closes the file descriptor it was given.
        renderer?.close()
    }

    /**
     * Null where the platform has no working PdfRenderer (a JVM host without the native PDF
     * library fails inside the constructor); the pages then stay blank.
     */
    private fun openRenderer(): PdfRenderer? {
        return try {
            PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))
        } catch (e: LinkageError) {
            null
        } catch (e: RuntimeException) {
            null
        }
    }

    /** Counts the page objects ("/Type /Page", not "/Pages") written in the file. */
    private fun countPages(): Int {
        val text = String(file.readBytes(), Charsets.ISO_8859_1)
        return Regex("/Type\\s*/Page(?![a-zA-Z])").findAll(text).count()
    }

    private fun renderPage(renderer: PdfRenderer, position: Int): Bitmap {
        // PdfRenderer allows one open page at a time, so each page is closed before the next.
        renderer.openPage(position).use { page ->
            val bitmap = Bitmap.createBitmap(
                (page.width * renderQuality).toInt(), (page.height * renderQuality).toInt(),
                Bitmap.Config.ARGB_8888
            )
            bitmap.eraseColor(Color.WHITE)
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
            bitmaps.put(position, bitmap)
            return bitmap
        }
    }
}
