/*
 * Holds the view holders for a fill-the-gap question, whose items are plain text, line breaks,
 * typed gaps and gaps chosen from a popup. The two gap holders add a setItem overload that also
 * stores whether the whole question is correct. Their update combines that flag with the
 * answer-visibility setting to pick the enabled, selected and activated states. InputHolder
 * reports typed text through its callback. ChooseHolder writes the picked variant id into
 * FillGapAnswer.selectedId and reports it.
 */
package com.elberex.certification.widgets.answers.fill

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.elberex.certification.R
import com.elberex.certification.data.CertificationSettings.AnswerVisibility
import com.elberex.certification.data.answers.FillGapAnswer
import com.elberex.certification.data.answers.FillGapText
import com.elberex.certification.data.answers.Item
import com.elberex.certification.widgets.answers.AnswersViewHolder
import com.elberex.core.dp
import com.elberex.core.view.CustomPopupMenuBuilder

object FillAnswersAdapter {

  /**
   * update leaves the view untouched, so every item renders the same layout.
   */
  class NewlineHolder(view: View) : AnswersViewHolder<Item>(view) {

    override fun update(item: Item) {

    }

  }

  class TextHolder(view: View) : AnswersViewHolder<Item>(view) {

    private val textView = view.findViewById<TextView>(R.id.text)

    /**
     * An item that is not a FillGapText keeps whatever text the view already shows.
     */
    override fun update(item: Item) {
      (item as? FillGapText)?.let { gapText ->
        textView.text = gapText.text
      }
    }

  }

