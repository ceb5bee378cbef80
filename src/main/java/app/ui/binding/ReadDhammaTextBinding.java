/*
 * Inflates a ScrollView holding a single text view and exposes both. inflate checks the text view
 * by id and throws with its resource name if the layout lacks it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvetro.dhammapiya.R;

public final class ReadDhammaTextBinding {
    public final ScrollView rootView;

    public final TextView payateGyiText;

    public ReadDhammaTextBinding(ScrollView rootView, TextView payateGyiText) {
        this.rootView = rootView;
        this.payateGyiText = payateGyiText;
    }

    /**
     * Returns the ScrollView, the view a caller attaches or hands on as the content.
     */
    public ScrollView getRoot() {
        return rootView;
    }

    public static ReadDhammaTextBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_read_dhamma_text, parent, false);
        // Attached by hand after inflating with attach false, so the returned root is the layout's
        // ScrollView and not parent.
        if (attachToParent) {
            parent.addView(root);
        }
        TextView payateGyiText = root.findViewById(R.id.tvPayateGyi);
        if (payateGyiText == null) {
            String missingId = root.getResources().getResourceName(R.id.tvPayateGyi);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast requires the layout's top element to be a ScrollView.
        return new ReadDhammaTextBinding((ScrollView) root, payateGyiText);
    }
}
