package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvetro.dhammapiya.mylibrary.circleimageview.CircleImageView;

/**
 * Holds the root, progress bar, frame, avatar, badge, container and three text views. The
 * constructor stores them as given and does no lookup or null check.
 */
public final class ProfileBinding {
    public final ConstraintLayout root;

    public final ProgressBar progressBar;

    public final FrameLayout frame;

    public final CircleImageView avatar;

    public final ImageView badge;

    public final LinearLayout container;

    public final TextView nameText;

    public final TextView emailText;

    public final TextView infoText;

    public ProfileBinding(ConstraintLayout root, ProgressBar progressBar, FrameLayout frame,
            CircleImageView avatar, ImageView badge, LinearLayout container, TextView nameText,
            TextView emailText, TextView infoText) {
        this.root = root;
        this.progressBar = progressBar;
        this.frame = frame;
        this.avatar = avatar;
        this.badge = badge;
        this.container = container;
        this.nameText = nameText;
        this.emailText = emailText;
        this.infoText = infoText;
    }
}
