/*
 * Builds the navigation from the speaker list to the player. The class cannot be instantiated, and
 * its companion function returns a NavDirections that pairs the action's id with a Bundle holding
 * the AudioData under "audioInfo". AudioPlayerFragmentArgs.fromBundle reads its argument from that
 * same key.
 */
package com.lanvetro.dhammapiya.ui.audiolist

import android.os.Bundle
import androidx.navigation.NavDirections
import com.lanvetro.dhammapiya.R
import com.lanvetro.dhammapiya.data.model.AudioData

/**
 * SpeakerListsFragment's actions in speaker_lists_graph.
 */
class SpeakerListsFragmentDirections private constructor() {

    /**
     * As a data class, two directions holding equal AudioData are equal.
     */
    private data class ActionSpeakerListsFragmentToPlayerFragment(
        val audioInfo: AudioData
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_speakerListsFragment_to_playerFragment

        /**
         * Each call builds a fresh Bundle, so changes to one result do not reach later calls.
         */
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putParcelable("audioInfo", this.audioInfo)
            return result
        }
    }

    companion object {
        fun actionSpeakerListsFragmentToPlayerFragment(audioInfo: AudioData): NavDirections =
            ActionSpeakerListsFragmentToPlayerFragment(audioInfo)
    }
}
