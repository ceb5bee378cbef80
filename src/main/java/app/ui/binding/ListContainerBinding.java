/*
 * Keeps a FrameLayout together with a progress bar and a RecyclerView, so callers reach the
 * loading indicator and the list through one object.
 */
package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

public final class ListContainerBinding {
    public final FrameLayout frame;

    public final ProgressBar progressBar;

    public final RecyclerView recyclerView;

    public ListContainerBinding(FrameLayout frame, ProgressBar progressBar,
            RecyclerView recyclerView) {
        this.frame = frame;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
    }
}
