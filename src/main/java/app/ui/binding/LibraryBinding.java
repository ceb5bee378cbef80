/*
 * Inflates a CoordinatorLayout screen made of an included loading block and a floating button.
 * inflate checks each required view in turn and throws with the resource name of the first one
 * missing. The included block is then bound by LoadingBinding.bind, which runs its own checks.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanvetro.dhammapiya.R;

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

    public static LibraryBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so that root is the layout's own top view.
        View root = inflater.inflate(R.layout.fragment_pdf_remote_viewer, parent, false);
        // Attaching happens before the lookups, so a failed lookup still leaves the view added to
        // parent.
        if (attachToParent) {
            parent.addView(root);
        }
        // missingId always holds the id being checked, so the throw below names the first view not
        // found; if both are absent it names contentLibrary.
        int missingId = R.id.contentLibrary;
        View contentLibrary = root.findViewById(missingId);
        if (contentLibrary != null) {
            missingId = R.id.fab;
            FloatingActionButton fab = root.findViewById(missingId);
            if (fab != null) {
                // The cast requires the layout's top element to be a CoordinatorLayout.
                return new LibraryBinding((CoordinatorLayout) root, LoadingBinding.bind(contentLibrary),
                        fab);
            }
        }
        String missingName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
