/*
 * Supplies ViewPager pages from two parallel lists that addFragment fills together, so each
 * fragment and its tab title share one index.
 */
package app.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TabPagerAdapter(suppFragmentManager: FragmentManager) :
    FragmentPagerAdapter(suppFragmentManager) {
    private val fragments: ArrayList<Fragment> = ArrayList<Fragment>()
    private val titles: ArrayList<String> = ArrayList<String>()

    /**
     * Pages appear in call order; adding after the pager is attached needs notifyDataSetChanged,
     * since getCount reads the size live.
     */
    fun addFragment(fragment: Fragment, title: String) {
        fragments.add(fragment)
        titles.add(title)
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }
}
