/*
 * Binds a free-text answer item to a review row: its name, a caption picked from the input type,
 * the user's answer in an expandable text view, reviewer comments in a nested list and, when
 * commenting is allowed, the reviewer's comment field. The answer's expand state lives on the item
 * model. The expand listener writes it back to the bound Input, and bind restores it, so recycled
 * rows show each item's own state. Collapsing the answer or a comment sends the row's adapter
 * position to the TaskReviewClickListener. Removing a comment sends the comment's answerId and id
 * instead.
 */
package com.elberex.myteam.screens.materials_tab.task_details.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.views.ExpandableTextView
import com.elberex.core.gone
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.string
import com.elberex.core.visible
import com.elberex.myteam.R
import com.elberex.myteam.data.models.ItemModel
import com.elberex.myteam.data.models.ItemModel.ItemModelWithComment
import com.elberex.myteam.screens.materials_tab.task_details.TaskReviewClickListener

internal class InputViewHolder(
    view: View,
    timeHandler: ElberexTimeHandler,
    scrollListener: TaskReviewClickListener,
) : CommentInputViewHolder(view) {

    /**
     * Views are looked up once per holder and reused across every bind of a recycled row.
     */
    private val title: TextView = view.findViewById(R.id.item_title)
    private val fieldName: TextView = view.findViewById(R.id.title_caption)
    private val userAnswerLayout: ExpandableTextView = view.findViewById(R.id.user_answer_layout)
    private val openFullPanel: TextView = view.findViewById(R.id.expand_button)

    private val commentsList: RecyclerView = view.findViewById(R.id.comments_list)
    /**
     * Comment rows call back with the tapped comment and an action code; codes other than 0 and 1
     * match no branch of the when and do nothing.
     */
    private val commentsAdapter = TaskCommentsAdapter(timeHandler) { item, type ->
        // 0: collapse the comment, 1: remove it
        when (type) {
            1 -> scrollListener.onRemoveComment(item.answerId, item.id)
            // absoluteAdapterPosition is read when the callback fires, not at construction, so it
            // reflects where the row currently sits.
            0 -> scrollListener.onCollapseComment(absoluteAdapterPosition)
        }

    }

    init {
        // Hidden until bind finds reviewer comments for the item.
        commentsList.gone()
        commentsList.layoutManager = LinearLayoutManager(view.context)
        commentsList.adapter = commentsAdapter

        userAnswerLayout.setOnExpandListener(object : ExpandableTextView.OnExpandListener {
            override fun onExpand(textView: TextView?, isExpanded: Boolean) {
                // The holder may hold another item type, so the state is written back only to
                // Input items, where bind reads it again.
                if (item is ItemModelWithComment.Input) {
                    (item as ItemModelWithComment.Input).isExpanded = isExpanded
                    if (!isExpanded) {
                        // Only collapsing notifies the listener, keyed by the row's position.
                        scrollListener.onCollapseComment(absoluteAdapterPosition)
                    }
                    updateExpandText(isExpanded)
                }
            }
        })

    }

    override fun bind(item: ItemModel) {
        super.bind(item)
        openFullPanel.visibility = View.GONE
        val input = item as? ItemModelWithComment.Input
        if (input != null) {
            title.text = input.name
            // Only the exact strings "date", "email" and "phone" get their own placeholders; any
            // other type value falls to the generic answer placeholder.
            fieldName.text = when (input.type) {
                "date" -> itemView.context.string(R.string.common_ddmmyy_placeholder)
                "email" -> itemView.context.string(R.string.common_email_placeholder)
                "phone" -> itemView.context.string(R.string.common_phone_placeholder)
                else -> itemView.context.string(R.string.common_answer_placeholder)
            }

            userAnswerLayout.visible()

            userAnswerLayout.setText((item as ItemModelWithComment.Input).value)

            (item as ItemModelWithComment.Input).isExpanded?.let {
                // isExpanded is null until the user toggles the answer. In that case the recycled
                // text view keeps its previous state; otherwise the stored state and matching
                // button label are restored.
                userAnswerLayout.setExpanded(it)
                updateExpandText(it)
            }

            if (input.reviewerComments.isNotEmpty()) {
                commentsList.visible()
                commentsAdapter.setItems(input.reviewerComments)
            } else {
                commentsList.gone()
                // Clearing the adapter keeps a recycled row from holding the previous item's
                // comments.
                commentsAdapter.setItems(listOf())
            }

            if (input.isAllowCommenting) {
                // The reviewer's draft is restored from the model, so a recycled row shows this
                // item's draft rather than the last one typed.
                reviewerCommentInput.setText(input.reviewerCommentInput)
                reviewerCommentInput.visible()
            } else {
                reviewerCommentInput.gone()
            }
        }
    }

    /**
     * The button label follows the answer's state: roll-up text when expanded, read-full text when
     * collapsed.
     */
    private fun updateExpandText(isExpanded: Boolean) {
        if (isExpanded) {
            openFullPanel.text = itemView.context.getString(R.string.common_roll_up_button)
        } else {
            openFullPanel.text =
                itemView.context.getString(R.string.common_review_read_full_button)
        }
    }
}
