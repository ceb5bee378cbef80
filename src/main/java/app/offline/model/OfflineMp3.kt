/*
 * Holds one saved audio item: a numeric id, speaker and item ids, display names, local thumbnail
 * and file paths, and save time.
 */
package app.offline.model

import java.util.Date

data class OfflineMp3(
    val id: Long,
    val speakerId: String,
    val mp3Id:String,
    val speakerName:String,
    val mp3NameDesc:String,
    val thumbnailPath: String,
    val filePath: String,
    val saveDate: Date
){
    /**
     * The text is labeled OfflineDhammaMP3, not the class name.
     */
    override fun toString(): String {
        return "OfflineDhammaMP3(id=$id, speakerId=$speakerId, mp3Id=$mp3Id, speakerName=$speakerName, mp3NameDesc=$mp3NameDesc, thumbnailPath=$thumbnailPath, filePath=$filePath, saveDate=$saveDate)"
    }
}
