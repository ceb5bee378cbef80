package com.lanvetro.dhammapiya.data.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * A child of dhamma_sayadaw_speaker. Every field has a default, so the database mapping can build
 * it with no arguments; intents carry it as Serializable, AudioData writes it to a parcel.
 */
data class DhammaSpeaker(
    val id: String? = null,
    val name: String? = null,
    val thumbnail: String? = null,
    val description: String? = null
) : Serializable, Parcelable {

    /**
     * Written in the order createFromParcel reads them.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(thumbnail)
        dest.writeString(description)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DhammaSpeaker> {
        override fun createFromParcel(parcel: Parcel): DhammaSpeaker {
            return DhammaSpeaker(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DhammaSpeaker?> {
            return arrayOfNulls(size)
        }
    }
}
