/*
 * Shows the raw text ahnatta_latkana_thout in payateGyiText of a ReadDhammaTextBinding layout. The
 * layout is inflated in onCreateView and filled in onViewCreated, so the file is read again every
 * time the view is recreated.
 */
package app.text.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ui.binding.ReadDhammaTextBinding
import com.lanvetro.dhammapiya.R

class AhnattaLatkanaThoutFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; the !! uses below assume a live view.
     */
    var binding: ReadDhammaTextBinding? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ReadDhammaTextBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    // Releases the binding
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The whole file is decoded as UTF-8 into one string on the calling thread, and use closes
        // the stream even if reading throws.
        val ahnattaLatkana = resources.openRawResource(R.raw.ahnatta_latkana_thout)
            .bufferedReader().use { it.readText() }
        binding!!.payateGyiText.setText(ahnattaLatkana)
    }
}
