/*
 * Declares access to OfflineSpeaker records: a LiveData list of all speakers, single-record
 * insert, delete and update, and clearAll.
 */
package app.data.dao

import androidx.lifecycle.LiveData
import app.offline.model.OfflineSpeaker

interface Mp3Dao {

    fun getAllSpeakers(): LiveData<List<OfflineSpeaker>>

    fun insertSpeaker(speaker: OfflineSpeaker)

    fun deleteSpeaker(speaker: OfflineSpeaker)

    fun updateSpeaker(speaker: OfflineSpeaker)

    fun clearAll()
}
