/*
 * Groups the views of a detail screen: a CoordinatorLayout root with an app bar, toolbar, title
 * text and image, plus a frame and a nested binding for the list content. Callers reach the list
 * and its progress bar through content.
 */
package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public final class DetailBinding {
    public final CoordinatorLayout root;

    public final AppBarLayout appBar;

    public final FrameLayout frame;

    /**
     * Binding of an included layout, so its progress bar and RecyclerView are reached through this
     * field and not directly.
     */
    public final RecyclerBinding content;

    public final ImageView image;

    public final Toolbar toolbar;

    public final TextView titleText;

    public DetailBinding(CoordinatorLayout root, AppBarLayout appBar, FrameLayout frame,
            RecyclerBinding content, ImageView image, Toolbar toolbar, TextView titleText) {
        this.root = root;
        this.appBar = appBar;
        this.frame = frame;
        this.content = content;
        this.image = image;
        this.toolbar = toolbar;
        this.titleText = titleText;
    }
}
