/*
 * Captures one speaker and, when invoked, passes it to the DAO's updateSpeaker on the caller's
 * thread.
 */
package com.lanvetro.dhammapiya.data

import app.offline.model.OfflineSpeaker

class UpdateDhammaSpeakerAction(
    private val repository: AppRepository,
    private val offlineDhammaSpeaker: OfflineSpeaker
) : () -> Unit {
    override operator fun invoke() {
        repository.offlineDhammaSpeakerDao.updateSpeaker(offlineDhammaSpeaker)
    }
}
