/*
 * Shows one fill-in-the-gaps question as a pager page: a numbered title, an optional image, a
 * recommendation panel and the question text rebuilt as a row of word, newline, dropdown and input
 * views. update() prepares everything except the gap row, which it stores in onLayoutFunc and
 * requests a layout for. The layout listener then runs it, so the text is split using the measured
 * width of textWidthView. getConvertedQuestion and divideTextElement turn the title into items,
 * and setItems inflates one holder per item and replaces the list's children. Gap selections go
 * through onSelect to both listeners, and the single open dropdown popup is tracked and dismissed
 * on detach.
 */
package com.elberex.certification.widgets.pager.fill

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.elberex.certification.R
import com.elberex.certification.data.CertificationSettings
import com.elberex.certification.data.FillGapQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.FillGapAnswer
import com.elberex.certification.data.answers.FillGapText
import com.elberex.certification.data.answers.ImagePreview
import com.elberex.certification.data.answers.Item
import com.elberex.certification.widgets.answers.AnswersViewHolder
import com.elberex.certification.widgets.answers.SelectionListener
import com.elberex.certification.widgets.answers.fill.FillAnswersAdapter
import com.elberex.certification.widgets.pager.QuestionListener
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.core.gone
import com.elberex.core.setImage
import com.elberex.core.toHtml
import com.elberex.core.toMarkDown
import com.elberex.core.visible
import com.elberex.core.app.BaseApp
import com.elberex.core.services.haptics.HapticsService
import com.elberex.screens.android.screen.list.OnEmptyListener

/**
 * Page holder for FillGapQuestion items; other question types passed to update() are ignored.
 */
