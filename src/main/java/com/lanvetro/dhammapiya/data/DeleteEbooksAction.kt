/*
 * Captures one e-book and passes it to the DAO's deleteOfflineEBook on the caller's thread.
 */
package com.lanvetro.dhammapiya.data

import app.offline.model.OfflineEBook

class DeleteEbooksAction(
    private val repository: AppRepository,
    private val offlineEBook: OfflineEBook
) : () -> Unit {
    override operator fun invoke() {
        repository.offlineEBookDao.deleteOfflineEBook(offlineEBook)
    }
}
