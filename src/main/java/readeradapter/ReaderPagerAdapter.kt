/*
 * Supplies the text pages of one reader to a ViewPager2. reader selects a group of texts and count
 * limits how many pages the pager asks for. createFragment branches on reader first and then on
 * position, and each inner else catches every position past the listed ones. Some pages are
 * dedicated fragment classes, while others are ReaderTextFragment loaded from a raw resource.
 */
package readeradapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.core.ui.screens.text.fragments.PayateNidanFragment
import app.core.ui.screens.text.fragments.PayateWattaFragment
import app.core.ui.screens.text.fragments.PayateYadanaFragment
import app.shared.core.ui.text.fragments.PahtanAkyinFragment
import app.text.fragments.AmyaWaiTextFragment
import app.text.fragments.DayanaPayateFragment
import app.text.fragments.GontawBuyarFragment
import app.text.fragments.PahtanArkyalFragment
import app.text.fragments.PayateAtarnartiyaFragment
import app.text.fragments.PayateBawzinFragment
import app.text.fragments.PayateDazatgaFragment
import app.text.fragments.PayateIngulimarlaFragment
import app.text.fragments.PayateKhandaFragment
import app.text.fragments.PayateMingalaFragment
import app.text.fragments.PayateMoryaFragment
import app.text.fragments.PayateMyittaFragment
import app.text.fragments.PayatePobbanaFragment
import app.text.fragments.ReaderTextFragment
import com.lanvetro.dhammapiya.R

/**
 * The text pages of one reader: `reader` picks the reader's texts, `count` how many of them the
 * pager shows, in order.
 */
class ReaderPagerAdapter(private val count: Int, private val reader: Int, fragment: Fragment) :
    FragmentStateAdapter(fragment) {

    /**
     * The pager asks only for positions 0 to count−1. A count larger than the reader's list
     * repeats that list's last page.
     */
    override fun getItemCount(): Int = count

    /**
     * For example, reader 0 at position 3 gives PayateMyittaFragment, while position 11 or any
     * higher position gives PayatePobbanaFragment.
     */
    override fun createFragment(position: Int): Fragment = when (reader) {
        // Payategyi: the twelve parittas, in ReadPayategyiActivity's order
        0 -> when (position) {
            0 -> PayateNidanFragment()
            1 -> PayateMingalaFragment()
            2 -> PayateYadanaFragment()
            3 -> PayateMyittaFragment()
            4 -> PayateKhandaFragment()
            5 -> PayateMoryaFragment()
            6 -> PayateWattaFragment()
            7 -> PayateDazatgaFragment()
            8 -> PayateAtarnartiyaFragment()
            9 -> PayateIngulimarlaFragment()
            10 -> PayateBawzinFragment()
            else -> PayatePobbanaFragment()
        }
        // Pahtan
        1 -> if (position == 0) PahtanAkyinFragment() else PahtanArkyalFragment()
        // Gontaw: the Buddha's, then the two the sayadaws wrote
        2 -> when (position) {
            0 -> GontawBuyarFragment()
            // Positions 1 and 2 load plain texts by raw resource id instead of using a dedicated
            // fragment.
            1 -> ReaderTextFragment.newInstance(R.raw.gontaw_sayadaw_1)
            else -> ReaderTextFragment.newInstance(R.raw.gontaw_sayadaw_2)
        }
        // Readers 3 and 4 ignore position, so every page shows the same text.
        3 -> ReaderTextFragment.newInstance(R.raw.gontaw_kunchar)
        4 -> DayanaPayateFragment()
        // Dhamma Setkyar: Catusasana, the first sutta, Vannana Dhamma
        5 -> ReaderTextFragment.newInstance(
            when (position) {
                0 -> R.raw.dhamma_setkyar_catusasana
                1 -> R.raw.dhamma_setkyar_thout
                else -> R.raw.dhamma_setkyar_vannana
            }
        )
        // For reader 6, positions 0, 1 and 2 load the three mitta_pote texts. Readers above 6, or
        // below 0, get AmyaWaiTextFragment.
        6 -> ReaderTextFragment.newInstance(
            when (position) {
                0 -> R.raw.mitta_pote_1
                1 -> R.raw.mitta_pote_2
                else -> R.raw.mitta_pote_3
            }
        )
        else -> AmyaWaiTextFragment()
    }
}
