/*
 * Suspending wrapper that deletes one OfflineDhammaMp3 row through the mp3 DAO.
 */
package com.lanvetro.dhammapiya.data

import androidx.room.f
import dao.OfflineDhammaMp3Callable
import entity.OfflineDhammaMp3

/**
 * insertDhammaMp3 and updateDhammaMP3 build this same callable with selectors 0 and 2.
 */
suspend fun AppViewModel.deleteDhammaMP3(offlineDhammaMP3: OfflineDhammaMp3) {
    val mp3Dao = dhammaDaos.mp3Dao
    // Selector 1: delete
    f.b(mp3Dao.database, OfflineDhammaMp3Callable(mp3Dao, offlineDhammaMP3, 1))
}
