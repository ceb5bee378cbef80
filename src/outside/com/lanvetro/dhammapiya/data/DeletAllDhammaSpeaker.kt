/*
 * Suspending AppViewModel extension that hands f.b the speaker DAO's database and a DaoCallable
 * carrying no entity.
 */
package com.lanvetro.dhammapiya.data

import androidx.room.f
import query.DaoCallable

suspend fun AppViewModel.deletAllDhammaSpeaker() {
    val speakerDao = dhammaDaos.speakerDao
    // Selector 3: delete every speaker row
    f.b(speakerDao.database, DaoCallable(speakerDao, 3))
}
