/*
 * Parcels a saved e-book record: a Long id, four path and name strings, and a save Date.
 * createFromParcel reads these back in the order writeToParcel wrote them, so the two methods must
 * stay in step.
 */
package com.lanvetro.dhammapiya.data.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class OfflineEBook(
    val id: Long,
    val bookId: String,
    val bookName: String,
    val thumbnailPath: String,
    val filePath: String,
    val saveDate: Date
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(bookId)
        dest.writeString(bookName)
        dest.writeString(thumbnailPath)
        dest.writeString(filePath)
        // Date is written through Java serialization, and the reader casts the result back to
        // Date.
        dest.writeSerializable(saveDate)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OfflineEBook> {
        override fun createFromParcel(parcel: Parcel): OfflineEBook {
            val id = parcel.readLong()
            val bookId = parcel.readString()!!
            val bookName = parcel.readString()!!
            val thumbnailPath = parcel.readString()!!
            val filePath = parcel.readString()!!
            // The cast throws ClassCastException if the serialized value is not a Date, and !!
            // throws on a null.
            val saveDate = parcel.readSerializable()!! as Date
            return OfflineEBook(id, bookId, bookName, thumbnailPath, filePath, saveDate)
        }

        override fun newArray(size: Int): Array<OfflineEBook?> {
            return arrayOfNulls(size)
        }

    }
}
