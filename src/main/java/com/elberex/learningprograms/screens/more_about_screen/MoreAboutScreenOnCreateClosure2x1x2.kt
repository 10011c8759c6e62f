/*
 * Renders each LearningItemModel a flow emits onto the More About screen's views: toolbar title,
 * deadline label, points, a rating line with links, markdown description and tag chips. Each
 * optional block sets its own visibility both ways, so a later value can hide what an earlier one
 * showed. The shared header container is shown when at least one of the deadline, points or rating
 * views is not gone, so that check has to run after those three blocks. Every emission ends by
 * swapping the empty view for the content container.
 */
package com.elberex.learningprograms.screens.more_about_screen

import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.gone
import com.elberex.core.quantityString
import com.elberex.core.toMarkDown
import com.elberex.core.visible
import com.elberex.core.view.Alignment
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.flowlayoutmanager.FlowLayoutManager
import com.elberex.learning_programs.R
import com.elberex.learningprograms.data.models.LearningItemModel
import com.elberex.learningprograms.screens.details_trajectory.TagsAdapter
import com.elberex.learningprograms.ui.DetailedDeadlineStringProvider

import kotlinx.coroutines.flow.FlowCollector

internal class MoreAboutScreenOnCreateClosure2x1x2(
    private val toolbar: ElberexToolbar,
    private val screen: MoreAboutScreen,
    private val takeToDate: StatusTextView,
    private val deadlineStringProvider: DetailedDeadlineStringProvider,
    private val pointsView: TextView,
    private val mark: TextView,
    private val container: View,
    private val descriptionContainer: View,
    private val tagsContainer: View,
    private val emptyView: EmptyFrameView,
    private val contentContainer: View,
    private val descriptionView: TextView,
    private val tagsView: RecyclerView
) : FlowCollector<LearningItemModel> {

    override suspend fun emit(value: LearningItemModel) {
        // Content types other than the two listed get an empty title.
        toolbar.title = when (value.contentType) {
            "trajectory" -> screen.context.getString(
                R.string.learn_track_points_more_text
            )
            "learning_programs" -> screen.context.getString(
                R.string.lj_about_journey_title_text
            )
            else -> ""
        }

        if (value.deadline != null) {
            // Text and status both come from the same deadline, so the label and its status
            // styling stay in step.
            takeToDate.text = deadlineStringProvider.getText(
                value.deadline.status,
                value.deadline.time
            )
            takeToDate.status = value.deadline.status
            takeToDate.visible()
        } else {
            takeToDate.gone()
        }

        if (value.points != null) {
            pointsView.visible()
            // The point value picks the plural form and is passed with the maximum as format
            // arguments, so 3 of 10 selects the form for 3 and fills in both numbers.
            pointsView.text = screen.context.quantityString(
                R.plurals.common_d_from_d_points_text,
                value.points.value,
                *arrayOf(value.points.value, value.points.max)
            )
        } else {
            pointsView.gone()
        }

        if (value.review != null) {
            mark.visibility = View.VISIBLE
            // Only the last link branch in the five-or-more-marks case uses this flag.
            val isPassed = screen.isPassed(value.status)
            // The numeric rating is shown only once there are at least five marks
            val hasFewMarks = value.markCount >= 5

            mark.text = SpannableStringBuilder().apply {
                if (hasFewMarks) {
                    append(value.review.rating.toString())
                } else {
                    append(screen.context.getString(R.string.common_review_few_ratings_text))
                }

                // The divider separates the rating number from the link after it; with fewer marks
                // there is no number, so none is added here.
                if (hasFewMarks) screen.dotDivider(this)

                // With five or more marks, the link is the rating count when other users' feedback
                // is available, else a change-review link if the user has feedback, else the
                // rating count again but with a handler that also gets isPassed. With fewer marks,
                // a divider and change-review link follow the few-ratings text only when the user
                // has feedback; otherwise that text stands alone.
                when {
                    hasFewMarks -> {
                        if (value.review.isAnotherUserFeedbackAvailable) {
                            screen.link(
                                this,
                                screen.context.quantityString(
                                    R.plurals.common_review_d_ratings_text, value.review.count,
                                    *arrayOf(value.review.count)
                                ),
                                MoreAboutScreenOnCreateReviewSpannableClosure2x1x2x1x1(screen, value)
                            )
                        } else if (value.review.userHasFeedback) {
                            screen.link(
                                this,
                                screen.context.getString(
                                    R.string.common_review_change_your_review_button
                                ),
                                MoreAboutScreenOnCreateReviewSpannableClosure2x1x2x1x2(screen, value)
                            )
                        } else {
                            screen.link(
                                this,
                                screen.context.quantityString(
                                    R.plurals.common_review_d_ratings_text,
                                    value.review.count,
                                    *arrayOf(value.review.count)
                                ),
                                MoreAboutScreenOnCreateReviewSpannableClosure2x1x2x1x3(isPassed, screen, value)
                            )

                        }
                    }
                    value.review.userHasFeedback -> {
                        screen.dotDivider(this)
                        screen.link(
                            this,
                            screen.context.getString(
                                R.string.common_review_change_your_review_button
                            ),
                            MoreAboutScreenOnCreateReviewSpannableClosure2x1x2x1x4(screen, value)
                        )
                    }
                }

            }.run(::SpannedString)

            // LinkMovementMethod lets the link spans in the text receive taps.
            mark.movementMethod = LinkMovementMethod()

        } else {
            mark.visibility = View.GONE
        }

        // This reads the visibility the three blocks above just set. With no deadline or points
        // but a review present, only mark is visible, and that is enough to show the container.
        if (takeToDate.visibility != View.GONE || pointsView.visibility != View.GONE || mark.visibility != View.GONE) {
            container.visible()
        } else {
            container.gone()
        }


        // takeUnless drops blank or whitespace-only text. also returns the string, so the elvis
        // branch runs only for blank descriptions and hides the section.
        value.description
            .takeUnless(String::isBlank)
            ?.also {
                descriptionContainer.visible()
                descriptionView.toMarkDown(it)
            }
            ?: descriptionContainer.gone()

        if (value.tags.isNotEmpty()) {
            // Each non-empty emission installs a new layout manager and adapter, replacing the
            // previous ones.
            val layoutManager = FlowLayoutManager()
            layoutManager.alignment = Alignment.LEFT
            layoutManager.isAutoMeasureEnabled = true
            tagsView.layoutManager = layoutManager
            tagsView.adapter = TagsAdapter(value.tags)
            tagsContainer.visible()
        } else {
            tagsContainer.gone()
        }


        emptyView.gone()
        contentContainer.visible()


    }
}
