package app.main.core.converter

import java.util.Date

/**
 * Stores a Date as its milliseconds since the epoch; null stays null both ways.
 */
class DateConverter {

    fun toTimestamp(date: Date?): Long? = date?.time

    fun fromTimestamp(value: Long?): Date? = value?.let { Date(it) }

    // Same as fromTimestamp; the MP3 DAO reads with this name.
    fun toDate(value: Long?): Date? = fromTimestamp(value)
}
