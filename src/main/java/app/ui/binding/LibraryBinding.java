package app.ui.binding;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * The included content's views are reached through contentLibrary, not through fields on this
 * class.
 */
public final class LibraryBinding {
    public final CoordinatorLayout root;

    public final LoadingBinding contentLibrary;

    public final FloatingActionButton fab;

    public LibraryBinding(CoordinatorLayout root, LoadingBinding contentLibrary,
            FloatingActionButton fab) {
        this.root = root;
        this.contentLibrary = contentLibrary;
        this.fab = fab;
    }
}
