/*
 * Binds a CoordinatorLayout screen holding a floating button and an included content block.
 * inflate hands the included view to ProfileBinding.bind, so the content's own views are reached
 * through contentHome and not through this class.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanvetro.dhammapiya.R;

public final class HomeBinding {
    public final CoordinatorLayout root;

    public final ProfileBinding contentHome;

    public final FloatingActionButton fab;

    public HomeBinding(CoordinatorLayout root, ProfileBinding contentHome,
            FloatingActionButton fab) {
        this.root = root;
        this.contentHome = contentHome;
        this.fab = fab;
    }

    /**
     * Inflates activity_mp3_player; its included content is bound through ProfileBinding.
     */
    public static HomeBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent; the cast requires the layout's top element to be a
        // CoordinatorLayout.
        View root = inflater.inflate(R.layout.activity_mp3_player, null, false);
        return new HomeBinding((CoordinatorLayout) root,
                ProfileBinding.bind(root.findViewById(R.id.content_home)),
                root.findViewById(R.id.fab));
    }
}
