/*
 * Deletes one OfflineDhammaSpeaker row through the speaker DAO, and overloads the deleteEbook name
 * by parameter type.
 */
package com.lanvetro.dhammapiya.data

import androidx.room.f
import com.lanvetro.dhammapiya.data.model.OfflineDhammaSpeaker
import dao.OfflineDhammaSpeakerCallable

/**
 * Kotlin picks this overload only when the argument is an OfflineDhammaSpeaker.
 */
suspend fun AppViewModel.deleteEbook(offlineDhammaSpeaker: OfflineDhammaSpeaker) {
    val speakerDao = dhammaDaos.speakerDao
    // Selector 1: delete
    f.b(speakerDao.database, OfflineDhammaSpeakerCallable(speakerDao, offlineDhammaSpeaker, 1))
}
