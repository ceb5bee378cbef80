package app.ui.binding;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Holds the views of one layout. The constructor only stores the references it is given and does
 * no lookup or null check.
 */
public final class AudioPlayerBinding {
    public final LinearLayout rootView;

    public final FrameLayout container;

    public final TextView titleText;

    public final ImageView coverImage;

    public final Button playButton;

    public final SeekBar positionSeekBar;

    public final TextView durationText;

    public final SeekBar volumeSeekBar;

    public AudioPlayerBinding(LinearLayout rootView, FrameLayout container, TextView titleText,
            ImageView coverImage, Button playButton, SeekBar positionSeekBar,
            TextView durationText, SeekBar volumeSeekBar) {
        this.rootView = rootView;
        this.container = container;
        this.titleText = titleText;
        this.coverImage = coverImage;
        this.playButton = playButton;
        this.positionSeekBar = positionSeekBar;
        this.durationText = durationText;
        this.volumeSeekBar = volumeSeekBar;
    }
}
