/*
 * Fills a ViewPager from a ReaderPagerAdapter built with the values 1 and 7 and this fragment,
 * then links the tab strip to it with TabLayoutMediator. Position 0 gets one fixed Myanmar title
 * and every later position gets the other. The binding exists only between onCreateView and
 * onDestroyView.
 */
package com.lanvetro.dhammapiya.ui.reader

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import readeradapter.ReaderPagerAdapter
import readerbinding.ReaderTabsBinding
import com.google.android.material.tabs.TabLayoutMediator

class ReadAmyawaiFragment: Fragment() {
    private var _binding: ReaderTabsBinding? = null
    val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ReaderTabsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = ReaderPagerAdapter(1, 7, this)
        binding.pager.adapter = adapter
        TabLayoutMediator(binding.tabs, binding.pager) { tab, position ->
            tab.text = if (position == 0) "ဘုရားရှင်ဟောကြားထားသော တရားတော်" else "ဆရာတော်အမိန့်တော်"
        }.attach()
    }
}
