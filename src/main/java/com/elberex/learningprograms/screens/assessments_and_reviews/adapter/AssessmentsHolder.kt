/*
 * Binds one FeedbackAndMeta to a list row summarising a program's ratings: the user's action
 * panel, the average score, the review count and a bar per star level. refreshState first hides
 * the three action panels, then shows whichever ones the programMeta flags select, wiring rating
 * changes and the edit button to the presenter. The views are found lazily on first access and
 * reused each time the holder is rebound.
 */
package com.elberex.learningprograms.screens.assessments_and_reviews.adapter

import android.view.View
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.elberex.core.view.ElberexButtonView
import com.elberex.learning_programs.R
import com.elberex.learningprograms.data.api.response.FeedbackAndMeta
import com.elberex.learningprograms.screens.assessments_and_reviews.AssessmentsAndReviewsPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class AssessmentsHolder(view: View, presenter: AssessmentsAndReviewsPresenter) : ScreenViewHolder<FeedbackAndMeta, AssessmentsAndReviewsPresenter>(view, presenter) {

    private val changeAction by lazy {itemView.findViewById<ConstraintLayout>(R.id.change_action)}
    private val warningAction by lazy { itemView.findViewById<ConstraintLayout>(R.id.warning_action) }
    private val assessmentAction by lazy { itemView.findViewById<ConstraintLayout>(R.id.assessment_action) }
    private val assessmentRatingBar by lazy { itemView.findViewById<RatingBar>(R.id.assessment_rating_bar)}
    private val changeAssessment by lazy { itemView.findViewById<ElberexButtonView>(R.id.change_assessment) }
    private val average by lazy { itemView.findViewById<TextView>(R.id.average) }
    private val count by lazy {itemView.findViewById<TextView>(R.id.count) }
    private val ratingAverage by lazy { itemView.findViewById<RatingBar>(R.id.rating_average) }
    private val ratingFive by lazy { itemView.findViewById<ProgressBar>(R.id.rating_five) }
    private val ratingFour by lazy { itemView.findViewById<ProgressBar>(R.id.rating_four) }
    private val ratingThree by lazy { itemView.findViewById<ProgressBar>(R.id.rating_three) }
    private val ratingTwo by lazy { itemView.findViewById<ProgressBar>(R.id.rating_two) }
    private val ratingOne by lazy { itemView.findViewById<ProgressBar>(R.id.rating_one) }

    override fun refreshState(actualData: FeedbackAndMeta) {
        // These checks are independent ifs. The first and third are exclusive through
        // isUserCommented, and the second needs an unpassed program. If none matches, the three
        // panels stay hidden.
        changeAction.visibility = View.GONE
        warningAction.visibility = View.GONE
        assessmentAction.visibility = View.GONE
        if(actualData.programMeta.isPassedProgram && actualData.programMeta.isFeedbackAvailable && !actualData.programMeta.isUserCommented){
            assessmentAction.visibility = View.VISIBLE
            // Setting a listener on each bind replaces the previous one. The fromUser argument is
            // ignored, so any rating change on the bar is passed to the presenter.
            assessmentRatingBar.setOnRatingBarChangeListener { _, rating, _ ->
                presenter.onRatingChanged(rating)
            }
        }
        if(!actualData.programMeta.isPassedProgram && actualData.programMeta.isFeedbackAvailable){
            warningAction.visibility = View.VISIBLE
        }
        if(actualData.programMeta.isPassedProgram && actualData.programMeta.isUserCommented){
            changeAction.visibility = View.VISIBLE
            changeAssessment.setOnClickListener {
                presenter.openEditRatingScreen()
            }
        }
        // The average is rounded to one decimal in the default locale, and any dot becomes a
        // comma. For example, 3.67 becomes "3.7" and then "3,7".
        average.text = String.format("%.1f", actualData.feedbackMeta.average).replace(".", ",")
        // The plural form is chosen from the review count, and that same count then fills the
        // form's number placeholder.
        count.text = String.format(itemView.context.resources.getQuantityString(
            R.plurals.common_review_d_ratings_text,
            actualData.feedbackMeta.count
        ), actualData.feedbackMeta.count)
        ratingAverage.rating = actualData.feedbackMeta.average
        // Allocation needs at least five entries, with index 4 for five stars down to index 0 for
        // one star. Each bar shows that level's share as a truncated percent: for example, 3 of 7
        // reviews gives 300 / 7 ≈ 42.86, which becomes 42. With a zero count, 0 * 100F / 0 is NaN,
        // which toInt turns into 0.
        ratingFive.progress = (actualData.feedbackMeta.allocation[4].count * 100F / actualData.feedbackMeta.count).toInt()
        ratingFour.progress = (actualData.feedbackMeta.allocation[3].count * 100F / actualData.feedbackMeta.count).toInt()
        ratingThree.progress = (actualData.feedbackMeta.allocation[2].count * 100F / actualData.feedbackMeta.count).toInt()
        ratingTwo.progress = (actualData.feedbackMeta.allocation[1].count * 100F / actualData.feedbackMeta.count).toInt()
        ratingOne.progress = (actualData.feedbackMeta.allocation[0].count * 100F / actualData.feedbackMeta.count).toInt()
    }
}
