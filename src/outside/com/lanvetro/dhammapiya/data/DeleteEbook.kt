/*
 * Deletes one OfflineEBook row by handing f.b the e-book DAO's database and a selector-1 callable.
 */
package com.lanvetro.dhammapiya.data

import androidx.room.f
import com.lanvetro.dhammapiya.data.model.OfflineEBook
import dao.OfflineEBookCallable

suspend fun AppViewModel.deleteEbook(offlineEBook: OfflineEBook) {
    val ebookDao = dhammaDaos.ebookDao
    // Selector 1: delete
    f.b(ebookDao.database, OfflineEBookCallable(ebookDao, offlineEBook, 1))
}