  class InputHolder(
    view: View,
    onInput: (InputHolder, String) -> Unit,
  ): AnswersViewHolder<Item>(view) {

    private val inputView = view.findViewById<EditText>(R.id.input)

    init {
      // commit and inputText are local to this init and shared by the focus and text listeners,
      // one pair per holder.
      var commit = false
      var inputText = ""
      // Gaining focus arms commit. Losing focus afterwards reports the latest text once more and
      // disarms it. The view stays selected only while it is focused.
      inputView.onFocusChangeListener = View.OnFocusChangeListener { view, focused ->
        if (commit && !focused) {
          onInput(this, inputText)
          commit = false
        } else if (focused) {
          commit = true
        }
        view.isSelected = focused
      }
      inputView.addTextChangedListener(object : TextWatcher {

        override fun afterTextChanged(s: Editable?) {
          inputText = s?.toString().orEmpty()
          // Text with a newline, such as "ab\ncd", stretches the field to MATCH_PARENT;
          // single-line text wraps its content.
          if (inputText.contains('\n')) {
            inputView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
          } else {
            inputView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
          }
          // Every edit is reported at once, including the one caused by setText in update.
          onInput(this@InputHolder, inputText)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
      })
    }

    private var isQuestionCorrect = false

    fun setItem(item: Item, showAnswers: Boolean, showAnswersSetting: AnswerVisibility, showRecommendationSetting: Boolean, isQuestionCorrect: Boolean) {
      super.setItem(item, showAnswers, showAnswersSetting, showRecommendationSetting)
      this.isQuestionCorrect = isQuestionCorrect
    }

    override fun update(item: Item) {
      (item as? FillGapAnswer)?.let { gap ->
        inputView.setText(gap.userInput.orEmpty())
        applyViewState(itemView, isQuestionCorrect)
        if (isShowAnswers) {
          // OnlyFailed: selected when answered and either the question is correct or this gap is
          // wrong; activated when the question is correct and the gap is answered and correct. For
          // example, an answered correct gap in a wrong question ends up neither selected nor
          // activated.
          when (showAnswerSetting) {
            AnswerVisibility.OnlyFailed -> {
              itemView.isEnabled = false
              itemView.isSelected = gap.isAnswered()
                      && (isQuestionCorrect || !gap.isCorrect())
              itemView.isActivated = isQuestionCorrect
                      && gap.isAnswered() && gap.isCorrect()
            }
            // Visible changes only unanswered gaps, which become disabled, selected and not
            // activated.
            AnswerVisibility.Visible -> {
              if (!gap.isAnswered()) {
                itemView.isEnabled = false
                itemView.isSelected = true
                itemView.isActivated = false
              }
            }
            else -> {}
          }
        } else {
          // Outside answer-showing mode only the selected flag is reset here.
          itemView.isSelected = false
        }
      }
    }

  }

  class ChooseHolder(
    view: View,
    onMenuRequest: (ChooseHolder, PopupWindow) -> Unit,
    onInput: (ChooseHolder, Int) -> Unit,
  ): AnswersViewHolder<Item>(view) {

    private val inputView = view.findViewById<TextView>(R.id.input_field)
    private val arrowView = view.findViewById<View>(R.id.arrow)

    init {
      // A click opens a popup listing the gap's variants. It is ignored in answer-showing mode and
      // for items that are not FillGapAnswer.
      itemView.setOnClickListener {
        if (isShowAnswers) return@setOnClickListener
        (actualItem as? FillGapAnswer)?.let { gap ->
          itemView.isSelected = true
          CustomPopupMenuBuilder()
            .setPopupWidth(itemView.dp(320f))
            .setAnchorView(itemView)
            .setDismissListener {
              itemView.isSelected = false
            }
            .apply {
              // Picking a variant stores its id in gap.selectedId, refreshes the label and reports
              // the id.
              gap.variants.forEach { variant ->
                addItem(0, variant.text) {
                  gap.selectedId = variant.id
                  setText(gap, variant.id)
                  onInput(this@ChooseHolder, variant.id)
                }
              }
            }
            .build(itemView.context)
            .show()
            ?.run {
              // onMenuRequest runs only when show returns a popup.
              onMenuRequest(this@ChooseHolder, this)
            }
        }
      }
    }

    private var isQuestionCorrect = false

    fun setItem(item: Item, showAnswers: Boolean, showAnswersSetting: AnswerVisibility, showRecommendationSetting: Boolean, isQuestionCorrect: Boolean) {
      super.setItem(item, showAnswers, showAnswersSetting, showRecommendationSetting)
      this.isQuestionCorrect = isQuestionCorrect
    }

    override fun update(item: Item) {
      // Assigned here so the click handler works on the item from the latest update.
      actualItem = item
      (item as? FillGapAnswer)?.let { gap ->
        setText(gap, gap.selectedId)
        // The arrow is hidden in answer-showing mode, where clicks do nothing.
        if (isShowAnswers) {
          arrowView.isGone = true
        } else {
          arrowView.isVisible = true
        }
        applyViewState(itemView, isQuestionCorrect)
        if (isShowAnswers) {
          when (showAnswerSetting) {
            AnswerVisibility.OnlyFailed -> {
              itemView.isEnabled = false
              // Same OnlyFailed and Visible rules as in InputHolder.
              itemView.isSelected = item.isAnswered()
                      && (isQuestionCorrect || !item.isCorrect())
              itemView.isActivated = isQuestionCorrect
                      && item.isAnswered()
                      && item.isCorrect()
            }
            AnswerVisibility.Visible -> {
              if (!item.isAnswered()) {
                itemView.isEnabled = false
                itemView.isSelected = true
                itemView.isActivated = false
              }
            }
            else -> {
            }
          }
        } else {
          itemView.isSelected = false
        }
      }
    }

    /**
     * Looks up the variant whose id equals userInput. A match shows its text; a null or unknown
     * id, such as an unanswered gap, hides the label.
     */
    fun setText(answer: FillGapAnswer, userInput: Int?) {
      answer.variants.find { it.id == userInput }?.text?.let { userInputText ->
        inputView.text = userInputText
        inputView.isVisible = true
        inputView.requestLayout()
      } ?: run {
        inputView.isGone = true
      }
    }

  }

}
