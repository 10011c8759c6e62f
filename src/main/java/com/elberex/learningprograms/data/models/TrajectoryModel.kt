/*
 * Immutable model of a learning trajectory: its identity, status, catalog data, optional deadline,
 * score totals, rating and the list of materials it contains. Nested classes group the point,
 * deadline, mark, category, tag and material data, and only Points derives a value from its
 * fields.
 */
package com.elberex.learningprograms.data.models

import com.elberex.common_api.data.model.ImageModel
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.Image

class TrajectoryModel(
    val id: Int,
    val status: LearningItemModel.Status,
    val order: Int,
    val name: String,
    val image: ImageModel?,
    val updatedAt: Int,
    val category: Category,
    val tags: List<Tag>,
    val deadline: Deadline?,
    val description: String,
    val points: Points,
    val mark: Mark,
    val materials: List<TrajectoryMaterial>
) {
    class Points(
        val plusPoints: Int,
        val minusPoints: Int,
        val points: Int,
        val awardedPoints: Int
    ) {
        /**
         * Whole-number percentage of points awarded, truncated by integer division: 45 awarded of
         * 60 gives 4500 / 60 = 75, and a zero total returns 0 instead of dividing by zero.
         */
        val progressInPercent: Int
            get() = if (points == 0) 0 else awardedPoints * 100 / points
    }

    data class Deadline(
        val status: StatusMaterial,
        val time: Int,
        val warning: Int,
        val passedTime: Int
    )

    class Mark(
        val mark: Float,
        val markCount: Int,
        val isAvailable: Boolean
    )

    class Category(
        val id: Int,
        val name: String,
        val order: Int
    )

    class Tag(
        val id: Int,
        val name: String
    )

    class TrajectoryMaterial(
        val title: String,
        val image: Image,
        val isCollapsed: Boolean,
        val deadline: Deadline,
        val maxPoints: Int,
        val points: Int,
        val status: StatusMaterial
    )
}
