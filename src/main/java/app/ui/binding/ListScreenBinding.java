/*
 * Holds a FrameLayout, a progress bar and a RecyclerView as one unit, all supplied by the caller.
 */
package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

public final class ListScreenBinding {
    public final FrameLayout frame;

    public final ProgressBar progressBar;

    public final RecyclerView recyclerView;

    public ListScreenBinding(FrameLayout frame, ProgressBar progressBar,
            RecyclerView recyclerView) {
        this.frame = frame;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
    }
}
