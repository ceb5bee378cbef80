/*
 * Inflates a ConstraintLayout screen with an app bar, floating button, tabs, toolbar and
 * ViewPager, and exposes them as fields. inflate checks every required id before it builds the
 * binding, so a layout that lacks one fails at inflate time with that id's resource name instead
 * of yielding a half-filled object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.lanvetro.dhammapiya.R;

public final class FabToolbarAppBarPagerBinding {
    public final ConstraintLayout root;

    public final AppBarLayout appBar;

    public final FloatingActionButton fab;

    public final TabLayout tabs;

    public final Toolbar toolbar;

    public final ViewPager pager;

    public FabToolbarAppBarPagerBinding(ConstraintLayout root, AppBarLayout appBar,
            FloatingActionButton fab, TabLayout tabs, Toolbar toolbar, ViewPager pager) {
        this.root = root;
        this.appBar = appBar;
        this.fab = fab;
        this.tabs = tabs;
        this.toolbar = toolbar;
        this.pager = pager;
    }

    /**
     * Inflates the reader activity layout and looks up its views, failing on the first one that
     * is missing.
     */
    public static FabToolbarAppBarPagerBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent, so the caller attaches root itself.
        View root = inflater.inflate(R.layout.activity_read_payategyi, null, false);
        // Every id in this array must exist in the layout; adding a field means adding its id here
        // as well.
        int[] ids = {R.id.appBarLayout, R.id.fab, R.id.tabs, R.id.toolbar, R.id.viewPager};
        for (int id : ids) {
            // findViewById searches the whole tree under root, so a view nested at any depth
            // passes the check.
            if (root.findViewById(id) == null) {
                // getResourceName gives the full package:type/entry form of the id, which the
                // message then carries.
                String missingId = root.getResources().getResourceName(id);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // Each view is looked up again after the check; the cast throws ClassCastException if the
        // layout's top element is not a ConstraintLayout.
        return new FabToolbarAppBarPagerBinding((ConstraintLayout) root,
                root.findViewById(R.id.appBarLayout),
                root.findViewById(R.id.fab),
                root.findViewById(R.id.tabs),
                root.findViewById(R.id.toolbar),
                root.findViewById(R.id.viewPager));
    }
}
