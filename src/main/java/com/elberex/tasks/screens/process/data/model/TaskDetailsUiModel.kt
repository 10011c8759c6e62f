/*
 * Holds everything a task-process screen shows: the task, an optional start location, each field
 * with its answer and validation error, an optional review of an attempt, saved drafts and the
 * screen's phase. All nested types only carry data and have no methods, so nothing checks that the
 * parts agree with each other.
 */
package com.elberex.tasks.screens.process.data.model

import com.elberex.common_api.data.model.ImageModel
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.tasks.data.model.FieldModel
import com.elberex.tasks.data.model.TaskModel

class TaskDetailsUiModel(
    val task: TaskModel,
    val startLocation: Location?,
    val answers: List<Field>,
    val review: Review?,
    val drafts: Drafts?,
    val state: State
) {

    data class Location(
        val lat: Double,
        val lng: Double,
        val time: Int
    )

    /**
     * The selected draft is non-null but is not checked to be one of the items.
     */
    data class Drafts(
        val items: List<Draft>,
        val selected: Draft,
        val multipleDraftIsEnabled: Boolean = true
    ) {
        data class Draft(
            val id: Int,
            val name: String,
            val createdAt: Int
        )
    }

    data class Review(
        val attemptId: Int,
        val status: StatusMaterial,
        val points: Points?,
        val taskReview: Comment?,
        val fieldsReview: List<FieldReview>
    ) {

        /**
         * Nothing keeps value between zero and max.
         */
        data class Points(val value: Int, val max: Int)

        data class Comment(
            val id: Int,
            val text: String,
            val date: Int,
            val user: User
        )

        data class FieldReview(val id: Int, val comments: List<Comment>)

        data class User(
            val id: Int,
            val type: Type,
            val avatar: ImageModel?,
            val name: String
        ) {

            enum class Type {
                TypeAdmin, TypeManager, TypeIntegration, TypeDeleted
            }
        }
    }

    /**
     * Input and error may each be null independently of each other.
     */
    data class Field(val field: FieldModel, val input: Input?, val error: Error?) {

        sealed class Input {

            /**
             * Text is a plain class, so two Texts with the same value are not equal.
             */
            class Text(val value: String) : Input()

            data class Chooser(
                val values: List<Option>,
                val comment: String
            ) : Input() {

                /**
                 * Option is a plain class, so Chooser equality fails unless both lists hold the
                 * same Option instances.
                 */
                class Option(
                    val optionId: Int
                )
            }

            data class File(
                val local: String,
                val remote: Remote?,
                val name: String,
                val size: Long,
                val geolocation: Geolocation?
            ) : Input() {
                class Remote(val url: String, val token: String)
                class Geolocation(val lat: Double, val lng: Double, val time: Int)
            }
        }

        /**
         * These are classes rather than objects, so each instance is distinct and must be matched
         * with is, not ==.
         */
        sealed class Error {
            class IsRequired : Error()
            class NotValidInput(val reason: Throwable? = null) : Error()
            class FileNoSpaceAvailable : Error()
        }
    }

    sealed class State {
        class Process : State()
        class Sent : State()
        /**
         * Limit records whether the answers were kept as a draft.
         */
        class Limit(val storedAsDraft: Boolean) : State()
    }

}
