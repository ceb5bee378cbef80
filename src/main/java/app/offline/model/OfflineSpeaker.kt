/*
 * Holds one speaker's id, name, thumbnail and description; every field is mutable.
 */
package app.offline.model

data class OfflineSpeaker(
    var speaker_id: String,
    var name: String,
    var thumbnail: String,
    var description: String
){
    override fun toString(): String {
        return "OfflineDhammaSpeaker(speaker_id=$speaker_id, name=$name, thumbnail=$thumbnail, description=$description)"
    }
}
