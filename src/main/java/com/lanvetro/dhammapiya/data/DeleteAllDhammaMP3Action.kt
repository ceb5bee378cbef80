/*
 * A callable object; invoking it runs the DAO's clearAll on the caller's thread.
 */
package com.lanvetro.dhammapiya.data

class DeleteAllDhammaMP3Action(
    private val repository: AppRepository
) : () -> Unit {
    override operator fun invoke() {
        repository.offlineDhammaMP3Dao.clearAll()
    }
}
