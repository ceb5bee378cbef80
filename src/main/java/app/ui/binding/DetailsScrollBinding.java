/*
 * Holds the views of a scrolling details page: a NestedScrollView root, an image, a LinearLayout
 * container and six text views for title, author, date, size, pages and description.
 */
package app.ui.binding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

public final class DetailsScrollBinding {
    /**
     * The scroll view is the root, so this is the view a caller attaches to the screen.
     */
    public final NestedScrollView scrollView;

    public final ImageView image;

    public final LinearLayout container;

    public final TextView titleText;

    public final TextView authorText;

    public final TextView dateText;

    public final TextView sizeText;

    public final TextView pagesText;

    public final TextView descriptionText;

    public DetailsScrollBinding(NestedScrollView scrollView, ImageView image,
            LinearLayout container, TextView titleText, TextView authorText, TextView dateText,
            TextView sizeText, TextView pagesText, TextView descriptionText) {
        this.scrollView = scrollView;
        this.image = image;
        this.container = container;
        this.titleText = titleText;
        this.authorText = authorText;
        this.dateText = dateText;
        this.sizeText = sizeText;
        this.pagesText = pagesText;
        this.descriptionText = descriptionText;
    }
}
