/*
 * Inserts one OfflineDhammaSpeaker row; the speaker deleter and updater build the same callable
 * with selectors 1 and 2.
 */
package com.lanvetro.dhammapiya.data

import androidx.room.f
import com.lanvetro.dhammapiya.data.model.OfflineDhammaSpeaker
import dao.OfflineDhammaSpeakerCallable

suspend fun AppViewModel.insertDhammaSpeaker(offlineDhammaSpeaker: OfflineDhammaSpeaker) {
    val speakerDao = dhammaDaos.speakerDao
    // Selector 0: insert
    f.b(speakerDao.database, OfflineDhammaSpeakerCallable(speakerDao, offlineDhammaSpeaker, 0))
}
