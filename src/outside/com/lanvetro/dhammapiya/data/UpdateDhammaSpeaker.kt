/*
 * Updates one OfflineDhammaSpeaker row by passing f.b the speaker DAO's database and an
 * OfflineDhammaSpeakerCallable carrying selector 2.
 */
package com.lanvetro.dhammapiya.data

import androidx.room.f
import com.lanvetro.dhammapiya.data.model.OfflineDhammaSpeaker
import dao.OfflineDhammaSpeakerCallable

suspend fun AppViewModel.updateDhammaSpeaker(offlineDhammaSpeaker: OfflineDhammaSpeaker) {
    val speakerDao = dhammaDaos.speakerDao
    // Selector 2: update
    f.b(speakerDao.database, OfflineDhammaSpeakerCallable(speakerDao, offlineDhammaSpeaker, 2))
}
