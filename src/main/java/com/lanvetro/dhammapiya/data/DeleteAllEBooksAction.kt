/*
 * A callable object; invoking it runs the e-book DAO's clearAll on the caller's thread.
 */
package com.lanvetro.dhammapiya.data

class DeleteAllEBooksAction(
    private val repository: AppRepository
) : () -> Unit {
    override operator fun invoke() {
        repository.offlineEBookDao.clearAll()
    }
}
