/*
 * Builds a tabbed reader screen. onCreateView inflates the layout and verifies the app bar, tab
 * strip and pager before wrapping them in a binding. onViewCreated then sets the pager's adapter
 * and links the tab strip to it. Code that reads binding must run between onCreateView and
 * onDestroyView.
 */
package com.lanvetro.dhammapiya.ui.reader

import readeradapter.ReaderPagerAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.lanvetro.dhammapiya.R
import readerbinding.ReaderTabsBinding
import com.google.android.material.tabs.TabLayoutMediator
import tabconfig.TabConfigurator
import androidx.viewbinding.ViewBindings

class ReadMittaPoteFragment : Fragment() {
    var _binding: ReaderTabsBinding? = null
    /**
     * Non-null access, which fails with NullPointerException once onDestroyView has cleared
     * _binding.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_read_mitta_pote, container, false)
        // Each required view is looked up in turn; the id of the first missing one is reported
        var id = R.id.appBarLayout
        if (ViewBindings.findChildViewById<AppBarLayout>(view, id) != null) {
            id = R.id.tabs
            val tabs = ViewBindings.findChildViewById<TabLayout>(view, id)
            if (tabs != null) {
                id = R.id.viewPager
                val pager = ViewBindings.findChildViewById<ViewPager2>(view, id)
                if (pager != null) {
                    // The cast needs the layout root to be a ConstraintLayout; any other root
                    // throws ClassCastException.
                    _binding = ReaderTabsBinding(view as ConstraintLayout, tabs, pager)
                    return binding.root
                }
            }
        }
        // getResourceName turns the id that failed into its full resource name for the message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = ReaderPagerAdapter(3, 6, this)

        binding.pager.adapter = adapter
        // attach() makes one tab per adapter page and keeps the selected tab and the current page
        // in step. TabConfigurator is called to set up each tab.
        TabLayoutMediator(
            binding.tabs, binding.pager,
            TabConfigurator(this, 12)
        ).attach()
    }
}
