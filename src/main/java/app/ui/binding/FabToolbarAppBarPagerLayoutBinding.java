/*
 * Holds the same six views as the reader pager binding (a ConstraintLayout root, app bar, floating
 * button, tabs, toolbar and ViewPager), but it is filled only through its constructor, with no
 * inflate step.
 */
package app.ui.binding;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public final class FabToolbarAppBarPagerLayoutBinding {
    /**
     * Root of the bound layout; the constructor takes the other five views as given and checks
     * none of them.
     */
    public final ConstraintLayout root;

    public final AppBarLayout appBar;

    public final FloatingActionButton fab;

    public final TabLayout tabs;

    public final Toolbar toolbar;

    public final ViewPager pager;

    public FabToolbarAppBarPagerLayoutBinding(ConstraintLayout root, AppBarLayout appBar,
            FloatingActionButton fab, TabLayout tabs, Toolbar toolbar, ViewPager pager) {
        this.root = root;
        this.appBar = appBar;
        this.fab = fab;
        this.tabs = tabs;
        this.toolbar = toolbar;
        this.pager = pager;
    }
}
