/*
 * Binds a history-task field whose answer is text: refreshState sets the title, a caption chosen
 * from the field type, the answer in a collapsible view and a nested comments list. The expanded
 * state lives in the ComponentData as IsExpandedComponent. The expand listener adds or removes it
 * and refreshState reads it back, so a rebound row reopens in the same state. Collapsing and
 * comment actions report action_scroll_back through the shared listener.
 */
package com.elberex.tasks.screens.history_task_detalization.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.commonresources.views.ExpandableTextView
import com.elberex.core.gone
import com.elberex.core.string
import com.elberex.core.visible
import com.elberex.core.data.CommentsListComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IsExpandedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeFieldComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.tasks.R

class FieldInputValueHolder(view: View, componentClickListener: OnComponentClickListener) : ComponentHolder(view) {

    private val title: TextView = view.findViewById(R.id.item_title)
    private val fieldName: TextView = view.findViewById(R.id.title_caption)
    private val userAnswerLayout: ExpandableTextView = view.findViewById(R.id.user_answer_layout)
    private val openFullPanel: TextView = view.findViewById(R.id.expand_button)
    private val commentsList: RecyclerView = view.findViewById(R.id.comments_list)
    /**
     * Like the expand listener, this lambda uses actualData at call time, so it reports the item
     * currently bound.
     */
    private val commentsAdapter = TaskCommentsAdapter { componentClickListener.onComponentClick(actualData, "action_scroll_back") }

    init {
        commentsList.gone()
        commentsList.layoutManager = LinearLayoutManager(view.context)
        commentsList.adapter = commentsAdapter
        userAnswerLayout.setOnExpandListener(object: ExpandableTextView.OnExpandListener {
            override fun onExpand(textView: TextView?, isExpanded: Boolean) {
                if(isExpanded) {
                    // Storing the flag on the bound data rather than only in the view lets
                    // refreshState restore it whenever the item is bound again.
                    actualData += IsExpandedComponent
                } else {
                    actualData -= IsExpandedComponent
                    // Only collapsing notifies the listener; expanding sends nothing.
                    componentClickListener.onComponentClick(actualData, "action_scroll_back")
                }
                // Keeps the button label in step with the new state in both directions.
                updateExpandText(isExpanded)
            }
        })
    }

    override fun refreshState(actualData: ComponentData) {
        // Hidden first and shown again only when a description exists, so an item without an
        // answer shows no text left from a previous binding.
        userAnswerLayout.gone()
        title.text = actualData[TitleComponent::class.java]?.title
        // Any type other than email, phone or datetime, including a missing type, falls to the
        // generic answer caption.
        fieldName.text = when (actualData[TypeFieldComponent::class.java]?.type) {
            "email" -> string(R.string.common_email_placeholder)
            "phone" -> string(R.string.common_phone_placeholder)
            "datetime" -> string(R.string.common_ddmmyy_placeholder)
            else -> string(R.string.common_answer_placeholder)
        }
        actualData[DescriptionComponent::class.java]?.description?.let {
            userAnswerLayout.visible()
            val isExpanded = IsExpandedComponent in actualData
            userAnswerLayout.setText(it)
            userAnswerLayout.setExpanded(isExpanded)
            updateExpandText(isExpanded)
        }
        // As in the file row, null items hide the list and clear the adapter, so no earlier
        // comments remain.
        actualData[CommentsListComponent::class.java]?.items?.let {
            commentsList.visible()
            commentsAdapter.setItems(it)
        } ?: run {
            commentsList.gone()
            commentsAdapter.setItems(listOf())
        }
    }

    /**
     * Expanded answers get the roll-up label and collapsed ones the read-full label. This is
     * called on bind and from the expand listener.
     */
    private fun updateExpandText(isExpanded: Boolean) {
        if (isExpanded) {
            openFullPanel.text = itemView.context.getString(R.string.common_roll_up_button)
        } else {
            openFullPanel.text = itemView.context.getString(R.string.common_review_read_full_button)
        }
    }
}
