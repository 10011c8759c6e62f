/*
 * Immutable model of a submitted answer to a task, holding the task, per-field inputs, an optional
 * overall comment and score, and a status. Each Field carries at most one Input, a sealed variant
 * such as text, chosen options or an uploaded file, plus its own comment thread.
 */
package com.elberex.tasks.data.model

import com.elberex.common_api.data.model.ImageModel
import com.elberex.commonresources.data.StatusMaterial

data class TaskAnswerModel(
    val task: TaskModel,
    val fields: List<Field>,
    val comment: Comment?,
    val points: Points?,
    val status: Status
) {
    data class Field(
        val id: Int,
        val value: Input?,
        val comments: List<Comment>
    ) {
        /**
         * Sealed, so a `when` over Input can cover every subclass without an else branch.
         */
        sealed class Input {
            data class Text(val id: Int, val value: String) : Input()

            data class Chooser(
                val id: Int,
                val values: List<Option>,
                val comment: String?
            ) : Input() {
                /**
                 * Only the option id is kept here, not its label.
                 */
                data class Option(val id: Int)
            }

            data class File(
                val id: Int,
                val url: String,
                val token: String,
                val size: Long,
                val location: Geolocation?,
            ) : Input() {
                data class Geolocation(val lat: Double, val lng: Double, val time: Int)
            }
        }
    }

    data class Comment(
        val id: Int,
        val text: String,
        val date: Int,
        val user: User
    ) {
        /**
         * User is a plain class, so its equals compares identity, and two Comments match only when
         * they share the same User instance.
         */
        class User(
            val id: Int,
            val type: Type,
            val avatar: ImageModel?,
            val name: String
        ) {
            @Suppress("EnumEntryName", "EnumEntryName")
            enum class Type {
                TypeAdmin, TypeManager, TypeIntegration, TypeDeleted
            }
        }
    }

    /**
     * Status and Points are also plain classes, so TaskAnswerModel equality depends on their
     * instance identity.
     */
    class Status(
        val status: StatusMaterial
    )

    class Points(
        val value: Int,
        val max: Int
    )

    /**
     * Distinct from File.Geolocation: it holds separate start and send locations, each nullable,
     * under one time value.
     */
    class Geolocation(
        val startLocation: Location?,
        val sendLocation: Location?,
        val time: Int
    ) {
        class Location(
            val lat: Double,
            val lng: Double,
        )
    }
}
