package com.lanvetro.dhammapiya.mylibrary.pdfviewer

import android.content.Context
import androidx.viewpager.widget.ViewPager
import com.lanvetro.dhammapiya.mylibrary.pdfviewer.adapter.PdfPagerAdapter

/**
 * A ViewPager showing one PDF page per item; its adapter is a PdfPagerAdapter.
 */
open class PdfViewPager(context: Context) : ViewPager(context) {

    override fun onDetachedFromWindow() {
        // The open document is released with the view.
        (adapter as? PdfPagerAdapter)?.close()
        super.onDetachedFromWindow()
    }
}
