/*
 * Binds one drag-and-drop row, where the answer label moves between a left target container and a
 * right source container. The drop listeners on both containers move the label, update userAnswer
 * on the DndAnswer items involved and report the change to the SelectionListener with this row's
 * positionIndex. The DndDragItem built in update ties the label to its DndAnswer and records which
 * target item currently holds it. The touch listener can only start a drag once update has set
 * dragContent.
 */
package com.elberex.certification.widgets.answers.dnd

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.certification.R
import com.elberex.certification.data.answers.DndAnswer
import com.elberex.certification.data.answers.Item
import com.elberex.certification.widgets.answers.AnswersViewHolder
import com.elberex.certification.widgets.answers.SelectionListener

class DndViewHolder(
    view: View,
    listener: SelectionListener<Item>?,
    val positionIndex: Int,
    private val isQuestionCorrect: Boolean
) : AnswersViewHolder<DndAnswer>(view) {

    override fun update(item: DndAnswer) {
        // Rebuilt on every bind, so a drag always carries the DndAnswer of the latest bind.
        dragContent = DndDragItem(answer, item)
        applyViewState(answer, isQuestionCorrect)
        question.text = item.question
        // In answer-showing mode the label is forced into the left container and shows
        // item.userAnswer; otherwise it shows item.answer.
        if (isShowAnswers) {
            rightContainer.removeAllViews()
            (answer.parent as? ViewGroup)?.removeView(answer)
            leftContainer.addView(answer)
            answer.text = item.userAnswer
        } else {
            answer.text = item.answer
        }
    }

    private val question = view.findViewById<TextView>(R.id.title)
    val answer: TextView = view.findViewById(R.id.answer)
    val leftContainer: ViewGroup = view.findViewById(R.id.left)
    val rightContainer: ViewGroup = view.findViewById(R.id.right)

    init {
        leftContainer.setOnDragListener(object : DndAnswerContainerDragListener() {
            override fun onDragEnded(item: DndDragItem) {
                val holder = this@DndViewHolder
                val actualDndAnswer = actualItem
                actualDndAnswer?.let {
                    // The target that held this answer before is cleared first, so one answer is
                    // not recorded on two targets at once.
                    item.container?.userAnswer = null
                    item.container = holder.actualItem
                    it.userAnswer = item.answer.answer
                    listener?.onSelect(it, holder.positionIndex, true)
                }
            }
        })
        rightContainer.setOnDragListener(object : DndAnswerContainerDragListener() {
            override fun onDragEnded(item: DndDragItem) {
                val holder = this@DndViewHolder
                // Dropped back into the source area: the previous target loses its answer
                item.container?.let {
                    it.userAnswer = null
                    listener?.onSelect(it, holder.positionIndex, false)
                }
                // With container cleared, a later drop on a left container has no earlier target
                // to clear.
                item.container = null
            }
        })
        // dragContent is read when a touch happens, so the drag uses the value from the latest
        // update, and null before the first one.
        answer.setOnTouchListener(object : DndInitialTouchListener() {
            override fun getDragContent(): DndDragItem? {
                return dragContent
            }
        })
    }

    /**
     * This initializer runs after the init block, so a value assigned to dragContent inside init
     * would be overwritten with null.
     */
    private var dragContent: DndDragItem? = null
}
