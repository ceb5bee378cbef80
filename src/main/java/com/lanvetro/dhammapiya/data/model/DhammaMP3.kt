package com.lanvetro.dhammapiya.data.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * A talk under dhamma_mp3/<speaker id>. name is its title, url its link (an MP3, or a mailto:
 * address). Every field has a default, so the database mapping can build it with no arguments.
 */
data class DhammaMP3(
    val id: String? = null,
    val name: String? = null,
    val url: String? = null,
    val fileName: String? = null,
    val categories: String? = null,
    val speakerId: String? = null
) : Serializable, Parcelable {

    /**
     * Written in the order createFromParcel reads them.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(url)
        dest.writeString(fileName)
        dest.writeString(categories)
        dest.writeString(speakerId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DhammaMP3> {
        override fun createFromParcel(parcel: Parcel): DhammaMP3 {
            return DhammaMP3(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DhammaMP3?> {
            return arrayOfNulls(size)
        }
    }
}
