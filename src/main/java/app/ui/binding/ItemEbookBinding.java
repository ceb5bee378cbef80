/*
 * Holds the views of one e-book list item: a cover image and a card with title, subtitle and date
 * texts, under a ConstraintLayout root.
 */
package app.ui.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ItemEbookBinding {
    public final ConstraintLayout root;

    public final ImageView coverImage;

    /**
     * A second ConstraintLayout reference kept apart from root.
     */
    public final ConstraintLayout card;

    public final TextView titleText;

    public final TextView subtitleText;

    public final TextView dateText;

    public ItemEbookBinding(ConstraintLayout root, ImageView coverImage, ConstraintLayout card,
            TextView titleText, TextView subtitleText, TextView dateText) {
        this.root = root;
        this.coverImage = coverImage;
        this.card = card;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.dateText = dateText;
    }
}
