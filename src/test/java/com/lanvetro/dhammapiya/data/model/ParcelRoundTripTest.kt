/*
 * Writes each model into a Parcel and reads it back, expecting an equal object. The models covered
 * are speakers, audio lists, offline speakers and e-books.
 */
package com.lanvetro.dhammapiya.data.model

import android.os.Parcel
import android.os.Parcelable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ParcelRoundTripTest {

    /** Writes [value] and a marker after it, reads both back: the marker shows nothing was left or overread. */
    private fun <T : Parcelable> roundTrip(value: T): T {
        val parcel = Parcel.obtain()
        try {
            parcel.writeParcelable(value, 0)
            parcel.writeInt(77)
            parcel.setDataPosition(0)
            @Suppress("DEPRECATION")
            val read = parcel.readParcelable<T>(javaClass.classLoader)!!
            assertEquals(77, parcel.readInt())
            return read
        } finally {
            // Recycling in finally returns the parcel to the pool even when an assertion fails.
            parcel.recycle()
        }
    }

    @Test
    fun modelsComeBackEqual() {
        val speaker = DhammaSpeaker("s1", "U One", "1.png", null)
        val talks = listOf(
            DhammaMP3("m1", "First", "https://example.org/1.mp3", "1.mp3", "c", "s1"),
            DhammaMP3("m2", null, "mailto:a@example.org", null, null, "s1")
        )
        for (audio in listOf(AudioData(speaker, talks, 1), AudioData(DhammaSpeaker(), emptyList(), 0))) {
            assertEquals(audio, roundTrip(audio))
        }
        val offline = OfflineDhammaSpeaker("s2", "U Two", "2.png", "")
        assertEquals(offline, roundTrip(offline))
        // The trailing 123 milliseconds show the date keeps full millisecond precision.
        val book = OfflineEBook(5, "b5", "Book", "5.png", "Ebooks/5.pdf", Date(1_600_000_000_123))
        assertEquals(book, roundTrip(book))
    }
}
