/*
 * Shows a downloaded ebook from app storage. It rebuilds the PDF path from the ebook navigation
 * argument and puts a PdfViewPager into the inflated loading layout's container. It then sets the
 * pager's PdfPagerAdapter and calls onContentLoaded. The view binding exists only between
 * onCreateView and onDestroyView, and onViewCreated relies on it being inflated because it adds
 * the pager to binding.container.
 */
package com.lanvetro.dhammapiya.ui.pdfview

import android.app.Activity
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import com.lanvetro.dhammapiya.data.model.EBooks
import com.lanvetro.dhammapiya.ui.BaseFragment
import app.ui.binding.LoadingBinding
import com.lanvetro.dhammapiya.mylibrary.pdfviewer.PdfViewPager
import com.lanvetro.dhammapiya.mylibrary.pdfviewer.adapter.PdfPagerAdapter
import java.io.File

class PdfLocalViewerFragment : BaseFragment() {

    private lateinit var pdfViewPager: PdfViewPager
    private lateinit var ebook: EBooks

    private var _binding: LoadingBinding? = null
    /**
     * Throws if read outside the view's lifetime, because onDestroyView sets the backing field
     * back to null.
     */
    private val binding get() = _binding!!

    private val args: PdfLocalViewerFragmentArgs by navArgs()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = LoadingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ebook = args.ebook
        // This is the same place the remote viewer records as an offline path,
        // "Dhamma/Ebooks/<id>_<name>.pdf", relative to the app's external files dir.
        val rootDirectory = File(requireContext().getExternalFilesDir("Dhamma"), "Ebooks")
        // Expects the book saved as "<id>_<name>.pdf" under Dhamma/Ebooks in the app's external
        // files dir, e.g. id 7 and name "Sutta" give "7_Sutta.pdf".
        val file = File(rootDirectory, "${ebook.id}_${ebook.name}.pdf")
        val context = requireContext()
        val absolutePath = file.absolutePath
        val viewPager = PdfViewPager(context)
        val offscreenPageLimit = viewPager.offscreenPageLimit
        viewPager.adapter = PdfPagerAdapter(context, absolutePath).apply {
            // The first adapter takes its off-screen size from the new pager's own
            // offscreenPageLimit.
            offScreenSize = offscreenPageLimit
            renderQuality = 2.0f
        }
        pdfViewPager = viewPager
        // The pager is attached to the layout before its adapter is replaced below, so the swap
        // happens on a view that is already on screen.
        binding.container.addView(pdfViewPager)
        val adapterContext = requireContext()
        val pdfPath = file.absolutePath
        if (requireContext() is Activity) {
            val metrics = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
        }
        // Replaces the first adapter with one that keeps a single page off screen
        pdfViewPager.adapter = PdfPagerAdapter(adapterContext, pdfPath).apply {
            offScreenSize = 1
            renderQuality = 2.0f
        }
        // onContentLoaded, inherited from BaseFragment, runs only after the final adapter is in
        // place.
        onContentLoaded()
    }
}
