package com.lanvetro.dhammapiya.ui

import androidx.fragment.app.Fragment

/**
 * Base of the app's content fragments. onContentLoaded runs once a fragment has put its content on
 * screen; a subclass that waits for something overrides it.
 */
open class BaseFragment : Fragment() {

    open fun onContentLoaded() {
    }
}
