package com.lanvetro.dhammapiya.ui.audiolist

import androidx.appcompat.app.AppCompatActivity
import com.lanvetro.dhammapiya.ui.BaseFragment

/**
 * Base of the audio list screens, which show their title in the host activity's toolbar.
 */
open class BaseAudioListFragment : BaseFragment() {

    /**
     * Does nothing when the host has no action bar.
     */
    fun setToolbarTitle(title: String) {
        (activity as? AppCompatActivity)?.supportActionBar?.title = title
    }
}
