/*
 * Bundles a speaker, a list of DhammaMP3 tracks and an int position into one Parcelable. Each
 * nested object writes and reads itself through its own Parcelable code. createFromParcel reads
 * the fields back in exactly the order writeToParcel wrote them.
 */
package com.lanvetro.dhammapiya.data.model

import android.os.Parcel
import android.os.Parcelable

data class AudioData(
    val dhammaSpeaker: DhammaSpeaker,
    val dhammaMedias: List<DhammaMP3>,
    val position: Int
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dhammaSpeaker.writeToParcel(dest, flags)
        // The count goes before the items so createFromParcel knows how many tracks to read. An
        // empty list writes 0 and reads back as an empty list.
        dest.writeInt(dhammaMedias.size)
        dhammaMedias.forEach {
            it.writeToParcel(dest, flags)
        }
        dest.writeInt(position)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AudioData> {
        override fun createFromParcel(parcel: Parcel): AudioData {
            val speaker = DhammaSpeaker.CREATOR.createFromParcel(parcel)
            val listSize = parcel.readInt()
            val dhammas = ArrayList<DhammaMP3>(listSize)
            for (i in 0 until listSize) {
                dhammas.add(DhammaMP3.CREATOR.createFromParcel(parcel))
            }

            val position = parcel.readInt()
            return AudioData(speaker, dhammas, position)
        }

        override fun newArray(size: Int): Array<AudioData?> {
            return arrayOfNulls(size)
        }

    }
}
