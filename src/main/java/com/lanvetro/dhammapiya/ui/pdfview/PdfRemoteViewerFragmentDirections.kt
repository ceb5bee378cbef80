/*
 * Builds the navigation from the remote viewer to the local viewer. The class cannot be
 * instantiated, and its companion function returns a NavDirections that pairs the action's id with
 * a Bundle holding the EBooks under "ebook". That lower-case key is the one
 * PdfLocalViewerFragmentArgs.fromBundle reads, not the "eBook" this screen received.
 */
package com.lanvetro.dhammapiya.ui.pdfview

import android.os.Bundle
import androidx.navigation.NavDirections
import com.lanvetro.dhammapiya.R
import com.lanvetro.dhammapiya.data.model.EBooks

/**
 * Actions of PdfRemoteViewerFragment (res/xml/pdf_remote_graph.xml).
 */
class PdfRemoteViewerFragmentDirections private constructor() {

    private data class ActionPdfRemoteViewerFragmentToPdfLocalViewerFragment(val ebook: EBooks) : NavDirections {
        override fun getActionId(): Int = R.id.action_pdfRemoteViewerFragment_to_pdfLocalViewerFragment

        /**
         * Each call builds a new Bundle, and the book is stored as a Serializable, matching how
         * the local viewer's arguments read it.
         */
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putSerializable("ebook", ebook)
            return result
        }
    }

    companion object {
        fun actionPdfRemoteViewerFragmentToPdfLocalViewerFragment(ebook: EBooks): NavDirections =
            ActionPdfRemoteViewerFragmentToPdfLocalViewerFragment(ebook)
    }
}
