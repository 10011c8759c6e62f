/*
 * Binds one choice field row of a task's history: a title, an optional user comment that expands
 * and collapses, the answer options in a nested list and an optional list of comments. Each
 * refreshState builds a fresh ChooserAdapter for the options and wires its expandListener to a
 * show/hide button whose text follows the holder's isExpanded flag. Clicking that button flips the
 * flag and then toggles the adapter. Expanding the user comment is recorded as an
 * IsExpandedComponent marker on actualData, so a later bind of the same data restores the button
 * text, and collapsing asks the click listener to scroll back.
 */
package com.elberex.tasks.screens.history_task_detalization.adapter

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.commonresources.views.ExpandableTextView
import com.elberex.core.gone
import com.elberex.core.toStringLimit
import com.elberex.core.visible
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.CommentsListComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsExpandedComponent
import com.elberex.core.data.IsMultipleChoiceComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.tasks.R
import com.elberex.tasks.screens.common.ChooserAdapter

class FieldMultipleChoiceHolder(
        view: View,
        componentClickListener: OnComponentClickListener
) : ComponentHolder(view)
{
    companion object {
        //Кнопку "раскрыть" показываем, если элементов в списке больше трёх
        //TODO: правильнее брать количество поместившихся элементов, а не хардкодить
        const val MIN_VISIBLE_BUTTONS = 3
    }

    private val title: TextView = view.findViewById(R.id.item_title)

    private val showHideText: TextView = view.findViewById(R.id.open_full_panel)

    private val list: RecyclerView = view.findViewById(R.id.list)

    private val userCommentContainer: ExpandableTextView = view.findViewById(R.id.user_comment_container)

    private val expandUserCommentBtn: TextView = view.findViewById(R.id.expand_button)

    private val commentsList: RecyclerView = view.findViewById(R.id.comments_list)

    /**
     * Built once in init and reused across binds; refreshState only swaps its items.
     */
    private val commentsAdapter: TaskCommentsAdapter

    /**
     * Holder-level flag for the show/hide button; it is reset on every bind, so a recycled holder
     * starts collapsed.
     */
    private var isExpanded = false

    init {
        commentsList.gone()

        showHideText.gone()
        showHideText.setTextColor(
                ContextCompat.getColor(
                        view.context,
                        com.elberex.tasks.R.color.secondary
                )
        )
        // The flag flips before toggleExpand, so the expandListener set in refreshState reads the
        // new state when it chooses between the hide text and the show-all text.
        showHideText.setOnClickListener {
            isExpanded = !isExpanded
            val currentAdapter = list.adapter
            if (currentAdapter is ChooserAdapter) {
                currentAdapter.toggleExpand()
            }
        }
        list.layoutManager = LinearLayoutManager(view.context)
        list.isFocusableInTouchMode = true

        // The lambda reads actualData when it runs, so a click on a comment reports the data the
        // holder was last bound to.
        commentsAdapter = TaskCommentsAdapter { componentClickListener.onComponentClick(actualData, "action_scroll_back") }
        commentsList.layoutManager = LinearLayoutManager(view.context)
        commentsList.adapter = commentsAdapter

        userCommentContainer.setOnExpandListener(object : ExpandableTextView.OnExpandListener {
            override fun onExpand(textView: TextView?, isExpanded: Boolean) {
                // The marker is added to or removed from actualData so that refreshState can read
                // it on the next bind; only collapsing also asks the listener to scroll back to
                // this row.
                if (isExpanded) {
                    actualData += IsExpandedComponent
                } else {
                    actualData -= IsExpandedComponent
                    componentClickListener.onComponentClick(actualData, "action_scroll_back_user_comment")
                }
                updateExpandText(isExpanded)
            }
        })
    }

    override fun refreshState(actualData: ComponentData) {
        // Hidden first and shown only for a non-empty comment, so a recycled holder never keeps
        // the previous row's comment visible; an empty comment is still set as text but stays
        // hidden.
        userCommentContainer.gone()
        (actualData.data[CommentComponent::class.java] as? CommentComponent)?.run {
            comment?.let { comment ->
                if (comment.isNotEmpty()) {
                    userCommentContainer.visible()
                }
                userCommentContainer.setText(comment.toStringLimit(4000))
                updateExpandText(actualData.contains(IsExpandedComponent))
            }
        }

        // Every bind starts collapsed with the button hidden; the button becomes visible only when
        // the new adapter calls expandListener.
        isExpanded = false
        showHideText.gone()
        (actualData.data[ListComponent::class.java] as? ListComponent)?.run {
            items?.let {
                val multiChoose = actualData.data[IsMultipleChoiceComponent::class.java] as? IsMultipleChoiceComponent
                // The type follows the presence of IsMultipleChoiceComponent, and isExpandable is
                // true only above MIN_VISIBLE_BUTTONS: 4 items give true, 3 give false. When items
                // is null no adapter is created, and the list keeps the one from the previous
                // bind.
                val updatedAdapter = ChooserAdapter(
                        type = if (multiChoose != null) ChooserAdapter.TYPE_MULTIPLE_CHOICE else ChooserAdapter.TYPE_ONE_CHOICE,
                        expandListener = {
                            showHideText.visible()
                            if (isExpanded) {
                                showHideText.setText(com.elberex.tasks.R.string.common_hide_button)
                            } else {
                                showHideText.setText(com.elberex.tasks.R.string.common_show_all_text)
                            }
                        },
                        isExpandable = it.size > MIN_VISIBLE_BUTTONS)
                // Qualified with the holder label so the name means the holder's RecyclerView and
                // not a member of the ListComponent receiver of run.
                this@FieldMultipleChoiceHolder.list.adapter = updatedAdapter
                // The new adapter opens as the holder's flag (and so the button's text) says.
                updatedAdapter.isExpand = isExpanded
                updatedAdapter.setItems(it)
            }
        }

        // Null when the row has no TitleComponent, which clears any previous title.
        title.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title

        (actualData.data[CommentsListComponent::class.java] as? CommentsListComponent)?.let { component ->
            component.items?.let {
                // The early return skips the hide-and-clear steps below; a non-null empty list
                // still shows the comments section, with no rows.
                commentsList.visible()
                commentsAdapter.setItems(it)
                return
            }
        }
        // Reached when there is no CommentsListComponent or its items are null; clearing the
        // adapter keeps a recycled holder from showing the previous row's comments.
        commentsList.gone()
        commentsAdapter.setItems(emptyList())
    }

    /**
     * True gives the roll-up text and false the read-full text; called both from the expand
     * listener and from refreshState.
     */
    private fun updateExpandText(isExpanded: Boolean) {
        expandUserCommentBtn.text = when(isExpanded){
            true -> itemView.context.getString(R.string.common_roll_up_button)
            else -> itemView.context.getString(R.string.common_review_read_full_button)
        }
    }
}
