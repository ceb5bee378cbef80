/*
 * Keeps a ConstraintLayout root with its progress bar and RecyclerView; DetailBinding carries an
 * instance of it for its content.
 */
package app.ui.binding;

import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerBinding {
    public final ConstraintLayout root;

    public final ProgressBar progressBar;

    public final RecyclerView recyclerView;

    public RecyclerBinding(ConstraintLayout root, ProgressBar progressBar,
            RecyclerView recyclerView) {
        this.root = root;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
    }
}
