package com.lanvetro.dhammapiya.ui.pdfview

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.lanvetro.dhammapiya.R

/**
 * Shows a book from its url: hosts PdfRemoteViewerFragment, whose argument "eBook" is this
 * activity's extra of the same name; its action leads to PdfLocalViewerFragment.
 */
class PDFRemoteViewerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_remote_viewer)
        if (savedInstanceState == null) {
            val navHost = NavHostFragment.create(R.xml.pdf_remote_graph, intent.extras)
            supportFragmentManager.beginTransaction()
                .replace(R.id.pdfNavHost, navHost)
                .setPrimaryNavigationFragment(navHost)
                .commit()
        }
    }
}
