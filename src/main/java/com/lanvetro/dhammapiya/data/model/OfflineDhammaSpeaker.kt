/*
 * Flattens a speaker's four string fields into a Parcel and rebuilds them in the same order.
 * Adding or reordering a field means changing writeToParcel and createFromParcel together, or
 * every later field will be read into the wrong property.
 */
package com.lanvetro.dhammapiya.data.model

import android.os.Parcel
import android.os.Parcelable

data class OfflineDhammaSpeaker(
    var speaker_id: String,
    var name: String,
    var thumbnail: String,
    var description: String
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(speaker_id)
        dest.writeString(name)
        dest.writeString(thumbnail)
        dest.writeString(description)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OfflineDhammaSpeaker> {
        override fun createFromParcel(parcel: Parcel): OfflineDhammaSpeaker {
            // Each read uses !! because the constructor takes non-null strings. A null string in
            // the parcel makes this throw NullPointerException.
            val speakerId = parcel.readString()!!
            val name = parcel.readString()!!
            val thumbnail = parcel.readString()!!
            val description = parcel.readString()!!
            return OfflineDhammaSpeaker(speakerId, name, thumbnail, description)
        }

        override fun newArray(size: Int): Array<OfflineDhammaSpeaker?> {
            return arrayOfNulls(size)
        }

    }
}
