/*
 * Holds a CoordinatorLayout root with a frame and a toolbar; it is nested inside
 * NavigationDrawerBinding as its content.
 */
package app.ui.binding;

import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class ToolbarContainerBinding {
    public final CoordinatorLayout root;

    public final FrameLayout frame;

    public final Toolbar toolbar;

    public ToolbarContainerBinding(CoordinatorLayout root, FrameLayout frame,
            ConstraintRootBinding constraintRoot, Toolbar toolbar) {
        this.root = root;
        this.frame = frame;
        this.toolbar = toolbar;
    }
}
