/*
 * Binds a drag-and-drop question page by setting the title, showing or hiding the description, and
 * building one row per answer item. Each row's right-side view is moved into a separate answers
 * container. When answers are hidden, each answer label is detached and later dropped into a
 * random right-side slot. Row holders report selections back here, and they are passed on to both
 * listeners.
 */
package com.elberex.certification.widgets.pager.dnd

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.certification.R
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.DndAnswer
import com.elberex.certification.data.answers.Item
import com.elberex.certification.widgets.answers.AnswersViewHolder
import com.elberex.certification.widgets.answers.SelectionListener
import com.elberex.certification.widgets.answers.dnd.DndViewHolder
import com.elberex.certification.widgets.pager.QuestionListener
import java.util.Stack

class DndPagerViewHolder(
    view: View,
    private val questionListener: QuestionListener?,
    private val listener: SelectionListener<Item>?
) : AnswersViewHolder<Question<*>>(view), SelectionListener<Item> {

    private val title: TextView = view.findViewById(R.id.title)
    private val answersContainer: ViewGroup = view.findViewById(R.id.answers_container)
    private val dndContainer: ViewGroup = view.findViewById(R.id.dnd_container)
    private val description: TextView = view.findViewById(R.id.description)

    override fun update(item: Question<*>) {
        title.text = item.title
        // Null and empty descriptions are both hidden with GONE, so the view takes no space.
        if (item.description.isNullOrEmpty()) {
            description.visibility = View.GONE
        } else {
            description.visibility = View.VISIBLE
            description.text = item.description
        }
        fillDndContainer(dndContainer, answersContainer, item.items)
    }

    private fun fillDndContainer(
        container: ViewGroup,
        answersContainer: ViewGroup,
        items: List<Item>
    ) {
        // Both containers are cleared first so that views from a previously bound question are not
        // kept.
        container.removeAllViews()
        val inflater = LayoutInflater.from(container.context)
        val answersLeft = Stack<TextView>()
        val containersRight = Stack<ViewGroup>()
        answersContainer.removeAllViews()
        items.forEach {
            val view = inflater.inflate(R.layout.item_dnd, container, false)
            val holder =
                DndViewHolder(
                    view = view,
                    listener = this,
                    positionIndex = container.childCount,
                    isQuestionCorrect = actualItem?.isCorrect() == true
                )
            // Any item that is not a DndAnswer makes this cast throw.
            holder.setItem(it as DndAnswer, showAnswers = isShowAnswers)
            if (!isShowAnswers) {
                val rightContainer = holder.rightContainer
                val textView = holder.answer
                (textView.parent as? ViewGroup)?.removeView(textView)
                containersRight.add(rightContainer)
                answersLeft.add(textView)
            }
            val answerContainerView =
                view.findViewById<View>(R.id.right)
            val parent = answerContainerView.parent as ViewGroup
            // This view is detached for the same reason before it moves to the answers container.
            parent.removeView(answerContainerView)
            container.addView(view)
            answersContainer.addView(answerContainerView)
        }
        // Redistribute the detached answers randomly over the right-side slots
        if (!isShowAnswers) {
            answersLeft.shuffle()
            // Both stacks grow by one entry per item, so every slot gets exactly one label and no
            // pop runs on an empty stack.
            containersRight.forEach { it.addView(answersLeft.pop()) }
        }
    }

    override fun onSelect(item: Item, position: Int, selected: Boolean) {
        // A selection that arrives before any question is bound is dropped, and neither listener
        // is told.
        val question = actualItem ?: return
        listener?.onSelect(item, position, selected)
        val adapterPosition = absoluteAdapterPosition
        if (item is DndAnswer) {
            questionListener?.onSelect(question, adapterPosition, item.isAnswered())
        }
    }
}
