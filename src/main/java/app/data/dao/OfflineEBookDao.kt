/*
 * Declares access to OfflineEBook records: a LiveData list of all books, single-record insert,
 * delete and update, and clearAll.
 */
package app.data.dao

import androidx.lifecycle.LiveData
import app.offline.model.OfflineEBook

interface OfflineEBookDao {

    fun getAllOfflineEBooks(): LiveData<List<OfflineEBook>>

    fun insertOfflineEBook(ebook: OfflineEBook)

    fun deleteOfflineEBook(ebook: OfflineEBook)

    fun updateOfflineEBook(ebook: OfflineEBook)

    fun clearAll()
}
