/*
 * A pager adapter that gives each question subtype its own page layout and view holder, on top of
 * BaseCertificationAdapter. getItemViewType maps the runtime type of each question to a PAGE_*
 * code, and onCreateViewHolder inflates the matching layout; any other code gets an
 * EmptyViewHolder. Every page holder receives this adapter as its QuestionListener, so a selection
 * on a page comes back through onSelect. That method updates the base selection state and then
 * forwards the event to the external listener. The answers listener and item count are read when
 * holders are created, so they should be set first.
 */
package com.elberex.certification.widgets.pager

import android.view.ViewGroup

import com.elberex.certification.R
import com.elberex.certification.data.AccordanceQuestion
import com.elberex.certification.data.DndQuestion
import com.elberex.certification.data.FillGapQuestion
import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.SequenceQuestion
import com.elberex.certification.data.answers.Item
import com.elberex.certification.widgets.answers.AnswersViewHolder
import com.elberex.certification.widgets.answers.BaseCertificationAdapter
import com.elberex.certification.widgets.answers.EmptyViewHolder
import com.elberex.certification.widgets.answers.SelectionListener
import com.elberex.certification.widgets.pager.accordance.AccordancePagerViewHolder
import com.elberex.certification.widgets.pager.dnd.DndPagerViewHolder
import com.elberex.certification.widgets.pager.fill.FillPagerViewHolder
import com.elberex.certification.widgets.pager.mcq.McqPagerViewHolder
import com.elberex.certification.widgets.pager.sequence.SequencePagerViewHolder
import com.elberex.core.inflate

internal class QuestionAdapter(
    private val isTablet: Boolean
) : BaseCertificationAdapter<AnswersViewHolder<Question<*>>, Question<*>>(),
    QuestionListener {
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    companion object {
        private const val PAGE_MCQ = 0
        private const val PAGE_DND = 1
        private const val PAGE_SEQUENCE = 2
        private const val PAGE_ACCORDANCE = 3
        private const val PAGE_INPUT = 4
    }

    private var questionListener: QuestionListener? = null
    /**
     * Passed into holders only when they are created, so a listener set later does not reach pages
     * that already exist.
     */
    private var answersListener: SelectionListener<Item>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswersViewHolder<Question<*>> = when (viewType) {
        PAGE_MCQ -> {
            val view = parent.inflate(R.layout.item_page_mcq)
            // itemCount is passed as an Int at creation time, so the holder keeps that count even
            // if the list size changes later.
            McqPagerViewHolder(view, this, answersListener, itemCount, isTablet)
        }
        PAGE_DND -> {
            val view = parent.inflate(R.layout.item_page_dnd)
            DndPagerViewHolder(view, this, answersListener)
        }
        PAGE_SEQUENCE -> {
            val view = parent.inflate(R.layout.item_page_sequence)
            SequencePagerViewHolder(view, this, answersListener)
        }
        PAGE_ACCORDANCE -> {
            val view = parent.inflate(R.layout.item_page_accordance)
            AccordancePagerViewHolder(view, this, answersListener)
        }
        PAGE_INPUT -> {
            val view = parent.inflate(R.layout.item_page_fill)
            FillPagerViewHolder(view, this, answersListener, itemCount)
        }
        else -> EmptyViewHolder<Question<*>>(parent.context)
    }

    /**
     * A question's own isShowAnswers flag takes priority; otherwise the base adapter's rule
     * decides.
     */
    override fun isShowAnswers(position: Int): Boolean {
        return items[position].isShowAnswers || super.isShowAnswers(position)
    }

    /**
     * A question that matches none of the five subtypes falls back to the base view type, which
     * onCreateViewHolder turns into an EmptyViewHolder unless it matches one of the codes.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when {
            item is McqQuestion -> PAGE_MCQ
            item is DndQuestion -> PAGE_DND
            item is SequenceQuestion -> PAGE_SEQUENCE
            item is AccordanceQuestion -> PAGE_ACCORDANCE
            item is FillGapQuestion -> PAGE_INPUT
            else -> super.getItemViewType(position)
        }
    }

    fun setAnswersListener(answersListener: SelectionListener<Item>) {
        this.answersListener = answersListener
    }

    fun setQuestionListener(questionListener: QuestionListener) {
        this.questionListener = questionListener
    }

    /**
     * The selection is recorded in the base adapter's state before forwarding, so the state is
     * updated even when no question listener is set.
     */
    override fun onSelect(item: Question<*>, position: Int, hasSelection: Boolean) {
        setSelected(position, hasSelection)
        questionListener?.onSelect(item, position, hasSelection)
    }
}
