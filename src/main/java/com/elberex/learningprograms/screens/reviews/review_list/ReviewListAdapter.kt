/*
 * Shows a list of reviews in a RecyclerView where each ReviewHeadModel becomes a summary header
 * row and every other model becomes a single review row. setItems replaces the whole list.
 * getItemViewType picks the row kind from the model's class, and onCreateViewHolder inflates the
 * matching layout and holder. Each holder is given the shared ClickListener and forwards rating,
 * edit and actions taps to it. Binding the last row calls the OnDownScrollListener so that more
 * reviews can be requested.
 */
package com.elberex.learningprograms.screens.reviews.review_list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.toBoolean
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.services.OnDownScrollListener
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.ElberexButtonView
import com.elberex.learning_programs.R
import com.elberex.learningprograms.data.models.CommonReviewModel
import com.elberex.learningprograms.data.models.ReviewHeadModel
import com.elberex.learningprograms.data.models.ReviewModel

import java.util.Locale

class ReviewListAdapter(

    val paging: OnDownScrollListener,
    val listener: ClickListener

) : RecyclerView.Adapter<ReviewListAdapter.CommonHolder>() {

    /**
     * Callbacks raised by the holders. The adapter only passes this object through to them.
     */
    interface ClickListener {

        /**
         * Receives the star value the user picks on the header's rating bar.
         */
        fun onClick(rate: Float)

        /**
         * Raised by the header's change button, with the header's userHasFeedback converted by
         * toBoolean.
         */
        fun onEditCLick(userHasFeedback: Boolean)

        /**
         * Carries the review's entityId and its author's userId from a review row's actions view.
         */
        fun onReviewActionsClick(itemId: Int, userId: Int)

    }

    companion object {

        /**
         * View type codes. onCreateViewHolder compares only against TYPE_HEAD, so any other value
         * yields a review row.
         */
        const val TYPE_HEAD = 0
        const val TYPE_ITEM = 1

    }

    /**
     * Backing rows. setItems copies into this list, so later changes to the caller's list do not
     * show until setItems is called again.
     */
    val data: MutableList<CommonReviewModel> = mutableListOf()

    /**
     * Replaces every row and redraws the whole list. An empty list clears it, and a header appears
     * only if the list contains a ReviewHeadModel.
     */
    fun setItems(data: List<CommonReviewModel>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder = if (viewType == TYPE_HEAD)
        ReviewHeaderHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_assessments, parent, false), listener)
    else
        ReviewItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_review, parent, false), listener)

    override fun getItemViewType(position: Int) =
        if (data[position] !is ReviewHeadModel) TYPE_ITEM else TYPE_HEAD


    override fun getItemCount(): Int = this.data.size

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        holder.onBind(this.data[position])

        // Runs on every bind of the last position, including rebinds after scrolling back or after
        // setItems, so paging can be called more than once for the same list.
        if (position == itemCount - 1) {
            paging.onScrollIsDown()
        }
    }

    /**
     * Base holder whose onBind does nothing. Subclasses cast the model themselves and ignore a
     * model of the other type.
     */
    open class CommonHolder(view: View) : RecyclerView.ViewHolder(view) {
        open fun onBind(actualData: CommonReviewModel) {
        }
    }

    class ReviewHeaderHolder(val view: View, val listener: ClickListener) : CommonHolder(view) {

        private val changeAction: ConstraintLayout = itemView.findViewById(R.id.change_action)
        private val warningAction: ConstraintLayout = itemView.findViewById(R.id.warning_action)
        private val warningText: TextView = itemView.findViewById(R.id.warning_text)
        private val assessmentAction: ConstraintLayout = itemView.findViewById(R.id.assessment_action)
        private val assessmentRatingBar: RatingBar = itemView.findViewById(R.id.assessment_rating_bar)
        private val changeAssessment: ElberexButtonView = itemView.findViewById(R.id.change_assessment)
        private val average: TextView = itemView.findViewById(R.id.average)
        private val count: TextView = itemView.findViewById(R.id.count)
        private val ratingAverage: RatingBar = itemView.findViewById(R.id.rating_average)
        private val ratingFive: ProgressBar = itemView.findViewById(R.id.rating_five)
        private val ratingFour: ProgressBar = itemView.findViewById(R.id.rating_four)
        private val ratingThree: ProgressBar = itemView.findViewById(R.id.rating_three)
        private val ratingTwo: ProgressBar = itemView.findViewById(R.id.rating_two)
        private val ratingOne: ProgressBar = itemView.findViewById(R.id.rating_one)

        override fun onBind(actualData: CommonReviewModel) {
            (actualData as? ReviewHeadModel)?.let { reviewHead ->
                warningText.text = view.context.getString(R.string.lm_trajectory_review_rate_hint_text)
                // Program passed, feedback open and no comment yet: only the rating panel is
                // shown, and each move of its bar sends the new value to the listener.
                if (reviewHead.isPassedProgram && reviewHead.isFeedbackAvailable) {
                    if (!reviewHead.isUserCommented) {
                        changeAction.isVisible = false
                        warningAction.isVisible = false
                        assessmentAction.isVisible = true
                        assessmentRatingBar.setOnRatingBarChangeListener { _, rating, fromUser ->
                            listener.onClick(rating)
                        }
                    }
                }
                // Feedback open but program not passed: only the warning panel with the hint text
                // is shown.
                if (!reviewHead.isPassedProgram && reviewHead.isFeedbackAvailable) {
                    changeAction.isVisible = false
                    warningAction.isVisible = true
                    assessmentAction.isVisible = false
                }
                // Passed and already commented: only the change panel is shown. The three checks
                // never match together, and a flag combination that matches none of them leaves
                // the panels as they are.
                if (reviewHead.isPassedProgram && reviewHead.isUserCommented) {
                    changeAction.isVisible = true
                    warningAction.isVisible = false
                    assessmentAction.isVisible = false
                    // The button reads as a change-your-review action when feedback exists,
                    // otherwise as a rate action. The same flag goes to onEditCLick.
                    if (reviewHead.userHasFeedback.toBoolean()) {
                        changeAssessment.text =
                            itemView.context.getString(R.string.common_review_change_your_review_button)
                    } else {
                        changeAssessment.text =
                            itemView.context.getString(R.string.common_review_rate_button)
                    }
                    changeAssessment.setOnClickListener {
                        listener.onEditCLick(reviewHead.userHasFeedback.toBoolean())
                    }
                }
                // Formats with one decimal in the default locale, then turns any dot into a comma,
                // so 3.66 becomes "3,7".
                average.text = String.format("%.1f", reviewHead.averageMark).replace(".", ",")
                // Picks the plural form of the ratings label for count, then fills in the number.
                count.text = String.format(
                    itemView.context.resources.getQuantityString(
                        R.plurals.common_review_d_ratings_text, reviewHead.count
                    ), reviewHead.count
                )
                ratingAverage.rating = reviewHead.averageMark
                // allocation is ordered from one star (index 0) to five stars (index 4)
                ratingFive.progress = (reviewHead.allocation[4].count * 100f / reviewHead.count).toInt()
                // Each bar shows that star's share of all ratings as a truncated percentage: 3 of
                // 12 gives 25, and 2 of 3 gives 66.67, shown as 66.
                ratingFour.progress = (reviewHead.allocation[3].count * 100f / reviewHead.count).toInt()
                ratingThree.progress = (reviewHead.allocation[2].count * 100f / reviewHead.count).toInt()
                ratingTwo.progress = (reviewHead.allocation[1].count * 100f / reviewHead.count).toInt()
                ratingOne.progress = (reviewHead.allocation[0].count * 100f / reviewHead.count).toInt()
            }
        }
    }

    class ReviewItemHolder(val view: View, val listener: ClickListener) : CommonHolder(view) {

        /**
         * Resolved from the application's assembly once per holder and reused for every review
         * this holder binds.
         */
        private val timeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)

        private val userAvatar: ElberexImageComponentView = itemView.findViewById(R.id.user_avatar)
        private val name: TextView = itemView.findViewById(R.id.user_name)
        private val rating: RatingBar = itemView.findViewById(R.id.rating)
        private val status: StatusTextView = itemView.findViewById(R.id.status)
        private val createdAt: TextView = itemView.findViewById(R.id.createdAt)
        private val comment: TextView = itemView.findViewById(R.id.comment)
        /**
         * Read from the inflated layout before any expansion, so it holds the collapsed limit that
         * each bind restores.
         */
        private val collapsedMaxLines = comment.maxLines
        private val readFull: TextView = itemView.findViewById(R.id.read_full)
        private val actions: View = itemView.findViewById(R.id.actions)

        override fun onBind(actualData: CommonReviewModel) {
            (actualData as? ReviewModel)?.let { reviewModel ->

                this.status.setStringProvider(CommonResourcesStringProvider(itemView.context))

                actions.setOnClickListener {
                    listener.onReviewActionsClick(reviewModel.entityId,reviewModel.userId)
                }

                // The placeholder depends on whether the review belongs to the current user, and
                // it is set before the image.
                userAvatar.setPlaceholderRes(
                    if(reviewModel.isCurrentUser) R.drawable.ic_avatar_dark else R.drawable.ic_avatar_stub
                )
                userAvatar.setImage(reviewModel.image)

                // Hidden reviews show placeholder text for the author's name and for the message,
                // and their actions view is hidden further down.
                if(reviewModel.isHided){
                    name.text = itemView.context.resources.getString(com.elberex.core.R.string.common_ugc_complain_hidden_user_placeholder)
                } else {
                    name.text = reviewModel.userName
                }

                rating.rating = reviewModel.mark.toFloat()
                // Marks 1 to 5 map to a label lowercased in the default locale. Any other mark
                // leaves the status text as it was.
                when (reviewModel.mark) {
                    1 -> status.text = itemView.context.resources.getString(R.string.common_review_terrible_text).lowercase(
                        Locale.getDefault())
                    2 -> status.text = itemView.context.resources.getString(R.string.common_review_bad_text).lowercase(
                        Locale.getDefault())
                    3 -> status.text = itemView.context.resources.getString(R.string.common_review_ok_text).lowercase(
                        Locale.getDefault())
                    4 -> status.text = itemView.context.resources.getString(R.string.common_review_good_text).lowercase(
                        Locale.getDefault())
                    5 -> status.text = itemView.context.resources.getString(R.string.common_review_great_text).lowercase(
                        Locale.getDefault())
                }

                status.setStatus(StatusMaterial.CHECKED_NOT_ACTIVE)

                // An unchanged review shows its creation date. An edited one shows the edited
                // label, a comma and the update date.
                if (reviewModel.createdAt == reviewModel.updatedAt) {
                    createdAt.text = timeHandler.getDateWithYYYY(reviewModel.createdAt)
                } else {
                    createdAt.text = itemView.context.resources
                        .getString(R.string.common_review_edited_flag_text) + ", " + timeHandler.getDateWithYYYY(
                        reviewModel.updatedAt
                    )
                }

                if(reviewModel.isHided){
                    comment.text = itemView.context.resources.getString(com.elberex.core.R.string.common_ugc_complain_hidden_message_placeholder)
                } else {
                    // Only a review whose status is exactly "active" shows its text. Any other
                    // status clears the comment.
                    if (reviewModel.status == "active") {
                        comment.text = reviewModel.comment
                    } else {
                        comment.text = null
                    }
                }

                // A recycled view may have been expanded while it showed another review, so the
                // collapsed limit is restored first.
                comment.maxLines = collapsedMaxLines

                // line count is only known after layout
                comment.post {
                    // The read-full link is visible only when the laid-out comment takes more than
                    // seven lines.
                    if (comment.lineCount <= 7) readFull.isVisible =
                        false else readFull.isVisible = true
                }

                // Expanding lifts the line limit on this view only; each bind restores the
                // collapsed limit for the next review it shows.
                readFull.setOnClickListener {
                    comment.maxLines = Integer.MAX_VALUE
                    readFull.isVisible = false
                }

                if(reviewModel.isHided){
                    actions.isVisible = false
                } else {
                    actions.isVisible = true
                }

            }
        }
    }

}
