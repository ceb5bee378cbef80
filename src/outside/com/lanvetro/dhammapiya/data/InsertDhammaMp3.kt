/*
 * Inserts one OfflineDhammaMp3 row; deleteDhammaMP3 and updateDhammaMP3 reuse this callable with
 * selectors 1 and 2.
 */
package com.lanvetro.dhammapiya.data

import androidx.room.f
import dao.OfflineDhammaMp3Callable
import entity.OfflineDhammaMp3

suspend fun AppViewModel.insertDhammaMp3(offlineDhammaMP3: OfflineDhammaMp3) {
    val mp3Dao = dhammaDaos.mp3Dao
    // Selector 0: insert
    f.b(mp3Dao.database, OfflineDhammaMp3Callable(mp3Dao, offlineDhammaMP3, 0))
}
