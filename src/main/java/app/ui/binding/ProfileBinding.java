/*
 * Binds the views of an included player content block from a view that is already inflated. bind
 * finds the progress bar, banner frame, circular image, player image, container and three text
 * views by id under the given view and casts that view to ConstraintLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvetro.dhammapiya.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ProfileBinding {
    public final ConstraintLayout root;

    public final ProgressBar audioProgressbar;

    public final FrameLayout bannerContainer;

    /**
     * CircleImageView from the circleimageview library draws its image cropped to a circle.
     */
    public final CircleImageView ivImage;

    public final ImageView ivPlayer;

    public final LinearLayout container;

    public final TextView tvSayardawName;

    public final TextView tvDhammaTitle;

    public final TextView tvInstruction;

    public ProfileBinding(ConstraintLayout root, ProgressBar audioProgressbar,
            FrameLayout bannerContainer, CircleImageView ivImage, ImageView ivPlayer,
            LinearLayout container, TextView tvSayardawName, TextView tvDhammaTitle,
            TextView tvInstruction) {
        this.root = root;
        this.audioProgressbar = audioProgressbar;
        this.bannerContainer = bannerContainer;
        this.ivImage = ivImage;
        this.ivPlayer = ivPlayer;
        this.container = container;
        this.tvSayardawName = tvSayardawName;
        this.tvDhammaTitle = tvDhammaTitle;
        this.tvInstruction = tvInstruction;
    }

    /**
     * Looks up the views of an included content_mp3_player by their ids.
     */
    public static ProfileBinding bind(View view) {
        // No lookup is checked, so a missing id leaves that field null; the cast throws
        // ClassCastException if view is not a ConstraintLayout.
        return new ProfileBinding((ConstraintLayout) view,
                view.findViewById(R.id.audio_progressbar),
                view.findViewById(R.id.banner_container),
                view.findViewById(R.id.iv_image),
                view.findViewById(R.id.iv_player),
                view.findViewById(R.id.container),
                view.findViewById(R.id.tv_sayardaw_name),
                view.findViewById(R.id.tv_dhamma_title),
                view.findViewById(R.id.tv_instruction));
    }
}
