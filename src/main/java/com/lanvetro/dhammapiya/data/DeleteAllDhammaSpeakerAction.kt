/*
 * A callable object; invoking it runs the speaker DAO's clearAll on the caller's thread.
 */
package com.lanvetro.dhammapiya.data

class DeleteAllDhammaSpeakerAction(
    private val repository: AppRepository
) : () -> Unit {
    override operator fun invoke() {
        repository.offlineDhammaSpeakerDao.clearAll()
    }
}
