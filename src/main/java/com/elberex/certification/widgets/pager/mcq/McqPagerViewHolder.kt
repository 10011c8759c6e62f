/*
 * Binds one multiple-choice question page inside the pager: a title numbered by adapter position,
 * an optional description, an optional collapsible recommendation block and a grid of answers.
 * Each update builds a fresh McqAnswersAdapter with this holder and pushes correctness, enabled
 * state, items and answer-visibility settings into it. onSelect forwards every selection to the
 * outer listener and, for toggle answers, also triggers haptics and tells the question listener
 * whether anything is selected. The grid's column count is recomputed on each global layout from
 * the list's inner width.
 */
package com.elberex.certification.widgets.pager.mcq

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.certification.R
import com.elberex.certification.data.CertificationSettings
import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.ToggleAnswer
import com.elberex.certification.widgets.answers.AnswersViewHolder
import com.elberex.certification.widgets.answers.SelectionListener
import com.elberex.certification.widgets.answers.mcq.McqAnswersAdapter
import com.elberex.certification.widgets.pager.QuestionListener
import com.elberex.core.toMarkDown
import com.elberex.core.app.BaseApp
import com.elberex.core.services.haptics.HapticsService
import com.elberex.screens.android.screen.list.OnEmptyListener

class McqPagerViewHolder(
    view: View,
    private val questionListener: QuestionListener?,
    selectionListener: SelectionListener<Item>?,
    count: Int,
    isTablet: Boolean
) : AnswersViewHolder<Question<*>>(view), SelectionListener<Item>, OnEmptyListener {

    private val hapticsService = BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)
    private var adapter = McqAnswersAdapter(this)

    private val questionCount: Int = count
    private val title = view.findViewById<TextView>(R.id.title)
    private val description = view.findViewById<TextView>(R.id.description)

    private val list = view.findViewById<RecyclerView>(R.id.list).apply {
        adapter = this@McqPagerViewHolder.adapter
        isNestedScrollingEnabled = false
    }

    private val annotationContainer = view.findViewById<ViewGroup>(R.id.annotation_container)
    private val annotationIcon = view.findViewById<ImageView>(R.id.annotation_icon)
    private val annotationText = view.findViewById<TextView>(R.id.annotation_text)
    private val annotationTitle = view.findViewById<TextView>(R.id.annotation_title)
    private val seeAllBtn = view.findViewById<TextView>(R.id.see_all_btn)

    private val answersListener = selectionListener
    /**
     * Starts with 5 columns on tablets and 2 otherwise; the global layout listener then replaces
     * this with a width-based count.
     */
    private val manager =
        GridLayoutManager(list.context, if (isTablet) COLUMN_MAX else COLUMN_MIN)
    private val spanSizeLookUp: GridLayoutManager.SpanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            val count = manager.spanCount
            val type = adapter.getItemViewType(position)
            // View types 1, 2 and 3 take the full row
            return when (type) {
                1, 2, 3 -> count
                else -> 1
            }
        }
    }

    init {
        // Runs on every global layout pass, not just once, so a rotation or resize changes the
        // column count.
        view.viewTreeObserver.addOnGlobalLayoutListener {
            val columnCount = getSpanCount(list.measuredWidth - list.paddingLeft - list.paddingRight)
            manager.spanCount = columnCount
        }
        manager.spanSizeLookup = spanSizeLookUp
        list.layoutManager = manager

        // Expands the recommendation to unlimited lines and hides the button; update resets the
        // limit to seven for the next question.
        seeAllBtn.setOnClickListener {
            annotationText.maxLines = Int.MAX_VALUE
            seeAllBtn.visibility = View.GONE
        }
    }

    private fun getSpanCount(width: Int): Int {
        val squareWidth = list.context.resources.getDimensionPixelSize(R.dimen.certification_square_size)
        // Example: 700 px of inner width with a 120 px square gives 5.83, truncated to 5; the
        // result is clamped to 2..5, so 100 px gives 2.
        val spanCount = (width.toFloat() / squareWidth).toInt()

        return spanCount.coerceAtMost(COLUMN_MAX).coerceAtLeast(COLUMN_MIN)
    }

    override fun onSelect(item: Item, position: Int, selected: Boolean) {
        // Ignores selections while actualItem is null.
        val q = actualItem ?: return

        answersListener?.onSelect(item, position, selected)
        val index = absoluteAdapterPosition

        // Haptics and the question listener fire only for toggle answers with a real position; -1
        // marks no position, and such calls still reach answersListener above.
        if (item is ToggleAnswer && position != -1) {
            hapticsService.trigger(itemView)
            questionListener?.onSelect(q, index, adapter.hasSelectedItems())
        }
    }

    override fun update(item: Question<*>) {
        // A new adapter instance per bind keeps state from the previously bound question out of
        // this one.
        adapter = McqAnswersAdapter(this)
        adapter.isQuestionCorrect = item.isCorrect()
        list.adapter = adapter
        adapter.isAnswersEnabled = isEnabled

        title.text = "${absoluteAdapterPosition + 1}. ${item.title}"

        if (item.description.isNullOrEmpty()) {
            description.visibility = View.GONE
        } else {
            description.visibility = View.VISIBLE
            description.text = item.description
        }

        // True when answers may be shown (always, or only on failure) and the question is correct;
        // in that case the recommendation stays hidden even if enabled.
        val showAnswerIsCompatibleToRecommendation =
            (showAnswerSetting == CertificationSettings.AnswerVisibility.Visible ||
                    showAnswerSetting == CertificationSettings.AnswerVisibility.OnlyFailed)
                    && item.isCorrect()

        if (item.recommendation.isNullOrEmpty().not()
            && showRecommendationSetting
            && !showAnswerIsCompatibleToRecommendation
        ) {
            annotationContainer.visibility = View.VISIBLE
            annotationIcon.setImageResource(R.drawable.ic_info_squared)
            annotationTitle.text =
                itemView.context.getString(R.string.common_recommendation_text)
            annotationText.maxLines = maxCollapsedLinesCount
            annotationText.toMarkDown(item.recommendation)
            // Line count is only known after layout, so the check is posted; the button shows only
            // when the text exceeds seven lines and is still collapsed.
            annotationText.post {
                if (annotationText.lineCount <= maxCollapsedLinesCount) {
                    seeAllBtn.visibility = View.GONE
                } else {
                    if (annotationText.maxLines == maxCollapsedLinesCount) {
                        seeAllBtn.visibility = View.VISIBLE
                    } else {
                        seeAllBtn.visibility = View.GONE
                    }
                }
            }
        } else {
            annotationContainer.visibility = View.GONE
        }

        // Scrolls the page back to the top when the adapter reports no items, before setItems
        // fills it.
        if (adapter.itemCount == 0) {
            itemView.scrollTo(0, 0)
        }
        if (item is McqQuestion) {
            adapter.multipleAnswers = item.isMultipleAnswers
        }
        adapter.setItems(item.items)
        adapter.showAnswers(isShowAnswers)
        adapter.setShowAnswersSetting(showAnswerSetting)
    }

    override fun onEmpty() {
        //do nothing
    }

    override fun onNotEmpty() {
        //do nothing
    }

    companion object {
        /**
         * Recommendation lines shown before the see-all button is needed.
         */
        private const val maxCollapsedLinesCount = 7
        private const val COLUMN_MIN = 2
        private const val COLUMN_MAX = 5
    }

}
