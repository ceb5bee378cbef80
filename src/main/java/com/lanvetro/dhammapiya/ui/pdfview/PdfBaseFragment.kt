package com.lanvetro.dhammapiya.ui.pdfview

import android.util.Log
import android.view.View
import android.widget.Toast
import com.lanvetro.dhammapiya.R
import com.lanvetro.dhammapiya.mylibrary.pdfviewer.download.DownloadTask
import com.lanvetro.dhammapiya.ui.BaseFragment

/**
 * Base of the PDF viewers that download their document: the pager reports to it on the main
 * thread. The layout's progressBar shows while bytes arrive.
 */
open class PdfBaseFragment : BaseFragment(), DownloadTask.Listener {

    override fun onSuccess(url: String, destinationPath: String) {
        view?.findViewById<View>(R.id.progressBar)?.visibility = View.GONE
        onContentLoaded()
    }

    override fun onFailure(e: Exception) {
        Log.e(PdfBaseFragment::class.java.simpleName, "PDF download failed", e)
        view?.findViewById<View>(R.id.progressBar)?.visibility = View.GONE
        context?.let { Toast.makeText(it, R.string.ebook_open_failed, Toast.LENGTH_LONG).show() }
    }

    override fun onProgressUpdate(progress: Int, total: Int) {
        view?.findViewById<View>(R.id.progressBar)?.visibility = View.VISIBLE
    }
}
