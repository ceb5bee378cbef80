/*
 * Wraps only the ConstraintLayout root of a layout; no child views are kept.
 */
package app.ui.binding;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class PlaceholderBinding {
    public final ConstraintLayout root;

    public PlaceholderBinding(ConstraintLayout root) {
        this.root = root;
    }
}
