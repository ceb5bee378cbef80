/*
 * Wraps fragment_speaker_lists in typed references to its views. inflate creates the layout and
 * hands its root to bind. bind looks up each required child by id and returns a binding only when
 * all four are found and the root is a LinearLayout; otherwise it throws.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvetro.dhammapiya.R;

/**
 * The views of fragment_speaker_lists: the speaker's image and name above the list of talks.
 */
public final class FragmentSpeakerListsBinding implements ViewBinding {
    /**
     * This holds the inflated root, returned by getRoot. The four public fields are its children.
     */
    private final LinearLayout rootView;

    public final ImageView speakerImage;

    public final TextView speakerName;

    public final RecyclerView recyclerView;

    public final ProgressBar progressBar;

    private FragmentSpeakerListsBinding(LinearLayout rootView, ImageView speakerImage,
            TextView speakerName, RecyclerView recyclerView, ProgressBar progressBar) {
        this.rootView = rootView;
        this.speakerImage = speakerImage;
        this.speakerName = speakerName;
        this.recyclerView = recyclerView;
        this.progressBar = progressBar;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentSpeakerListsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToParent false still applies the parent's layout params. The root
        // is added by hand only on request, and a null parent with attachToParent true fails in
        // addView.
        View root = inflater.inflate(R.layout.fragment_speaker_lists, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws with the resource name of the first required view that is missing.
     */
    public static FragmentSpeakerListsBinding bind(View rootView) {
        // id always holds the id being looked up, so when a lookup fails it names that view. For
        // example, if speaker_name is missing, id is R.id.speaker_name when the chain falls
        // through to the throw.
        int id = R.id.speaker_image;
        ImageView speakerImage = ViewBindings.findChildViewById(rootView, id);
        if (speakerImage != null) {
            id = R.id.speaker_name;
            TextView speakerName = ViewBindings.findChildViewById(rootView, id);
            if (speakerName != null) {
                id = R.id.recycler_view;
                RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
                if (recyclerView != null) {
                    id = R.id.progress_bar;
                    ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
                    if (progressBar != null) {
                        // A root that is not a LinearLayout makes this cast throw
                        // ClassCastException.
                        return new FragmentSpeakerListsBinding((LinearLayout) rootView,
                                speakerImage, speakerName, recyclerView, progressBar);
                    }
                }
            }
        }
        // This is reached only when one of the four lookups returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
