/*
 * Groups a root FrameLayout with its progress bar and RecyclerView, filled through the constructor
 * only.
 */
package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

public final class ListLoadingBinding {
    public final FrameLayout rootFrame;

    public final ProgressBar progressBar;

    public final RecyclerView recyclerView;

    public ListLoadingBinding(FrameLayout rootFrame, ProgressBar progressBar,
            RecyclerView recyclerView) {
        this.rootFrame = rootFrame;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
    }
}
