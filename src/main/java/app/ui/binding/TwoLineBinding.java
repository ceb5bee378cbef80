package app.ui.binding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Stores the root and two text views as given, without checks.
 */
public final class TwoLineBinding {
    public final ConstraintLayout root;

    public final TextView firstText;

    public final TextView secondText;

    public TwoLineBinding(ConstraintLayout root, TextView firstText, TextView secondText) {
        this.root = root;
        this.firstText = firstText;
        this.secondText = secondText;
    }
}
