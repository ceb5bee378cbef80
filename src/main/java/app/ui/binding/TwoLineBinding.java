/*
 * Holds a ConstraintLayout root with two text views, one named as a donation button and one for a
 * description.
 */
package app.ui.binding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class TwoLineBinding {
    public final ConstraintLayout root;

    public final TextView btnDonation;

    public final TextView tvDescription;

    public TwoLineBinding(ConstraintLayout root, TextView btnDonation, TextView tvDescription) {
        this.root = root;
        this.btnDonation = btnDonation;
        this.tvDescription = tvDescription;
    }
}
