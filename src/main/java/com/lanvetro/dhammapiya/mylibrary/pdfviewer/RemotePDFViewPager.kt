package com.lanvetro.dhammapiya.mylibrary.pdfviewer

import android.content.Context
import com.lanvetro.dhammapiya.mylibrary.pdfviewer.adapter.PdfPagerAdapter
import com.lanvetro.dhammapiya.mylibrary.pdfviewer.download.DownloadTask
import java.io.File

/**
 * A PdfViewPager for a PDF at a URL: the file is downloaded into the cache folder first, then shown.
 * Download results are passed on to downloadListener.
 */
class RemotePDFViewPager(context: Context) : PdfViewPager(context), DownloadTask.Listener {
    var pdfContext: Context = context
    var downloadListener: DownloadTask.Listener? = null

    fun startDownload(task: DownloadTask, url: String?) {
        task.download(url, File(pdfContext.cacheDir, "remote_pdf.pdf"))
    }

    override fun onSuccess(url: String, destinationPath: String) {
        adapter = PdfPagerAdapter(pdfContext, destinationPath)
        downloadListener?.onSuccess(url, destinationPath)
    }

    override fun onFailure(e: Exception) {
        downloadListener?.onFailure(e)
    }

    override fun onProgressUpdate(progress: Int, total: Int) {
        downloadListener?.onProgressUpdate(progress, total)
    }
}
