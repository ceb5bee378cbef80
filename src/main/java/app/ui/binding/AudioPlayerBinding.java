/*
 * Holds direct references to the views of the audio player screen, with the root LinearLayout kept
 * beside its children. inflate builds the layout without a parent and fills every field by id
 * lookup, so callers get all views from one call.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvetro.dhammapiya.R;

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

    /**
     * Inflates activity_audio_player and looks up its views by their ids.
     */
    public static AudioPlayerBinding inflate(LayoutInflater inflater) {
        // With null as the parent, the root's layout attributes are not resolved against any
        // container, and the caller must attach rootView itself; the cast requires the top element
        // to be a LinearLayout.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.activity_audio_player, null, false);
        // None of these lookups is checked, so an id absent from the layout leaves that field null
        // instead of failing here.
        return new AudioPlayerBinding(root,
                root.findViewById(R.id.container),
                root.findViewById(R.id.title_text),
                root.findViewById(R.id.cover_image),
                root.findViewById(R.id.play_button),
                root.findViewById(R.id.position_seek_bar),
                root.findViewById(R.id.duration_text),
                root.findViewById(R.id.volume_seek_bar));
    }
}
