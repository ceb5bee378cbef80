package app.ui.binding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

/**
 * Holds the root, two text views, a guideline, an image, a relative layout and two further text
 * views. The constructor only stores the references it is given.
 */
public final class ReaderHeaderBinding {
    public final ConstraintLayout root;

    public final TextView titleText;

    public final TextView subtitleText;

    public final Guideline guideline;

    public final ImageView image;

    public final RelativeLayout layout;

    public final TextView textOne;

    public final TextView textTwo;

    public ReaderHeaderBinding(ConstraintLayout root, TextView titleText, TextView subtitleText,
            Guideline guideline, ImageView image, RelativeLayout layout, TextView textOne,
            TextView textTwo) {
        this.root = root;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.guideline = guideline;
        this.image = image;
        this.layout = layout;
        this.textOne = textOne;
        this.textTwo = textTwo;
    }
}
