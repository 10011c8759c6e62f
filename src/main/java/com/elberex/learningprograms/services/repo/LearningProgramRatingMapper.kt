/*
 * Builds the feedback-related components for a learning program: whether the user may add a mark,
 * whether feedback can be given or viewed, the review count and the average score. The status
 * derived from the material counters decides whether marking is offered. The feedback count
 * decides whether the average is shown as a number or as placeholder text.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AddMarkAvailableComponent
import com.elberex.core.data.AverageScoreComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsFeedbackAvailableComponent
import com.elberex.core.data.IsFeedbackWatchAvailableComponent
import com.elberex.core.data.ReviewCountComponent
import com.elberex.core.services.repository.Mapper
import com.elberex.learningprograms.LearningProgramHelper
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.services.LearningProgramStringProvider

/**
 * Маппер данных программ обучения в компоненты
 */
class LearningProgramRatingMapper : Mapper<LearningProgram, ComponentData> {

    private val learningProgramHelper: LearningProgramHelper = BaseApp.getApplication().assembly.getInstance(
        LearningProgramHelper::class.java)
    private val stringProvider: LearningProgramStringProvider = BaseApp.getApplication().assembly.getInstance(
        LearningProgramStringProvider::class.java)


    override fun map(from: LearningProgram): ComponentData {
        val data = ComponentData()
            val materialCounters = learningProgramHelper.getMaterialsCount(from)
            val statusByMaterial = learningProgramHelper.getStatusByMaterialsCount(materialCounters)


            // Marking is offered only when feedback is enabled and the program has ended in
            // success or failure.
            if(from.isFeedbackAvaialable
                && ( statusByMaterial ==  StatusMaterial.SUCCESS || statusByMaterial ==  StatusMaterial.FAILURE)) {
                // A missing statistic is treated as the user not having left feedback.
                val hasFeedback = from.statistic?.hasUserFeedback ?: false
                if (!hasFeedback)
                    data += AddMarkAvailableComponent
            }


            if(from.isFeedbackAvaialable) data += IsFeedbackAvailableComponent
            if(from.isAnotherUserFeedbackAvaialable) data += IsFeedbackWatchAvailableComponent
            val count: Int = from.feedbackCount
            data += ReviewCountComponent(count)


            // With five or more reviews, the average is printed with one decimal in the default
            // locale, so 4.26 becomes "4.3"; with fewer reviews, the provider's placeholder text
            // is used.
            val mark: String = if (from.feedbackCount > 4) "%.1f".format(from.feedbackAverageMark)
                               else stringProvider.getNotEnoughMarksText()
            // Uses the same threshold as mark, so this flag agrees with the text shown.
            val enoughMarks: Boolean = from.feedbackCount > 4
            val hasUserFeedback: Boolean = from.statistic?.hasUserFeedback?: false
            data += AverageScoreComponent(mark, enoughMarks, hasUserFeedback )
        return data
    }
}
