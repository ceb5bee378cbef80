package app.data.dao

import androidx.lifecycle.LiveData
import app.offline.model.OfflineSpeaker

/**
 * Reads are exposed as LiveData to observe, and writes return no result.
 */
interface Mp3Dao {

    fun getAllMp3s(): LiveData<List<OfflineSpeaker>>

    fun insertMp3(dhamma: OfflineSpeaker)

    fun deleteMp3(dhamma: OfflineSpeaker)

    fun updateMp3(dhamma: OfflineSpeaker)

    fun clearAll()
}
