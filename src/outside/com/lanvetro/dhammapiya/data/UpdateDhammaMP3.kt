/*
 * Updates one OfflineDhammaMp3 row; here selector 2 means update, unlike DaoCallable's selector 2,
 * which clears all MP3 rows.
 */
package com.lanvetro.dhammapiya.data

import androidx.room.f
import dao.OfflineDhammaMp3Callable
import entity.OfflineDhammaMp3

suspend fun AppViewModel.updateDhammaMP3(offlineDhammaMP3: OfflineDhammaMp3) {
    val mp3Dao = dhammaDaos.mp3Dao
    // Selector 2: update
    f.b(mp3Dao.database, OfflineDhammaMp3Callable(mp3Dao, offlineDhammaMP3, 2))
}
