/*
 * Inserts one OfflineEBook, passing f.b the e-book DAO's database and a selector-0
 * OfflineEBookCallable.
 */
package com.lanvetro.dhammapiya.data

import androidx.room.f
import com.lanvetro.dhammapiya.data.model.OfflineEBook
import dao.OfflineEBookCallable

suspend fun AppViewModel.insertEbooks(offlineEBook: OfflineEBook) {
    val ebookDao = dhammaDaos.ebookDao
    // Selector 0: insert
    f.b(ebookDao.database, OfflineEBookCallable(ebookDao, offlineEBook, 0))
}
