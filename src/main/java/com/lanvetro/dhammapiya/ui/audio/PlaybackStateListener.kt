package com.lanvetro.dhammapiya.ui.audio

import android.util.Log
import androidx.media3.common.MediaItem
import androidx.media3.common.Player

/**
 * Follows the fragment's player: the media name shows the talk now playing.
 */
class PlaybackStateListener(val fragment: AudioPlayerFragment) : Player.Listener {

    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
        val player = fragment.player ?: return
        // The fragment keeps in dhammaMedias only the talks the playlist holds, in the same order.
        val media = fragment.audioInfo.dhammaMedias.getOrNull(player.currentMediaItemIndex) ?: return
        fragment.binding?.mediaName?.text = media.name
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        Log.d("AudioPlayerFragment", "playback state $playbackState")
    }
}
