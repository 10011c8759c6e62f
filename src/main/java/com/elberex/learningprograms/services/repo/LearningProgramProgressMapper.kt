/*
 * Turns a learning program into a ComponentData bundle describing its progress, points, rating
 * flag, status, unsupported-material flag and comment state. The map method asks
 * LearningProgramHelper for material counters and rating data, and derives a status and a
 * percentage from the counters. It appends components inside the builder block it passes to
 * ComponentData. The status component is always added, while every other component is added only
 * when its condition holds.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CommentsCountComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.IsAllowCommentingComponent
import com.elberex.core.data.IsCommentedComponent
import com.elberex.core.data.IsMaterialUnsupportedComponent
import com.elberex.core.data.MaterialTypes
import com.elberex.core.data.PointsFromMaxPointsComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.services.repository.Mapper
import com.elberex.learningprograms.LearningProgramHelper
import com.elberex.learningprograms.data.db.tables.LearningProgram
import kotlin.math.roundToInt

class LearningProgramProgressMapper: Mapper<LearningProgram, ComponentData> {
    /**
     * Resolved from the application assembly when the mapper is constructed, so the helper must be
     * registered there before that.
     */
    private val learningProgramHelper: LearningProgramHelper = BaseApp.getApplication().assembly.getInstance(
        LearningProgramHelper::class.java)


    override fun map(from: LearningProgram): ComponentData {
        // Declared outside the builder block and assigned inside it; it stays NONE when the
        // program has no materials to count.
        var statusMaterial:StatusMaterial = StatusMaterial.NONE
        return ComponentData({
                             val ratingData = learningProgramHelper.getRatingData(from)
                             val materialCounters = learningProgramHelper.getMaterialsCount(from)


                             if (materialCounters.maxCount > 0)
                                 statusMaterial = learningProgramHelper.getStatusByMaterialsCount(materialCounters)


                             /** progress */
                             if (materialCounters.successCount > 0)
                                 // Percentage of succeeded materials, rounded to a whole number:
                                 // for example, 3 of 7 gives 42.857, which is stored as 43.0
                                 // against a maximum of 100.
                                 this += ProgressComponent((materialCounters.successCount.toFloat() / materialCounters.maxCount * 100).roundToInt().toFloat(),
                                                    100f)



                             // Collects the type of every material across all sections; a null
                             // section list or a null material list contributes nothing.
                             val listType: List<String> = from.sections?.flatMap { it.materials?: emptyList() }?.map{it.type}?: emptyList()

                             if(listType.any{MaterialTypes.isNotSupported(it)})
                                           +IsMaterialUnsupportedComponent

                             // Points are added only when the program can award some.
                             if (ratingData.maxPoints > 0) {
                                 this += PointsFromMaxPointsComponent(ratingData.earnPoints, ratingData.maxPoints)
                             }

                             /** rating */
                             if (ratingData.inRating) { this += InRatingComponent }

                             /** status */
                             this += StatusComponent(statusMaterial)

                             /** comments **/
                             if (from.allowCommenting) {
                                 this += IsAllowCommentingComponent

                                 if (from.isCommented) { this += IsCommentedComponent }

                                 // Total and new comment counts are added even when both are zero,
                                 // as long as commenting is allowed.
                                 this += CommentsCountComponent(from.countComments, from.countNewComments )
                             }
                         })
    }

}
