/*
 * Carries one AudioData between screens in a Bundle under the key "audioInfo". toBundle writes it
 * as a Parcelable, and fromBundle reads it back, throwing when the key is absent or holds null.
 */
package com.lanvetro.dhammapiya.ui.audio

import android.os.Bundle
import androidx.navigation.NavArgs
import com.lanvetro.dhammapiya.data.model.AudioData

/**
 * AudioPlayerFragment's arguments: the speaker, its talks and the tapped position, under "audioInfo".
 */
data class AudioPlayerFragmentArgs(val audioInfo: AudioData) : NavArgs {

    fun toBundle(): Bundle {
        val result = Bundle()
        result.putParcelable("audioInfo", audioInfo)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AudioPlayerFragmentArgs {
            // The class loader has to be set before reading, so that getParcelable can create
            // AudioData from the parcel.
            bundle.setClassLoader(AudioPlayerFragmentArgs::class.java.classLoader)
            // A bundle without the key throws here. A bundle whose "audioInfo" is explicitly null
            // gets past this check and fails on the next statement.
            if (!bundle.containsKey("audioInfo")) {
                throw IllegalArgumentException("Required argument \"audioInfo\" is missing and does not have an android:defaultValue")
            }
            // getParcelable returns null both for a null value and for a value of another type,
            // and each of these ends in the second IllegalArgumentException.
            val audioInfo = bundle.getParcelable<AudioData>("audioInfo")
                ?: throw IllegalArgumentException("Argument \"audioInfo\" is marked as non-null but was passed a null value.")
            return AudioPlayerFragmentArgs(audioInfo)
        }
    }
}
