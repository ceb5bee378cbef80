/*
 * Shows tabbed reader pages. onCreateView inflates the layout, checks that the app bar, tab strip
 * and pager exist, and keeps them in a binding. onViewCreated then gives the pager its adapter and
 * ties the tabs to it. The binding is valid only from onCreateView until onDestroyView.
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

class ReadGontawKuncharFragment : Fragment() {
    var _binding: ReaderTabsBinding? = null
    /**
     * Throws NullPointerException when read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_read_gontaw_kunchar, container, false)
        // Each required view is looked up in turn; the id of the first missing one is reported
        var id = R.id.appBarLayout
        if (ViewBindings.findChildViewById<AppBarLayout>(view, id) != null) {
            id = R.id.tabs
            val tabs = ViewBindings.findChildViewById<TabLayout>(view, id)
            if (tabs != null) {
                id = R.id.viewPager
                val pager = ViewBindings.findChildViewById<ViewPager2>(view, id)
                if (pager != null) {
                    _binding = ReaderTabsBinding(view as ConstraintLayout, tabs, pager)
                    return binding.root
                }
            }
        }
        // id still names the lookup that failed, e.g. R.id.tabs when the app bar was found but the
        // tab strip was not.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the old views be collected while this fragment instance may be
        // kept.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = ReaderPagerAdapter(1, 3, this)

        // The pager must have its adapter before attach(), which throws IllegalStateException
        // otherwise.
        binding.pager.adapter = adapter
        TabLayoutMediator(
            binding.tabs, binding.pager,
            TabConfigurator(this, 11)
        ).attach()
    }
}
