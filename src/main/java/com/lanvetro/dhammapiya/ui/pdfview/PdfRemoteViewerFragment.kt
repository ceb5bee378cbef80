/*
 * Streams a remote ebook PDF into a RemotePDFViewPager and offers a fab that asks EBookViewModel
 * to download the book for offline reading. onViewCreated registers a DownloadManager completion
 * receiver and onDestroyView unregisters it, so those two calls stay paired across view
 * recreation. When the receiver finds the saved file, it stores an OfflineEBook row and rewires
 * the fab to navigate to PdfLocalViewerFragment with the same ebook. This fragment, through
 * PdfBaseFragment, is the pager's downloadListener.
 */
package com.lanvetro.dhammapiya.ui.pdfview

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.lanvetro.dhammapiya.R
import app.database.EBookViewModel
import app.offline.model.OfflineEBook
import com.lanvetro.dhammapiya.data.model.EBooks
import com.lanvetro.dhammapiya.mylibrary.pdfviewer.RemotePDFViewPager
import com.lanvetro.dhammapiya.mylibrary.pdfviewer.download.DownloadTask
import app.ui.binding.LibraryBinding
import compat.ReceiverCompat
import util.FileUtil
import java.util.Date

class PdfRemoteViewerFragment: PdfBaseFragment() {
    var isLoaded = false
    lateinit var eBook: EBooks
    private lateinit var pager: RemotePDFViewPager
    var startTime = 0L
    private lateinit var eBookViewModel: EBookViewModel

    private var _binding: LibraryBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    private val args: PdfRemoteViewerFragmentArgs by navArgs()

    /**
     * Runs on every DownloadManager completion, not just this book's; once the book's file is
     * there, it saves the book's row and rebinds the fab so later taps open the local viewer
     * instead of downloading again. A failed download leaves no file and changes nothing.
     */
    private val downloadReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The name uses the same "<id>_<name>.pdf" pattern that PdfLocalViewerFragment opens,
            // so the row is saved only when that exact file is present.
            if (!FileUtil.isFileExists(requireContext(), "Ebooks", "${eBook.id}_${eBook.name}.pdf")) return
            // The stored path is relative, "Dhamma/Ebooks/…", and matches the folder the local
            // viewer resolves under the external files dir; each matching broadcast inserts
            // another row.
            eBookViewModel.insertOfflineEBook(
                OfflineEBook(
                    0, eBook.id.toString(), eBook.name.toString(),
                    eBook.thumbnail.toString(), "Dhamma/Ebooks/${eBook.id}_${eBook.name}.pdf",
                    Date()
                )
            )
            binding.fab.setOnClickListener {
                findNavController().navigate(
                    PdfRemoteViewerFragmentDirections.actionPdfRemoteViewerFragmentToPdfLocalViewerFragment(
                        eBook
                    )
                )
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = LibraryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // Matches the single registration in onViewCreated, so each view registers and unregisters
        // the receiver exactly once.
        requireContext().unregisterReceiver(downloadReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment, so the view model survives view recreation but not the fragment
        // itself.
        eBookViewModel = ViewModelProvider(this).get(EBookViewModel::class.java)
        ReceiverCompat.registerReceiver(
            requireContext(),
            downloadReceiver,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        )
        eBook = args.eBook
        // Until the receiver sees the file, every tap shows a toast and starts another download
        // request.
        binding.fab.setOnClickListener {
            Toast.makeText(requireContext(), "Downloading...", Toast.LENGTH_SHORT).show()
            eBookViewModel.downloadEBook(eBook)
        }
        val context = requireContext()
        val url = eBook.url
        val remotePDFViewPager = RemotePDFViewPager(context)
        remotePDFViewPager.pdfContext = context
        remotePDFViewPager.downloadListener = this
        // The no-argument Handler binds to the calling thread's looper, which is the main thread
        // because onViewCreated runs there.
        val handler = Handler()
        // Fetches the PDF at the url and reports back to the pager
        remotePDFViewPager.startDownload(DownloadTask(3, handler, remotePDFViewPager), url)
        pager = remotePDFViewPager
        binding.contentLibrary.container.addView(remotePDFViewPager)
        // A fixed id lets the view system save and restore the pager's state under
        // R.id.pdfViewPager when the view is recreated.
        remotePDFViewPager.id = R.id.pdfViewPager
    }

}
