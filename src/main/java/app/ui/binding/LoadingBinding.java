package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Stores the root, progress bar and container it is given, unchanged.
 */
public final class LoadingBinding {
    public final LinearLayout root;

    public final ProgressBar progressBar;

    public final LinearLayout container;

    public LoadingBinding(LinearLayout root, ProgressBar progressBar, LinearLayout container) {
        this.root = root;
        this.progressBar = progressBar;
        this.container = container;
    }
}
