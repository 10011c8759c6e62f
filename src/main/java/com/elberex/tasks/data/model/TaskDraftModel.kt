/*
 * Holds a task draft as immutable values. A draft points to its task by taskId and carries
 * answers, each pairing a Type with one Input variant. Geolocation appears both on the draft and
 * on each File input. As data classes, drafts compare and copy by value.
 */
package com.elberex.tasks.data.model

data class TaskDraftModel(
    val id: Int,
    val taskId: Int,
    val name: String,
    val createdAt: Int,
    val deleteAt: Int,
    val startLocation: Geolocation?,
    val answers: List<Answer>,
    val analyticSent: Boolean
) {

    data class Geolocation(
        val lat: Double,
        val lng: Double,
        val time: Int
    )

    /**
     * Type and input are separate fields, so nothing here ties a Type such as SINGLE_CHOICE to a
     * Chooser input.
     */
    data class Answer(
        val id: Int,
        val name: String,
        val type: Type,
        val input: Input
    ) {

        /**
         * Being sealed, a when over Input covers Text, Chooser and File exhaustively without an
         * else branch.
         */
        sealed class Input {

            data class Text(
                val id: Int,
                val value: String
            ) : Input()

            /**
             * values is a list of ids, so one shape fits single and multiple choice.
             */
            data class Chooser(
                val id: Int,
                val values: List<Int>,
                val comment: String?
            ) : Input()

            data class File(
                val id: Int,
                val name: String,
                val path: String,
                val size: Long,
                val location: Geolocation?
            ) : Input()

        }

        enum class Type {
            EMAIL,
            PHONE,
            DATE,
            TEXT,
            NUMBER,
            IMAGE,
            FILE,
            SINGLE_CHOICE,
            MULTIPLE_CHOICE
        }
    }
}
