/*
 * Captures one speaker and, when invoked, passes it to the DAO's deleteSpeaker on the caller's
 * thread.
 */
package com.lanvetro.dhammapiya.data

import app.offline.model.OfflineSpeaker

class DeleteDhammaSpeakerAction(
    private val repository: AppRepository,
    private val offlineDhammaSpeaker: OfflineSpeaker
) : () -> Unit {
    override operator fun invoke() {
        repository.offlineDhammaSpeakerDao.deleteSpeaker(offlineDhammaSpeaker)
    }
}
