/*
 * Holds a ConstraintLayout root with an app bar, tab strip, toolbar and ViewPager, all supplied by
 * the caller through the constructor.
 */
package app.ui.binding;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public final class ToolbarPagerLayoutBinding {
    public final ConstraintLayout root;

    public final AppBarLayout appBar;

    public final TabLayout tabs;

    public final Toolbar toolbar;

    public final ViewPager pager;

    public ToolbarPagerLayoutBinding(ConstraintLayout root, AppBarLayout appBar, TabLayout tabs,
            Toolbar toolbar, ViewPager pager) {
        this.root = root;
        this.appBar = appBar;
        this.tabs = tabs;
        this.toolbar = toolbar;
        this.pager = pager;
    }
}
