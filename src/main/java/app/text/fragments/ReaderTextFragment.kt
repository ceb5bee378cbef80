/*
 * Flow: newInstance puts a raw resource id in the arguments, onCreateView inflates the binding,
 * onViewCreated reads that resource whole into payateGyiText, and onDestroyView drops the binding.
 */
package app.text.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ui.binding.ReadDhammaTextBinding

/**
 * A reader page whose text has no fragment of its own: it reads the raw text named in its
 * arguments.
 */
class ReaderTextFragment : Fragment() {
    /**
     * Non-null only from onCreateView to onDestroyView; the !! in onViewCreated relies on that
     * window.
     */
    var binding: ReadDhammaTextBinding? = null

    companion object {
        private const val ARG_RAW_ID = "rawId"

        fun newInstance(rawId: Int) = ReaderTextFragment().apply {
            arguments = Bundle().apply { putInt(ARG_RAW_ID, rawId) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ReadDhammaTextBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireArguments throws when no argument bundle was set, as with the bare constructor
        // instead of newInstance.
        val text = resources.openRawResource(requireArguments().getInt(ARG_RAW_ID))
            .bufferedReader().use { it.readText() }
        binding!!.payateGyiText.setText(text)
    }
}
