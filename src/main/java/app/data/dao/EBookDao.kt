/*
 * Declares access to OfflineMp3 records: LiveData queries for all records or by speakerId, plus
 * single-record writes and clearAll.
 */
package app.data.dao

import androidx.lifecycle.LiveData
import app.offline.model.OfflineMp3

interface EBookDao {
    fun getAllMp3s(): LiveData<List<OfflineMp3>>

    fun getMp3sBySpeakerId(speakerId: String): LiveData<List<OfflineMp3>>

    fun insertMp3(mp3: OfflineMp3)

    fun updateMp3(mp3: OfflineMp3)

    fun deleteMp3(mp3: OfflineMp3)

    fun clearAll()
}
