/*
 * Adapter for the answers of one question: it picks a view holder and layout for each item class,
 * keeps the selection of toggleable answers and forwards every selection event to an optional
 * question listener. Each holder gets this adapter as its listener, so clicks come back through
 * onSelect. There the selection set is updated and the affected rows are asked to rebind. Holders
 * capture multipleAnswers and isQuestionCorrect only when they are constructed, so a later change
 * to either reaches only newly created holders.
 */
package com.elberex.certification.widgets.answers.mcq

import android.view.ViewGroup
import com.elberex.certification.R
import com.elberex.certification.data.answers.CommentAnswer
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.ImagePreview
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.certification.data.answers.Result
import com.elberex.certification.data.answers.SequenceAnswer
import com.elberex.certification.data.answers.ToggleAnswer
import com.elberex.certification.widgets.answers.AnswersViewHolder
import com.elberex.certification.widgets.answers.BaseCertificationAdapter
import com.elberex.certification.widgets.answers.EmptyViewHolder
import com.elberex.certification.widgets.answers.SelectionListener

class McqAnswersAdapter(
    private val questionListener: SelectionListener<Item>?
) : BaseCertificationAdapter<AnswersViewHolder<Item>, Item>(), SelectionListener<Item> {

    companion object {
        const val TYPE_MCQ = 1

        const val TYPE_IMAGE_PREVIEW = 2

        const val TYPE_COMMENT = 3

        const val TYPE_IMAGE = 4

        const val TYPE_RESULT = 5

        const val TYPE_SEQUENCE = 6
    }

    var multipleAnswers: Boolean = false
    var isQuestionCorrect: Boolean = false

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AnswersViewHolder<Item> = when (viewType) {
        TYPE_MCQ -> McqViewHolder(
            inflate(
                parent,
                if (multipleAnswers) R.layout.item_mcq_multiple
                else R.layout.item_mcq
            ),
            this,
            isQuestionCorrect)
        TYPE_IMAGE_PREVIEW -> ImagePreviewViewHolder(
            inflate(parent, R.layout.item_image_preview),
            this)
        TYPE_COMMENT -> CommentViewHolder(
            inflate(parent, R.layout.item_comment),
            this)
        TYPE_IMAGE -> {
            ImageViewHolder(
                view = inflate(
                    parent,
                    if (multipleAnswers) R.layout.item_image_multiple
                    else R.layout.item_image
                ),
                listener = this,
                isQuestionCorrect = isQuestionCorrect
            )
        }
        TYPE_RESULT -> ResultViewHolder(
            inflate(parent, R.layout.item_result),
            this
        )
        else -> EmptyViewHolder(parent.context)
    }

    /**
     * Types are picked by the item's runtime class, and unmatched items fall back to the base
     * adapter's type.
     */
    override fun getItemViewType(position: Int): Int = when(items[position]) {
        is McqAnswer -> TYPE_MCQ
        is ImagePreview -> TYPE_IMAGE_PREVIEW
        is CommentAnswer -> TYPE_COMMENT
        is ImageAnswer -> TYPE_IMAGE
        is Result -> TYPE_RESULT
        is SequenceAnswer -> TYPE_SEQUENCE
        else -> super.getItemViewType(position)
    }

    override fun setItems(items: List<Item>) {
        // The old selection is cleared first because its indices refer to the previous list; then
        // ToggleAnswers already flagged as selected, and every SequenceAnswer, are marked in the
        // new list.
        clearSelection()
        super.setItems(items)
        items.forEachIndexed { index, item ->
            when (item) {
                is ToggleAnswer -> {
                    if (item.isSelected)
                        setSelected(index, true)
                }
                is SequenceAnswer -> setSelected(index, true)
            }
        }
    }

    override fun onSelect(item: Item, position: Int, selected: Boolean) {
        // Read before any change so that the row is refreshed only when its selection actually
        // flips.
        val old = isSelected(position)
        if (isAnswersEnabled && item is ToggleAnswer) {
            // Single choice: drop the previous selection and refresh those rows
            if (selected && !multipleAnswers) {
                // A copy is taken because clearSelection empties selectedItems. For example, with
                // row 2 selected and row 4 tapped, row 2 is cleared and redrawn, then row 4 is
                // selected and redrawn below.
                val items = selectedItems.toList()
                clearSelection()
                items.forEach { index ->
                    if (position != index) notifyItemChanged(index)
                }
            }
            setSelected(position, selected)
        }
        questionListener?.onSelect(item, position, selected)
        // CommentAnswer rows are never rebound from here, even when their selection changes.
        if (old != selected && item !is CommentAnswer) notifyItemChanged(position)
    }
}