class FillPagerViewHolder(
    view: View,
    private val questionListener: QuestionListener?,
    private val selectionListener: SelectionListener<Item>?,
    count: Int
) : AnswersViewHolder<Question<*>>(view), SelectionListener<Item>, OnEmptyListener {

    /**
     * Holds the dropdown popup that is currently open, so opening another or detaching the page
     * closes it first.
     */
    var popupWindow: PopupWindow? = null
    private val list = itemView.findViewById<ViewGroup>(R.id.list)
    private val title: TextView = view.findViewById(R.id.title)
    private val image: ImageView = view.findViewById(R.id.image)
    private val annotationIcon: ImageView = view.findViewById(R.id.annotation_icon)
    private val annotationContainer: ViewGroup = view.findViewById(R.id.annotation_container)
    private val annotationText: TextView = view.findViewById(R.id.annotation_text)
    private val annotationTitle: TextView = view.findViewById(R.id.annotation_title)
    private val seeAllBtn: TextView = view.findViewById(R.id.see_all_btn)
    private val textWidthView: TextView = view.findViewById(R.id.text_width_view)
    private val questionCount = count
    /**
     * Holds the same listener as selectionListener: gap selections are forwarded through this
     * field, image previews through selectionListener.
     */
    private val answersListener: SelectionListener<Item>? = selectionListener
    private val hapticsService =
        BaseApp.getApplication().getAssembly().getInstance(HapticsService::class.java)

    /**
     * Set by update() to rebuild the gap row; it stays a no-op until the first bind.
     */
    private var onLayoutFunc: () -> Unit = {}
    /**
     * Forces the next layout pass to rebuild even if the bounds did not change; cleared once the
     * rebuild is scheduled.
     */
    private var requestUpdateLayout = true

    init {
        seeAllBtn.setOnClickListener {
            // Expanding removes the line cap until the next bind, and the button is hidden so it
            // cannot be pressed twice.
            annotationText.maxLines = Int.MAX_VALUE
            seeAllBtn.visibility = View.GONE
        }

        // Stores left + right rather than the width, so a shift of both edges also triggers a
        // rebuild. For example, bounds 0..1080 store 1080.
        var prevWidth = 0

        // Rebuild the gaps when an update was requested or the horizontal bounds changed
        itemView.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (requestUpdateLayout || prevWidth != (left + right)) {
                requestUpdateLayout = false
                prevWidth = left + right
                onLayoutFunc()
            }
        }

        // Only detaching does any work: the popup would otherwise stay on screen after the page
        // scrolls away.
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}

            override fun onViewDetachedFromWindow(v: View) {
                popupWindow?.dismiss()
            }
        })
    }

    /**
     * Ignores input while answers are shown or before a question is bound, so a reviewed question
     * cannot be changed.
     */
    override fun onSelect(item: Item, position: Int, selected: Boolean) {
        if (isShowAnswers) {
            return
        }

        val actualItem = actualItem
        if (actualItem == null) {
            return
        }

        answersListener?.onSelect(item, position, selected)

        val index = getAbsoluteAdapterPosition()
        // Treats position -1 as a non-selection: the answer listener still hears it, but there is
        // no haptic feedback and the question listener is not told.
        if (position != -1) {
            hapticsService.trigger(itemView)
            // Reports the whole question as answered at this page's adapter position, always with
            // selected = true.
            questionListener?.onSelect(actualItem, index, true)
        }
    }

    override fun update(item: Question<*>) {
        val question = item as? FillGapQuestion
            ?: return

        // Keys the gaps by blankId so placeholders in the title can find their gap; if two gaps
        // share an id, the last one wins.
        val variantsById = question.gaps.associateBy { it.blankId }

        // Numbers the page from its adapter position, so position 0 shows "1. ".
        title.text = "${getAbsoluteAdapterPosition() + 1}. " +
            itemView.context.getString(R.string.tests_filling_blanks_info_text)

        val imageModel = question.image?.takeIf { !it.isEmpty() }
        if (imageModel == null) {
            image.gone()
        } else {
            image.visible()
            image.setImage(imageModel)
            image.setOnClickListener {
                selectionListener?.onSelect(ImagePreview(Image(ApiFile(imageModel.origin.url, imageModel.origin.size))), 0, true)
            }
        }

        // Hides the panel for a correct answer when answer visibility is Visible or OnlyFailed;
        // otherwise the recommendation is shown only if it is non-empty and the setting allows it.
        if ((showAnswerSetting == CertificationSettings.AnswerVisibility.Visible || showAnswerSetting == CertificationSettings.AnswerVisibility.OnlyFailed) && item.isCorrect()) {
            annotationContainer.visibility = View.GONE
        } else if (!item.recommendation.isNullOrEmpty() && showRecommendationSetting) {
            annotationContainer.visibility = View.VISIBLE
            annotationIcon.setImageResource(R.drawable.ic_info_squared)
            annotationTitle.text = itemView.context.getString(R.string.common_recommendation_text)
            // Each bind starts collapsed to seven lines, which undoes an earlier tap on the
            // see-all button.
            annotationText.maxLines = maxCollapsedLinesCount
            annotationText.toMarkDown(item.recommendation)
            // Posted so lineCount reflects the laid-out text. If the text has at most 7 lines, the
            // button is hidden. If it has more and is still collapsed, the button is shown. If the
            // user has already expanded it, the button stays hidden.
            annotationText.post {
                when {
                    annotationText.lineCount <= maxCollapsedLinesCount -> seeAllBtn.visibility = View.GONE
                    annotationText.maxLines == maxCollapsedLinesCount -> seeAllBtn.visibility = View.VISIBLE
                    else -> seeAllBtn.visibility = View.GONE
                }
            }
        } else {
            annotationContainer.visibility = View.GONE
        }

        // Setting the flag before requestLayout makes sure a rebind with an unchanged width still
        // rebuilds the gaps.
        requestUpdateLayout = true
        onLayoutFunc = {
            list.post {
                setItems(list, item, variantsById)
            }
        }

        itemView.requestLayout()
    }

    /**
     * Builds one holder per item and swaps them into the list; the holders are recreated on each
     * rebuild rather than reused.
     */
    private fun setItems(
        container: ViewGroup,
        question: Question<*>,
        variantsById: Map<String, FillGapQuestion.Gap>
    ) {
        val convertedQuestion =
            getConvertedQuestion(textWidthView, question.title ?: "", variantsById)
        val inflater = LayoutInflater.from(itemView.context)
        // Items that are neither FillGapText nor FillGapAnswer produce no holder and are dropped.
        val items = convertedQuestion.mapIndexedNotNull { index, item ->
            val holder = when (item) {
                is FillGapText -> {
                    when (item.type) {
                        FillGapText.Type.TEXT -> {
                            val itemView = inflater.inflate(R.layout.item_fill_text, container, false)
                            FillAnswersAdapter.TextHolder(itemView)
                        }
                        FillGapText.Type.NEWLINE -> {
                            val itemView =
                                inflater.inflate(R.layout.item_fill_newline, container, false)
                            FillAnswersAdapter.NewlineHolder(itemView)
                        }
                    }
                }
                is FillGapAnswer -> {
                    when (item.type) {
                        FillGapAnswer.Type.CHOOSE -> {
                            val itemView =
                                inflater.inflate(R.layout.item_fill_choose, container, false)
                            // The popup callback closes any popup already open before storing the
                            // new one, so at most one dropdown is open at a time.
                            FillAnswersAdapter.ChooseHolder(
                                itemView,
                                { _, window ->
                                    this@FillPagerViewHolder.popupWindow?.dismiss()
                                    this@FillPagerViewHolder.popupWindow = window
                                },
                                FillPagerViewHolderSetItemsHoldersClosure1x3(variantsById, item, this, index)
                            )

                        }
                        FillGapAnswer.Type.INPUT -> {
                            val itemView =
                                inflater.inflate(R.layout.item_fill_input, container, false)
                            FillAnswersAdapter.InputHolder(
                                itemView, FillPagerViewHolderSetItemsHoldersClosure1x1(
                                    variantsById,
                                    item,
                                    this,
                                    index
                                )
                            )
                        }
                    }
                }
                else -> return@mapIndexedNotNull null
            }
            // Only the dropdown and input holders receive the question's correctness; text and
            // newline holders get the display settings alone.
            when (holder) {
                is FillAnswersAdapter.ChooseHolder ->
                    holder.setItem(item, isShowAnswers, showAnswerSetting, showRecommendationSetting, question.isCorrect())
                is FillAnswersAdapter.InputHolder ->
                    holder.setItem(item, isShowAnswers, showAnswerSetting, showRecommendationSetting, question.isCorrect())
                else ->
                    holder.setItem(item, isShowAnswers, showAnswerSetting, showRecommendationSetting)
            }
            return@mapIndexedNotNull holder
        }

        // Clears the previous rebuild's views first, so repeated layouts do not duplicate the row.
        list.removeAllViews()
        items.forEach { list.addView(it.itemView) }
    }

    companion object {
        private const val maxCollapsedLinesCount = 7
    }

    /**
     * Both empty-state callbacks are intentionally no-ops for this page.
     */
    override fun onEmpty() {
    }

    override fun onNotEmpty() {
    }

    private fun getConvertedQuestion(
        textView: TextView,
        question: String,
        variantsById: Map<String, FillGapQuestion.Gap>,
    ): List<Item> {
        // Pads the placeholder braces and newlines with spaces, then splits on spaces. For
        // example, "Cats {{blank_1}} fish\nok" becomes Cats, "", {{blank_1}}, "", fish, \n, ok,
        // and the empty strings are skipped below.
        val actualQuestion =
            question.toHtml().toString().replace("{{", " {{").replace("}}", "}} ")
                .replace("\n", " \n ").split(" ")

        val questions = ArrayList<String>()
        actualQuestion.forEach {
            if (it.isNotEmpty()) {
                questions.addAll(divideTextElement(textView, it))
            }
        }

        // Each item's id is its index among the split pieces, not the gap's position among the
        // blanks.
        return questions.mapIndexedNotNull<String, Item> { index, part ->
            val actualPart = part
            if (actualPart == "\n") {
                return@mapIndexedNotNull FillGapText(actualPart, FillGapText.Type.NEWLINE)
            }

            // A piece counts as a blank only when it begins with "{{blank_" in any letter case and
            // ends with "}}"; every other piece becomes plain text.
            val blankId = if (actualPart.startsWith("{{blank_", true)
                && actualPart.endsWith("}}")
            ) getBlankId(actualPart) else {
                return@mapIndexedNotNull FillGapText(actualPart, FillGapText.Type.TEXT)
            }

            // A blank with no matching gap, or with an unrecognised input type, yields null and
            // disappears from the row.
            when (val a: FillGapQuestion.Gap.Input? = variantsById[blankId]?.answer) {
                is FillGapQuestion.Gap.Input.Choose -> FillGapAnswer(
                    id = index,
                    userInput = null,
                    ignoreCase = false,
                    variants = a.variant.map { v ->
                        FillGapAnswer.Variant(
                            text = v.text,
                            id = v.id,
                            isCorrect = v.isCorrect,
                        )
                    },
                    blankId = blankId,
                    selectedId = a.selectedId,
                    type = FillGapAnswer.Type.CHOOSE,
                )
                is FillGapQuestion.Gap.Input.Text -> FillGapAnswer(
                    id = index,
                    userInput = a.value,
                    ignoreCase = a.ignoreCase,
                    variants = a.variant.map { v ->
                        FillGapAnswer.Variant(
                            text = v.text,
                            id = v.id,
                            isCorrect = true,
                        )
                    },
                    blankId = blankId,
                    type = FillGapAnswer.Type.INPUT,
                )
                else -> null
            }
        }
    }

    /**
     * Strips the braces but keeps the letter case, so "{{BLANK_2}}" becomes "BLANK_2" and is
     * looked up exactly as written.
     */
    private fun getBlankId(blankId: String): String {
        return blankId
            .replace("{{", "")
            .replace("}}", "")
    }

    // Splits the text into pieces that fit into the width of the given text view
    private fun divideTextElement(textView: TextView, text: String): List<String> {
        // Walks the per-character widths, cutting a piece when the running sum exceeds the view
        // width or the last character is reached. For example, "abcd" at 10 px per character in a
        // 25 px view: the sum reaches 30 at 'c', which cuts "ab". 'c' then starts a new sum of 10,
        // and the end yields "cd".
        val length = text.length
        val widths = FloatArray(length)
        textView.paint.getTextWidths(text, widths)

        val elements = ArrayList<String>()
        val offsets = ArrayList<Int>()
        var widthSum = 0f
        var line = 0
        widths.forEachIndexed { index, width ->
            widthSum += width

            // The overflowing character is left out of the cut piece and starts the next one,
            // which is why widthSum resets to its width rather than to zero.
            if (widthSum > textView.width || index == length - 1) {
                offsets.add(line)
                elements.add(
                    if (index == length - 1) text.substring(index - line)
                    else text.substring(index - line, index)
                )
                widthSum = width
                line = 0
            }
            line++
        }

        return elements
    }

}
