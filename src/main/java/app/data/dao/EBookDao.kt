package app.data.dao

import androidx.lifecycle.LiveData
import app.offline.model.OfflineMp3

/**
 * Reads are exposed as LiveData to observe, and writes return no result.
 */
interface EBookDao {
    fun getAllEBooks(): LiveData<List<OfflineMp3>>

    fun getEBooksByCategory(category: String): LiveData<List<OfflineMp3>>

    fun insertEBook(eBook: OfflineMp3)

    fun updateEBook(eBook: OfflineMp3)

    fun deleteEBook(eBook: OfflineMp3)

    fun clearAll()
}
