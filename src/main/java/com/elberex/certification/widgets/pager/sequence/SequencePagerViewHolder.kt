/*
 * Binds a sequence question to a pager page through two nested lists: infoAdapter shows the
 * question's details, adapter its answers. A drag starts only through onStartDrag, when a row's
 * handle is grabbed. The end of each drag marks the question answered and tells questionListener,
 * and row selections are passed up to listener.
 */
package com.elberex.certification.widgets.pager.sequence

import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.certification.R
import com.elberex.certification.data.AnsweredQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.SequenceAnswer
import com.elberex.certification.widgets.answers.AnswersViewHolder
import com.elberex.certification.widgets.answers.SelectionListener
import com.elberex.certification.widgets.answers.sequence.SequenceAdapter
import com.elberex.certification.widgets.answers.sequence.SequenceInfoAdapter
import com.elberex.certification.widgets.pager.QuestionListener

/**
 * The page of a sequence question: the question's text, picture and recommendation above, and its
 * answers below, which the user puts in order by dragging their handles. A move answers the
 * question; while answers are shown, nothing moves.
 */
internal class SequencePagerViewHolder(
    view: View,
    private val questionListener: QuestionListener?,
    private val listener: SelectionListener<Item>?
) : AnswersViewHolder<Question<*>>(view), SelectionListener<Item>, OnStartDragListener {

    /**
     * Both adapters call back into this holder as their SelectionListener, and the answers adapter
     * also uses it as its OnStartDragListener.
     */
    private val infoAdapter = SequenceInfoAdapter(this)
    private val adapter = SequenceAdapter(this, this)

    /**
     * Drag directions are UP and DOWN and swipe directions 0, so rows can only be reordered
     * vertically and no swipe triggers onSwiped.
     */
    private val touchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
        // Turned off so that only a handle grab, through onStartDrag, starts a drag.
        override fun isLongPressDragEnabled(): Boolean = false

        override fun onMove(recyclerView: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder): Boolean {
            // Returning true tells ItemTouchHelper the move was applied, so it keeps following the
            // row.
            adapter.onItemMove(from.absoluteAdapterPosition, to.absoluteAdapterPosition)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            adapter.onItemDismiss(viewHolder.absoluteAdapterPosition)
        }

        // Runs when a dragged row is released, even if it did not move, so any grab counts as an
        // answer; the position reported is this page's, not the row's.
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            val question = actualItem ?: return
            (question as? AnsweredQuestion)?.setAnswered(true)
            questionListener?.onSelect(question, absoluteAdapterPosition, true)
        }
    })

    /**
     * Both lists have nested scrolling turned off, and only the answers list gets the touch
     * helper.
     */
    init {
        view.findViewById<RecyclerView>(R.id.info_list).apply {
            layoutManager = LinearLayoutManager(context)
            isNestedScrollingEnabled = false
            adapter = infoAdapter
        }
        view.findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(context)
            isNestedScrollingEnabled = false
            adapter = this@SequencePagerViewHolder.adapter
            touchHelper.attachToRecyclerView(this)
        }
    }

    override fun update(item: Question<*>) {
        infoAdapter.setItem(item, absoluteAdapterPosition, showAnswerSetting, showRecommendationSetting)
        infoAdapter.notifyDataSetChanged()
        // The user's order (currentOrder) is kept across rebinds; answers not placed yet keep the
        // question's order.
        val answers = item.items.filterIsInstance<SequenceAnswer>()
            .sortedBy { if (it.currentOrder < 0) Int.MAX_VALUE else it.currentOrder }
        // sortedBy is stable: currentOrder 1, -1, 0, -1 gives 0, then 1, then the two unplaced
        // answers in question order. The adapter also gets the show-answers flags and the
        // question's correctness and answered state.
        adapter.setItems(answers, isShowAnswers, showAnswerSetting, item.isCorrect(), item.isAnswered())
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        if (!isShowAnswers && isEnabled) touchHelper.startDrag(viewHolder)
    }

    override fun onSelect(item: Item, position: Int, selected: Boolean) {
        listener?.onSelect(item, position, selected)
    }
}
