/*
 * Holds the views of a header block: a ConstraintLayout root with a title row, title and
 * description texts, a close image, two text views named as buttons, and a Guideline.
 */
package app.ui.binding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

public final class ReaderHeaderBinding {
    public final ConstraintLayout root;

    public final TextView btnDirectLink;

    public final TextView btnPlayStore;

    /**
     * A Guideline is an invisible ConstraintLayout helper that other views are constrained
     * against; it draws nothing.
     */
    public final Guideline guideline;

    public final ImageView ivClose;

    public final RelativeLayout rlTitle;

    public final TextView tvDescription;

    public final TextView tvTitle;

    public ReaderHeaderBinding(ConstraintLayout root, TextView btnDirectLink, TextView btnPlayStore,
            Guideline guideline, ImageView ivClose, RelativeLayout rlTitle, TextView tvDescription,
            TextView tvTitle) {
        this.root = root;
        this.btnDirectLink = btnDirectLink;
        this.btnPlayStore = btnPlayStore;
        this.guideline = guideline;
        this.ivClose = ivClose;
        this.rlTitle = rlTitle;
        this.tvDescription = tvDescription;
        this.tvTitle = tvTitle;
    }
}
