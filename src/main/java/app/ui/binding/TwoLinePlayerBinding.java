package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;

/**
 * Holds the root, two text views and a player view. The constructor stores them as given and does
 * no lookup or null check.
 */
public final class TwoLinePlayerBinding {
    public final FrameLayout root;

    public final TextView firstText;

    public final TextView secondText;

    public final PlayerView playerView;

    public TwoLinePlayerBinding(FrameLayout root, TextView firstText, TextView secondText,
            PlayerView playerView) {
        this.root = root;
        this.firstText = firstText;
        this.secondText = secondText;
        this.playerView = playerView;
    }
}
