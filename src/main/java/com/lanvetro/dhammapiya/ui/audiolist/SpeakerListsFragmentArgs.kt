/*
 * Carries one DhammaSpeaker in a Bundle under the key "dhammaSpeaker". toBundle chooses how to
 * write it by checking at runtime which interface the class implements. fromBundle reads it back,
 * throwing when the key, the value or a supported interface is missing.
 */
package com.lanvetro.dhammapiya.ui.audiolist

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.lanvetro.dhammapiya.data.model.DhammaSpeaker
import java.io.Serializable

/**
 * SpeakerListsFragment's argument in speaker_lists_graph, under the key "dhammaSpeaker".
 */
data class SpeakerListsFragmentArgs(
    val dhammaSpeaker: DhammaSpeaker
) : NavArgs {

    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is tested first, so a class that implements both interfaces is stored as a
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(DhammaSpeaker::class.java)) {
            result.putParcelable("dhammaSpeaker", this.dhammaSpeaker)
        } else if (Serializable::class.java.isAssignableFrom(DhammaSpeaker::class.java)) {
            result.putSerializable("dhammaSpeaker", this.dhammaSpeaker)
        } else {
            // A DhammaSpeaker that implements neither interface makes every call to toBundle
            // throw, before anything is written.
            throw UnsupportedOperationException(DhammaSpeaker::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SpeakerListsFragmentArgs {
            // The class loader is set before reading, so the stored Parcelable or Serializable can
            // be turned back into a DhammaSpeaker.
            bundle.setClassLoader(SpeakerListsFragmentArgs::class.java.classLoader)
            // A missing key throws here. A key that is present with a null value passes and is
            // caught further down.
            if (!bundle.containsKey("dhammaSpeaker")) {
                throw IllegalArgumentException("Required argument \"dhammaSpeaker\" is missing and does not have an android:defaultValue")
            }
            val __dhammaSpeaker: DhammaSpeaker?
            if (Parcelable::class.java.isAssignableFrom(DhammaSpeaker::class.java) ||
                Serializable::class.java.isAssignableFrom(DhammaSpeaker::class.java)) {
                // Bundle.get returns the value however it was stored, so one cast serves both
                // kinds. A value of another type makes the cast throw ClassCastException.
                __dhammaSpeaker = bundle.get("dhammaSpeaker") as DhammaSpeaker?
            } else {
                throw UnsupportedOperationException(DhammaSpeaker::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            // For example, a bundle holding "dhammaSpeaker" mapped to null reaches this point and
            // throws IllegalArgumentException.
            if (__dhammaSpeaker == null) {
                throw IllegalArgumentException("Argument \"dhammaSpeaker\" is marked as non-null but was passed a null value.")
            }
            return SpeakerListsFragmentArgs(__dhammaSpeaker)
        }
    }
}
