package com.lanvetro.dhammapiya.ui.pdfview

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.lanvetro.dhammapiya.R

/**
 * Shows a downloaded book: hosts PdfLocalViewerFragment, whose argument "ebook" is this
 * activity's extra of the same name.
 */
class PDFLocalViewerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_local_viewer)
        if (savedInstanceState == null) {
            val navHost = NavHostFragment.create(R.xml.pdf_local_graph, intent.extras)
            supportFragmentManager.beginTransaction()
                .replace(R.id.pdfNavHost, navHost)
                .setPrimaryNavigationFragment(navHost)
                .commit()
        }
    }
}
