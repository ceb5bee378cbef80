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

    public final TextView speakerName;

    public final TextView mediaName;

    public final PlayerView playerView;

    public TwoLinePlayerBinding(FrameLayout root, TextView speakerName, TextView mediaName,
            PlayerView playerView) {
        this.root = root;
        this.speakerName = speakerName;
        this.mediaName = mediaName;
        this.playerView = playerView;
    }
}
