/*
 * Builds an id string of the form type_id, renaming the two known content types and passing any
 * other type through.
 */
package com.elberex.learningprograms.data

class LearningItemId {

    companion object{
        private const val TypeProgram = "learning_program"
        private const val TypeTrack = "learning_track"

        operator fun get(contentType: String, id: Int): String {
            // For example ("trajectory", 5) gives "learning_track_5".
            val idType = when(contentType){
                "trajectory" -> TypeTrack
                "learning_programs" -> TypeProgram
                else -> contentType
            }
            return "${idType}_${id}"
        }
    }

}
