package com.lanvetro.dhammapiya.data

import androidx.room.f
import query.DaoCallable

/**
 * Clears every e-book row. Selector 4 goes with the e-book DAO passed alongside it.
 */
suspend fun AppViewModel.deletAllEbooks() {
    val ebookDao = dhammaDaos.ebookDao
    // Selector 4: delete every e-book row
    f.b(ebookDao.database, DaoCallable(ebookDao, 4))
}
