/*
 * Binds a choice question to a review row: the question's name, its answer variants in a nested
 * list driven by ChooserAdapter, the user's optional free-text comment in an expandable view,
 * reviewer comments, and the reviewer's comment field when allowed. Two expand states are kept.
 * The user comment's state lives on the item model and is restored on bind. The variant list's
 * show-all state lives in this holder and restarts at false on each bind, because bind builds a
 * fresh ChooserAdapter. The show/hide link appears only once ChooserAdapter invokes its callback,
 * and collapse and remove actions go to the TaskReviewClickListener.
 */
package com.elberex.myteam.screens.materials_tab.task_details.adapter

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.views.ExpandableTextView
import com.elberex.core.gone
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.toStringLimit
import com.elberex.core.visible
import com.elberex.myteam.R
import com.elberex.myteam.data.models.ItemModel
import com.elberex.myteam.data.models.ItemModel.ItemModelWithComment
import com.elberex.myteam.screens.materials_tab.task_details.TaskReviewClickListener

internal class MultiChoiceViewHolder(
    view: View,
    timeHandler: ElberexTimeHandler,
    scrollListener: TaskReviewClickListener,
) : CommentInputViewHolder(view) {

    private val title: TextView = view.findViewById(R.id.item_title)
    /**
     * Link below the variants that toggles between showing all of them and the collapsed list.
     */
    private val showHideText: TextView = view.findViewById(R.id.open_full_panel)
    private val list: RecyclerView = view.findViewById(R.id.list)

    private val userCommentContainer: ExpandableTextView =
        view.findViewById(R.id.user_comment_container)
    private val openFullBtn: TextView = view.findViewById(R.id.expand_button)
    private val commentsList: RecyclerView = view.findViewById(R.id.comments_list)
    /**
     * Same action codes as other comment rows; unknown codes are ignored because the when has no
     * else branch.
     */
    private val commentsAdapter = TaskCommentsAdapter(timeHandler) { item, type ->
        // 0: collapse the comment, 1: remove it
        when (type) {
            1 -> scrollListener.onRemoveComment(item.answerId, item.id)
            // The position is read when the callback fires, so it matches the row's current place
            // in the parent list.
            0 -> scrollListener.onCollapseComment(absoluteAdapterPosition)
        }

    }
    /**
     * Tracks the show-all toggle for the variant list; it is reset on bind, since each bind builds
     * a new collapsed adapter.
     */
    private var isExpanded = false

    init {
        commentsList.gone()
        // Stays hidden until ChooserAdapter's callback reveals it during or after bind.
        showHideText.gone()
        val linkViewColor = ContextCompat.getColor(view.context, R.color.secondary)
        showHideText.setTextColor(linkViewColor)
        // The flag is flipped before toggleExpand, so a label update from the adapter's callback
        // reads the new state. If the list holds no ChooserAdapter, the as? cast skips the toggle,
        // but the flag still flips.
        showHideText.setOnClickListener {
            isExpanded = !isExpanded
            (list.adapter as? ChooserAdapter)?.toggleExpand()
        }
        list.layoutManager = LinearLayoutManager(view.context)
        list.isFocusableInTouchMode = true
        commentsList.layoutManager = LinearLayoutManager(view.context)
        commentsList.adapter = commentsAdapter

        userCommentContainer.setOnExpandListener(object : ExpandableTextView.OnExpandListener {
            override fun onExpand(textView: TextView?, isExpanded: Boolean) {
                // item may be null here, so the ?. skips the write; otherwise the state goes onto
                // the model so bind can restore it after recycling.
                item?.isUserCommentExpanded = isExpanded
                if (!isExpanded) {
                    scrollListener.onCollapseComment(absoluteAdapterPosition)
                }
                updateExpandText(isExpanded)
            }
        })
    }

    override fun bind(item: ItemModel) {
        super.bind(item)
        val input = item as? ItemModelWithComment.MultipleChoice
        if (input != null) {
            // An empty comment hides the container, yet the text is still set below, so no earlier
            // item's comment lingers in it.
            if (input.comment.isNotEmpty()) {
                userCommentContainer.visible()
            } else {
                userCommentContainer.gone()
            }

            userCommentContainer.setText(input.comment.toStringLimit(4000))
            // Null means the user never toggled the comment; the view then keeps whatever state it
            // had from its last bind.
            input.isUserCommentExpanded?.let {
                userCommentContainer.setExpanded(it)
                updateExpandText(it)
            }
            // A new adapter is built on every bind, so the variant list's expand state starts from
            // the adapter's default. Checkboxes when multiple choice is allowed, radio buttons
            // otherwise. The list is collapsible only above 3 variants, for example 4 variants
            // make it collapsible and 3 do not.
            isExpanded = false
            val adapter = ChooserAdapter(
                type = if ((item as ItemModelWithComment.MultipleChoice).isMultipleChoiceAllowed)
                    ChooserAdapter.TYPE_MULTIPLE_CHOICE
                else
                    ChooserAdapter.TYPE_ONE_CHOICE,
                isExpandable = item.answerVariants.size > MIN_VISIBLE_BUTTONS,
            ) {
                // The callback reveals the link and picks its label from the holder's flag: hide
                // text when expanded, show-all text otherwise.
                showHideText.visible()
                if (isExpanded) showHideText.setText(R.string.common_hide_button)
                else showHideText.setText(R.string.common_show_all_text)
            }
            list.adapter = adapter
            adapter.setItems(item.answerVariants)
            title.text = item.name

            // Empty reviewer comments hide the list and clear the adapter, so a recycled row shows
            // no stale comments.
            if (input.reviewerComments.isNotEmpty()) {
                commentsList.visible()
                commentsAdapter.setItems(input.reviewerComments)
            } else {
                commentsList.gone()
                commentsAdapter.setItems(listOf())
            }
            if (input.isAllowCommenting) {
                // The reviewer's draft is restored from the model before the field is shown.
                reviewerCommentInput.setText(input.reviewerCommentInput)
                reviewerCommentInput.visible()
            } else {
                reviewerCommentInput.gone()
            }
        }
    }

    /**
     * The button label follows the user comment's state: roll-up text when expanded, read-full
     * text when collapsed.
     */
    private fun updateExpandText(isExpanded: Boolean) {
        if (isExpanded) {
            openFullBtn.text = itemView.context.getString(R.string.common_roll_up_button)
        } else {
            openFullBtn.text = itemView.context.getString(R.string.common_review_read_full_button)
        }
    }

    companion object {
        /**
         * Threshold compared with the answerVariants count in bind to decide isExpandable.
         */
        const val MIN_VISIBLE_BUTTONS = 3
    }
}
