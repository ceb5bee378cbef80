/*
 * Holds a ConstraintLayout root with an app bar, floating button, tab strip and ViewPager, and no
 * toolbar. Every reference comes in through the constructor.
 */
package app.ui.binding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public final class TabbedFabPagerBinding {
    public final ConstraintLayout root;

    public final AppBarLayout appBar;

    public final FloatingActionButton fab;

    public final TabLayout tabs;

    public final ViewPager pager;

    public TabbedFabPagerBinding(ConstraintLayout root, AppBarLayout appBar,
            FloatingActionButton fab, TabLayout tabs, ViewPager pager) {
        this.root = root;
        this.appBar = appBar;
        this.fab = fab;
        this.tabs = tabs;
        this.pager = pager;
    }
}
