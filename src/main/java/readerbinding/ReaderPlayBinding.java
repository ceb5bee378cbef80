/*
 * Holds the views of the reader_play layout and builds them in one step. inflate creates the tree
 * unattached and adds it to the parent only when asked. It then checks that every required ID is
 * present and passes the found views to the constructor, so callers read the public final fields
 * instead of looking the views up again.
 */
package readerbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.lanvetro.dhammapiya.R;

/**
 * Views of reader_play: ReaderTabsBinding's views plus the play/download button. The app bar is
 * required in the layout but not kept.
 */
public final class ReaderPlayBinding {
    public final ConstraintLayout root;

    public final FloatingActionButton playButton;

    public final TabLayout tabs;

    public final ViewPager2 pager;

    public ReaderPlayBinding(ConstraintLayout root, FloatingActionButton playButton,
            TabLayout tabs, ViewPager2 pager) {
        this.root = root;
        this.playButton = playButton;
        this.tabs = tabs;
        this.pager = pager;
    }

    public static ReaderPlayBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing the parent with attach false lets the parent supply layout parameters, while the
        // call still returns reader_play's own root, which the ID checks and the cast below need.
        View root = inflater.inflate(R.layout.reader_play, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        int[] ids = {R.id.appBarLayout, R.id.playButton, R.id.tabs, R.id.viewPager};
        for (int id : ids) {
            if (root.findViewById(id) == null) {
                String missingId = root.getResources().getResourceName(id);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // A layout whose top view is not a ConstraintLayout fails here with a ClassCastException.
        return new ReaderPlayBinding((ConstraintLayout) root,
                root.findViewById(R.id.playButton),
                root.findViewById(R.id.tabs),
                root.findViewById(R.id.viewPager));
    }
}
