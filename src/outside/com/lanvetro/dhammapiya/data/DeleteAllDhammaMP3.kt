package com.lanvetro.dhammapiya.data

import androidx.room.f
import query.DaoCallable

/**
 * On DaoCallable, selector 2 clears all MP3s; on OfflineDhammaMp3Callable the same 2 means update.
 */
suspend fun AppViewModel.deleteAllDhammaMP3() {
    val mp3Dao = dhammaDaos.mp3Dao
    // Selector 2: delete every MP3 row
    f.b(mp3Dao.database, DaoCallable(mp3Dao, 2))
}
