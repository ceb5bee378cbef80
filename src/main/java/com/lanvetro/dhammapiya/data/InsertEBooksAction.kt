/*
 * Inserts the captured e-book on the caller's thread, unlike the repository's threaded
 * insertEBooks.
 */
package com.lanvetro.dhammapiya.data

import app.offline.model.OfflineEBook

class InsertEBooksAction(
    private val repository: AppRepository,
    private val offlineEBook: OfflineEBook
) : () -> Unit {
    override operator fun invoke() {
        repository.offlineEBookDao.insertOfflineEBook(offlineEBook)
    }
}
