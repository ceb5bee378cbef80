/*
 * Carries one EBooks in a Bundle as a Serializable under the key "eBook", with a capital B.
 * toBundle writes it, and fromBundle reads it back, throwing IllegalArgumentException when the key
 * is absent or holds null.
 */
package com.lanvetro.dhammapiya.ui.pdfview

import android.os.Bundle
import androidx.navigation.NavArgs
import com.lanvetro.dhammapiya.data.model.EBooks

/**
 * Arguments of PdfRemoteViewerFragment (res/xml/pdf_remote_graph.xml): the book under "eBook".
 */
data class PdfRemoteViewerFragmentArgs(val eBook: EBooks) : NavArgs {

    fun toBundle(): Bundle {
        val result = Bundle()
        result.putSerializable("eBook", eBook)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PdfRemoteViewerFragmentArgs {
            // The class loader is set before reading, so the stored Serializable can be turned
            // back into EBooks.
            bundle.classLoader = PdfRemoteViewerFragmentArgs::class.java.classLoader
            // Bundle keys are case-sensitive, so a bundle that holds only "ebook" fails this
            // check.
            if (!bundle.containsKey("eBook")) {
                throw IllegalArgumentException("Required argument \"eBook\" is missing and does not have an android:defaultValue")
            }
            // A value of another type makes the cast throw ClassCastException. A null value
            // reaches the elvis and throws.
            val eBook = bundle.getSerializable("eBook") as EBooks?
                ?: throw IllegalArgumentException("Argument \"eBook\" is marked as non-null but was passed a null value.")
            return PdfRemoteViewerFragmentArgs(eBook)
        }
    }
}
