/*
 * Binds a LinearLayout with a progress bar and an inner container, either by inflating its own
 * layout or by wrapping a view that is already inflated. inflate ends in bind, so both paths run
 * the same null checks and fail on the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lanvetro.dhammapiya.R;

public final class LoadingBinding {
    public final LinearLayout root;

    public final ProgressBar progressBar;

    public final LinearLayout container;

    public LoadingBinding(LinearLayout root, ProgressBar progressBar, LinearLayout container) {
        this.root = root;
        this.progressBar = progressBar;
        this.container = container;
    }

    public static LoadingBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so that root is the layout's own top view.
        View root = inflater.inflate(R.layout.fragment_pdf_local_viewer, parent, false);
        // When requested, attaching is done by hand after inflation, so the layout params built
        // from parent still apply.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Views of fragment_pdf_local_viewer, also included in fragment_pdf_remote_viewer.
     */
    public static LoadingBinding bind(View root) {
        // progressBar is checked first, so if both views are absent the exception names
        // progressBar.
        int missingId = R.id.progressBar;
        ProgressBar progressBar = root.findViewById(missingId);
        if (progressBar != null) {
            missingId = R.id.container;
            LinearLayout container = root.findViewById(missingId);
            if (container != null) {
                // The cast requires the passed view itself to be a LinearLayout; a caller passing
                // an included view must meet the same rule.
                return new LoadingBinding((LinearLayout) root, progressBar, container);
            }
        }
        String missingName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
