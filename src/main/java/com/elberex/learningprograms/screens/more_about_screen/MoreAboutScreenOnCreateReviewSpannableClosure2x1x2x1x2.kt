/*
 * Opens the edit-review screen for the item, with review.rating as the first argument and the
 * review count and feedback flags after it.
 */
package com.elberex.learningprograms.screens.more_about_screen

import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.models.LearningItemModel

/**
 * The change-your-review link opens the user's review for editing.
 */
internal class MoreAboutScreenOnCreateReviewSpannableClosure2x1x2x1x2(private val screen: MoreAboutScreen, private val value: LearningItemModel) : () -> Unit {
    override fun invoke() {
        // A null review makes the click a no-op. Here the order is id, contentType, moduleId,
        // which is not the order toReviewListScreen takes, so keep it when editing. The trailing
        // false is a fixed flag.
        val review = value.review ?: return
        screen.navigate(
            LearningProgramsRouter.toEditReviewScreen(
                review.rating,
                value.id,
                value.contentType,
                value.moduleId,
                review.count,
                screen.isPassed(value.status),
                review.isFeedbackAvailable,
                review.isFeedbackCommentAvailable,
                review.isAnotherUserFeedbackAvailable,
                false
            )
        )
    }
}
