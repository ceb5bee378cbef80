package app.ui.binding;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * The included content's views are reached through contentHome, not through fields on this class.
 */
public final class HomeBinding {
    public final CoordinatorLayout root;

    public final ProfileBinding contentHome;

    public final FloatingActionButton fab;

    public HomeBinding(CoordinatorLayout root, ProfileBinding contentHome,
            FloatingActionButton fab) {
        this.root = root;
        this.contentHome = contentHome;
        this.fab = fab;
    }
}
