/*
 * Holds a DrawerLayout root, the binding of its included toolbar content, a navigation view and a
 * second DrawerLayout reference kept in a field of its own.
 */
package app.ui.binding;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

public final class NavigationDrawerBinding {
    public final DrawerLayout rootDrawer;

    /**
     * Nested binding, so the toolbar and frame are reached through contentMain.
     */
    public final ToolbarContainerBinding contentMain;

    public final DrawerLayout drawer;

    public final NavigationView navigationView;

    public NavigationDrawerBinding(DrawerLayout rootDrawer, ToolbarContainerBinding contentMain,
            DrawerLayout drawer, NavigationView navigationView) {
        this.rootDrawer = rootDrawer;
        this.contentMain = contentMain;
        this.drawer = drawer;
        this.navigationView = navigationView;
    }
}
