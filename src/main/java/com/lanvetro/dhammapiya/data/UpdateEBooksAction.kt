/*
 * Captures one e-book and passes it to the DAO's updateOfflineEBook on the caller's thread.
 */
package com.lanvetro.dhammapiya.data

import app.offline.model.OfflineEBook

class UpdateEBooksAction(
    private val repository: AppRepository,
    private val offlineEBook: OfflineEBook
) : () -> Unit {
    override operator fun invoke() {
        repository.offlineEBookDao.updateOfflineEBook(offlineEBook)
    }
}
