/*
 * Holds one saved e-book: a numeric id, the book's id and name, local thumbnail and file paths,
 * and when it was saved.
 */
package app.offline.model

import java.util.Date

data class OfflineEBook(
    val id: Long,
    val bookId: String,
    val bookName:String,
    val thumbnailPath: String,
    val filePath: String,
    val saveDate: Date
){
    override fun toString(): String {
        return "OfflineEBook(id=$id, bookId=$bookId, bookName=$bookName, thumbnailPath=$thumbnailPath, filePath=$filePath, saveDate=$saveDate)"
    }
}
