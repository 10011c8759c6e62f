/*
 * Binds one review item into a list row: avatar, name, star rating, a lowercase rating label,
 * date, comment and an actions button. Views are looked up once when the holder is built. On every
 * bind, refreshState writes each of these views, so a recycled row shows nothing from the previous
 * item. Hidden reviews get placeholder name and comment text and lose the actions button. An
 * actions click passes the item bound at that moment to the presenter.
 */
package com.elberex.learningprograms.screens.assessments_and_reviews.adapter

import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.string
import com.elberex.learning_programs.R
import com.elberex.learningprograms.data.api.response.FeedbackAndMeta
import com.elberex.learningprograms.screens.assessments_and_reviews.AssessmentsAndReviewsPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import java.util.Locale

/**
 * Отзыв в списке отзывов
 */
class ReviewHolder(view: View, presenter: AssessmentsAndReviewsPresenter) :
    ScreenViewHolder<FeedbackAndMeta, AssessmentsAndReviewsPresenter>(view, presenter) {

    companion object {
        /**
         * Only a feedback status equal to this value shows the comment; any other status,
         * including null, leaves the comment empty when the review is not hidden.
         */
        const val STATUS_ACTIVE = "active"
        const val STATUS_HIDDEN = "hidden_comment"
    }

    /**
     * Resolved from the application assembly once per holder; used only to format the review date.
     */
    private val timeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)

    private val userAvatar: ElberexImageComponentView = itemView.findViewById(R.id.user_avatar)
    private val name: TextView = itemView.findViewById(R.id.user_name)
    private val rating: RatingBar = itemView.findViewById(R.id.rating)
    private val status: StatusTextView = itemView.findViewById(R.id.status)
    private val createdAt: TextView = itemView.findViewById(R.id.createdAt)
    private val comment: TextView = itemView.findViewById(R.id.comment)
    /**
     * Read from the layout before any expansion, so every bind can restore the collapsed height.
     */
    private val collapsedMaxLines = comment.maxLines
    private val readFull: TextView = itemView.findViewById(R.id.read_full)
    private val actions: View = itemView.findViewById(R.id.actions)

    init {
        status.setStringProvider(CommonResourcesStringProvider(itemView.context))
        actions.setOnClickListener {
            // actualData is read at click time, so the click uses the current item; with no bound
            // item the click does nothing.
            actualData?.let { presenter.onReviewActionsClick(it) }
        }
    }

    override fun refreshState(actualData: FeedbackAndMeta?) {
        // The current user's reviews get the dark placeholder; other users and null data get the
        // stub.
        userAvatar.setPlaceholderRes(
            if (actualData?.isCurrentUser == true) {
                R.drawable.ic_avatar_dark
            } else {
                R.drawable.ic_avatar_stub
            }
        )

        userAvatar.setImage(actualData?.feedback?.image)

        // Null data counts as not hidden.
        val hidden = actualData?.hidden ?: false
        if (hidden) {
            name.text = string(com.elberex.core.R.string.common_ugc_complain_hidden_user_placeholder)
        } else {
            name.text = actualData?.feedback?.userName
        }


        // A null mark shows zero stars; a mark of 4 shows 4.0 stars.
        rating.rating = actualData?.feedback?.mark?.toFloat() ?: 0f
        // A mark outside 1..5 or null clears the status text.
        when (actualData?.feedback?.mark) {
            1 -> status.text =
                itemView.context.resources.getString(R.string.common_review_terrible_text).lowercase(Locale.getDefault())
            2 -> status.text =
                itemView.context.resources.getString(R.string.common_review_bad_text).lowercase(Locale.getDefault())
            3 -> status.text =
                itemView.context.resources.getString(R.string.common_review_ok_text).lowercase(Locale.getDefault())
            4 -> status.text =
                itemView.context.resources.getString(R.string.common_review_good_text).lowercase(Locale.getDefault())
            5 -> status.text =
                itemView.context.resources.getString(R.string.common_review_great_text).lowercase(Locale.getDefault())
            else -> status.text = ""
        }

        // The label style is the same for every mark.
        status.setStatus(StatusMaterial.CHECKED_NOT_ACTIVE)
        // Equal timestamps show the plain creation date. For example, createdAt 100 and updatedAt
        // 200 show the edited flag, a comma, then the date for 200. If both are null they compare
        // equal, and the date for 0 is shown.
        createdAt.text = if (actualData?.feedback?.createdAt == actualData?.feedback?.updatedAt) {
            timeHandler.getDateWithYYYY(actualData?.feedback?.createdAt ?: 0)
        } else {
            "${string(R.string.common_review_edited_flag_text)}, ${timeHandler.getDateWithYYYY(actualData?.feedback?.updatedAt ?: 0)}"
        }

        if (hidden) {
            comment.text = string(com.elberex.core.R.string.common_ugc_complain_hidden_message_placeholder)
        } else {
            comment.text = if (actualData?.feedback?.status == STATUS_ACTIVE) {
                actualData?.feedback?.comment
            } else {
                null
            }
        }

        comment.maxLines = collapsedMaxLines
        // Posting defers the check until the text is laid out, so lineCount is known. The
        // threshold of 7 is fixed and does not depend on collapsedMaxLines.
        comment.post {
            readFull.visibility = if (comment.lineCount > 7) View.VISIBLE else View.GONE
        }
        // A new listener replaces the old one on each bind, so it always acts on this row's views.
        readFull.setOnClickListener {
            // Expanding is undone on rebind, where maxLines is restored to its initial value.
            comment.maxLines = Integer.MAX_VALUE
            readFull.visibility = View.GONE
        }
        // Hidden reviews offer no actions.
        actions.visibility = if (hidden) View.GONE else View.VISIBLE
    }
}
