/*
 * Captures one MP3 and passes it to the DAO's updateMp3 on the caller's thread.
 */
package com.lanvetro.dhammapiya.data

import app.offline.model.OfflineMp3

class UpdateDhammaMP3Action(
    private val repository: AppRepository,
    private val offlineDhammaMP3: OfflineMp3
) : () -> Unit {
    override operator fun invoke() {
        repository.offlineDhammaMP3Dao.updateMp3(offlineDhammaMP3)
    }
}
