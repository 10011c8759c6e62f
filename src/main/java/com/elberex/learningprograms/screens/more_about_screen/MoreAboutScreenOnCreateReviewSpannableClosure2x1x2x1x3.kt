/*
 * Opens the review list like the other ratings link, but it uses a passed flag captured when the
 * closure is created instead of reading the status on click.
 */
package com.elberex.learningprograms.screens.more_about_screen

import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.models.LearningItemModel

/**
 * The ratings link opens the list of reviews; isPassed says whether the item is passed.
 */
internal class MoreAboutScreenOnCreateReviewSpannableClosure2x1x2x1x3(private val isPassed: Boolean, private val screen: MoreAboutScreen, private val value: LearningItemModel) : () -> Unit {
    override fun invoke() {
        // Does nothing without a review. Because isPassed is frozen at construction, a status
        // change after that point is not reflected in the navigation.
        val review = value.review ?: return
        screen.navigate(
            LearningProgramsRouter.toReviewListScreen(
                value.id,
                value.moduleId,
                value.contentType,
                review.count,
                isPassed,
                review.isFeedbackAvailable,
                review.isFeedbackCommentAvailable,
                review.isAnotherUserFeedbackAvailable
            )
        )
    }
}
