/*
 * Carries one EBooks in a Bundle as a Serializable under the lower-case key "ebook". toBundle
 * writes it, and fromBundle reads it back, throwing IllegalArgumentException when the key is
 * absent or holds null.
 */
package com.lanvetro.dhammapiya.ui.pdfview

import android.os.Bundle
import androidx.navigation.NavArgs
import com.lanvetro.dhammapiya.data.model.EBooks

/**
 * Arguments of PdfLocalViewerFragment (res/xml/pdf_local_graph.xml): the book under "ebook".
 */
data class PdfLocalViewerFragmentArgs(val ebook: EBooks) : NavArgs {

    fun toBundle(): Bundle {
        val result = Bundle()
        result.putSerializable("ebook", ebook)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PdfLocalViewerFragmentArgs {
            // The class loader is set before reading, so the stored Serializable can be turned
            // back into EBooks.
            bundle.classLoader = PdfLocalViewerFragmentArgs::class.java.classLoader
            // This key has to match the one PdfRemoteViewerFragmentDirections writes, "ebook". The
            // remote viewer's own argument uses "eBook".
            if (!bundle.containsKey("ebook")) {
                throw IllegalArgumentException("Required argument \"ebook\" is missing and does not have an android:defaultValue")
            }
            // A value of another type makes the cast throw ClassCastException. A null value falls
            // through to the elvis and throws.
            val ebook = bundle.getSerializable("ebook") as EBooks?
                ?: throw IllegalArgumentException("Argument \"ebook\" is marked as non-null but was passed a null value.")
            return PdfLocalViewerFragmentArgs(ebook)
        }
    }
}
