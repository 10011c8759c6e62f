/*
 * Holds one module's count of new items, plus an optional breakdown whose shape depends on the
 * module. totalCount is the summary figure; detailed, when not null, is one Details subclass that
 * carries per-category counts for that kind of module.
 */
package com.elberex.core.features.is_new.data.model

class IsNewModel(
    val moduleId: Int,
    val totalCount: Int,
    val detailed: Details?
) {

    /**
     * Details is sealed, so an exhaustive when over it must cover every subclass, and adding a
     * subclass forces those branches to change.
     */
    sealed class Details {

        class Attestation(
            val tests: Int,
            val interviews: Int,
            val testChecked: Int,
            val competencyTests: Int
        ): Details()

        class LearningItems(
            val scorm: Int,
            val learningPrograms: Int,
            val learningProgramChecked: Int
        ): Details()

        class Tasks(
            val tasks: Int,
            val history: Int
        ): Details()

        class Rating(
            val badges: Int
        ): Details()

        class Info(
            val categories: Int,
            materials: Int
        ): Details()

        class Discover(
            val discovers: Int
        ): Details()

        class Messages(
            val messages: Int
        ): Details()

        class MyTeam(
            val tasks: Int
        ): Details()

        class Shop(
            val orders: Int
        ): Details()
    }
}
