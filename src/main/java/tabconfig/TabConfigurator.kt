package tabconfig

import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Tab titles of the readers that name their tabs by number: 11 Gontaw Kunchar, 12 Mitta Pote,
 * 13 Pahtan, 14 Payategyi (the titles ReadPahtannActivity and ReadPayategyiActivity give). The
 * fragment is the reader whose tabs these are.
 */
class TabConfigurator(fragment: Fragment, private val reader: Int) :
    TabLayoutMediator.TabConfigurationStrategy {

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.text = when (reader) {
            11 -> "Gontaw Kunchar"
            12 -> "Mitta Pote ${position + 1}"
            13 -> pahtanTitles[position]
            else -> payategyiTitles[position]
        }
    }

    private val pahtanTitles = arrayOf("ပဋ္ဌာန်းအကျဉ်း", "ပဋ္ဌာန်းအကျယ်")

    private val payategyiTitles = arrayOf(
        "ပရိတ်နိဒါန်း", "မင်္ဂလသုတ်", "ရတနသုတ်", "မေတ္တာသုတ်", "ခန္ဓသုတ်", "မောရသုတ်",
        "ဝဋ္ဋသုတ်", "ဓဇဂ္ဂသုတ်", "အာဋာနာဋိယသုတ်", "အင်္ဂုလိမာလသုတ်", "ဗောဇ္ဈင်္ဂသုတ်", "ပုဗ္ဗဏှသုတ်"
    )
}
