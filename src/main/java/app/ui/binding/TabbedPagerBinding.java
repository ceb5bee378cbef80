/*
 * Groups an app bar, a tab strip and a ViewPager under a ConstraintLayout root, with no floating
 * button or toolbar.
 */
package app.ui.binding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public final class TabbedPagerBinding {
    public final ConstraintLayout root;

    public final AppBarLayout appBar;

    public final TabLayout tabs;

    public final ViewPager pager;

    public TabbedPagerBinding(ConstraintLayout root, AppBarLayout appBar, TabLayout tabs,
            ViewPager pager) {
        this.root = root;
        this.appBar = appBar;
        this.tabs = tabs;
        this.pager = pager;
    }
}
