package com.lanvetro.dhammapiya.ui.audio

import android.view.View

/**
 * Clicks on the player's texts: index 0 (speaker name) plays or pauses, index 1 (media name) skips
 * to the next talk.
 */
class PlaybackClickListener(val fragment: AudioPlayerFragment, val index: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        val player = fragment.player ?: return
        when (index) {
            0 -> player.playWhenReady = !player.playWhenReady
            1 -> if (player.hasNextMediaItem()) player.seekToNextMediaItem()
        }
    }
}
