/*
 * Updates one OfflineEBook row; selector numbers are per callable class, so 2 here differs from
 * DaoCallable's 2.
 */
package com.lanvetro.dhammapiya.data

import androidx.room.f
import com.lanvetro.dhammapiya.data.model.OfflineEBook
import dao.OfflineEBookCallable

suspend fun AppViewModel.updateEbooks(offlineEBook: OfflineEBook) {
    val ebookDao = dhammaDaos.ebookDao
    // Selector 2: update
    f.b(ebookDao.database, OfflineEBookCallable(ebookDao, offlineEBook, 2))
}
