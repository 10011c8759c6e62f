/*
 * Describes a task with its points, location needs at start and end, offline save data and
 * completion state. The nested types are plain classes, not data classes, so they compare by
 * reference, and so does TaskModel's generated equality for those fields.
 */
package com.elberex.tasks.data.model

import com.elberex.common_api.data.model.ImageModel

data class TaskModel constructor(
        val id: Int,
        val categoryId: Int,
        val name: String,
        val description: String,
        val image: ImageModel?,
        val points: Points?,
        val geolocation: Geolocation?,
        val isLimitReached: Boolean,
        val completion: Completion,
        val isNew: Boolean,
        val isFavorite: Boolean,
        val fields: List<FieldModel>,
        val offline: Offline?
) {

    class Offline(val saveAt: Int)

    class Geolocation(val onStart: Boolean, val onEnd: Boolean)

    class Points(val value: Int, val max: Int)

    /**
     * Being sealed, a when over Completion covers Success, Check and Limit exhaustively.
     */
    sealed class Completion {

        class Success(val text: String?, val retry: Boolean) : Completion()
        class Check(val text: String?, val retry: Boolean) : Completion()
        class Limit(val type: Type) : Completion() {

            enum class Type {
                Day,
                Week,
                Month
            }

        }

    }

}
