/*
 * Immutable data describing one event for display, with its details grouped into nested classes
 * for status, progress, dates, rating, speaker and attached file. The nullable fields may be
 * absent.
 */
package com.elberex.events.data.repository

import com.elberex.common_api.data.model.FileModel

data class EventModel(
    val id: Int,
    val name: String,
    val description: String?,
    val schedule: String?,
    val isFavorite: Boolean,
    val duration: Int,
    val type: EventTypeModel,
    val status: Status,
    val sessionProgress: SessionProgress,
    val date: Date?,
    val rating: Rating?,
    val speaker: Speaker?,
    val file: File?,
    val isRequired: Boolean,
    val adminComment: String,
    val scores: Int,
    val hasOffline: Boolean
) {
    /**
     * `passed` and `total` count sessions, and `hasMultipleSessions` is carried separately rather
     * than derived from them.
     */
    class SessionProgress(
        val hasMultipleSessions: Boolean,
        val passed: Int,
        val total: Int
    )

    class Date(
        val nextDate: Int,
        val registerEndDate: Int,
        val isRegistrationOver: Boolean
    )

    class Rating(
        val points: Int,
        val maxPoints: Int
    )

    class Speaker(
        val name: String,
        val organization: String
    )

    class File(
        val file: FileModel,
        val share: Boolean
    )

    class Status(
        val userState: State,
        val isNew: Boolean,
        val confirmVisit: Boolean,
        val isLimitReached: Boolean
    ) {
        /**
         * A sealed hierarchy, so a `when` over it can be exhaustive. Its members are plain classes
         * without `equals`, so two `Participated()` instances are not equal and states should be
         * checked with `is`.
         */
        sealed class State {
            class Participated : State()
            class Missed : State()
            class Rejected : State()
            class Requested : State()
            class Confirmed : State()
            class RegistrationOver : State()
            class WaitConfirm : State()

            class Passed : State()

            /**
             * The only state that carries data; its registration, which holds an end date, may be
             * null.
             */
            class Available(
                val registration: Registration?
            ) : State() {
                class Registration(
                    val endDate: Int
                )
            }
        }
    }
}
