/*
 * Lists the items of a sequence question so the user can order them by dragging, then restyles the
 * rows once answers are revealed. Touching a row's handle asks the drag listener to start a drag,
 * and moves reported through onItemMove reorder the shared items list and renumber currentOrder.
 * Each bind copies the question's correctness flags into the holder before setItem. The holder's
 * update then combines them with the item's own answered and correct state to set enabled,
 * selected and activated on the row.
 */
package com.elberex.certification.widgets.answers.sequence

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.certification.R
import com.elberex.certification.data.CertificationSettings
import com.elberex.certification.data.answers.ImagePreview
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.SequenceAnswer
import com.elberex.certification.widgets.answers.AnswersViewHolder
import com.elberex.certification.widgets.answers.SelectionListener
import com.elberex.certification.widgets.pager.sequence.ItemTouchHelperAdapter
import com.elberex.certification.widgets.pager.sequence.OnStartDragListener
import com.elberex.common_api.data.model.FileModel
import com.elberex.common_api.data.model.ImageModel
import com.elberex.core.gone
import com.elberex.core.setImage
import com.elberex.core.visible
import com.google.android.material.imageview.ShapeableImageView
import java.util.Collections

class SequenceAdapter(
    val dragListener: OnStartDragListener,
    val selectionListener: SelectionListener<Item>? = null
) :
    RecyclerView.Adapter<SequenceAdapter.SequenceItemHolder>(), ItemTouchHelperAdapter {
    val items = mutableListOf<SequenceAnswer>()
    var isShowAnswers = false
    var answerSetting: CertificationSettings.AnswerVisibility =
        CertificationSettings.AnswerVisibility.Hidden
    var isQuestionCorrect = false
    var isQuestionAnswered = false

    fun setItems(
        items: List<SequenceAnswer>,
        isShowAnswers: Boolean,
        answerSetting: CertificationSettings.AnswerVisibility,
        isQuestionCorrect: Boolean,
        isQuestionAnswered: Boolean
    ) {
        // Each incoming item's currentOrder becomes its index in the given list, so the caller's
        // order is the starting order; this writes into the caller's objects, which the list then
        // shares.
        items.forEachIndexed { index, item ->
            item.currentOrder = index
        }
        this.items.clear()
        this.items.addAll(items)
        this.isShowAnswers = isShowAnswers
        this.answerSetting = answerSetting
        this.isQuestionCorrect = isQuestionCorrect
        this.isQuestionAnswered = isQuestionAnswered
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SequenceItemHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_sequence, parent, false)
        val holder = SequenceItemHolder(itemView, selectionListener)
        // Pressing the handle starts dragging the item
        holder.handle.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                dragListener.onStartDrag(holder)
            }
            // Returning false leaves the touch unconsumed, so the handle's other touch handling
            // still runs.
            return@setOnTouchListener false
        }
        return holder
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: SequenceItemHolder, position: Int) {
        // Rebinding re-syncs currentOrder with the row's position, and the flags reach the holder
        // before setItem because update reads them.
        items[position].currentOrder = position
        holder.isQuestionCorrect = this.isQuestionCorrect
        holder.isQuestionAnswered = this.isQuestionAnswered
        holder.setItem(items[position], isShowAnswers, answerSetting, false)
    }

    override fun onItemDismiss(position: Int) {
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        // Moves the element through adjacent swaps, shifting the rows in between by one; for
        // example, moving [A,B,C] from 0 to 2 goes swap(0,1) to [B,A,C], then swap(1,2) to
        // [B,C,A].
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(items, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(items, i, i - 1)
            }
        }

        // Only the two end positions are renumbered here, which covers a one-step move;
        // onBindViewHolder renumbers any row it binds.
        items[toPosition].currentOrder = toPosition
        items[fromPosition].currentOrder = fromPosition

        // Notifying just the move lets RecyclerView animate the dragged row instead of rebinding
        // the whole list.
        notifyItemMoved(fromPosition, toPosition)
    }

    /**
     * Redraws only when the flag actually changes.
     */
    fun showAnswers(show: Boolean) {
        if (this.isShowAnswers != show) {
            this.isShowAnswers = show
            notifyDataSetChanged()
        }
    }

    class SequenceItemHolder(
        view: View,
        val selectionListener: SelectionListener<Item>? = null
    ) :
        AnswersViewHolder<SequenceAnswer>(view) {
        private val answer: TextView = view.findViewById(R.id.title)
        private val imageContainer: View = view.findViewById(R.id.image_container)
        private val image: ShapeableImageView = view.findViewById(R.id.image)
        val handle: View = view.findViewById(R.id.handle)
        private var imagePreview: ImagePreview? = null

        init {
            // A tap on the picture passes the stored preview to the selection listener with index
            // 0 and true.
            image.setOnClickListener {
                imagePreview?.let { imagePreview ->
                    selectionListener?.onSelect(imagePreview, 0, true)
                }
            }
        }

        var isQuestionCorrect = false
        var isQuestionAnswered = false

        override fun update(item: SequenceAnswer) {
            item.answer?.let {
                answer.visible()
                answer.text = it
            } ?: run {
                answer.gone()
            }

            // Only the small variant is loaded; if it is missing, the image gets an empty URL and
            // size 0.
            item.image?.let {
                imagePreview = ImagePreview(image = it)
                imageContainer.visible()
                image.setImage(
                    ImageModel(
                        FileModel(
                            it.small?.url ?: "",
                            it.small?.size ?: 0
                        )
                    )
                )
            } ?: run {
                imageContainer.gone()
            }

            // The drag handle is hidden while answers are shown, so rows can no longer be picked
            // up.
            if (isShowAnswers) {
                handle.gone()
            } else {
                handle.visible()
            }

            // applyViewState marks the row answered only while answers are shown; the block below
            // then overrides the row's states for the chosen visibility.
            applyViewState(itemView, isQuestionCorrect, item.isAnswered() && isShowAnswers, item.isCorrect())

            if (isShowAnswers) {
                when (showAnswerSetting) {
                    CertificationSettings.AnswerVisibility.OnlyFailed -> {
                        if (!isQuestionAnswered) {
                            itemView.isEnabled = false
                            itemView.isSelected = true
                            itemView.isActivated = false
                        } else {
                            itemView.isEnabled = false
                            // An answered row is selected when the question is correct or the row
                            // itself is wrong, and activated only when it is correct in a correct
                            // question; for example, in a wrong question a wrong answered row is
                            // selected and a right answered row is neither.
                            itemView.isSelected = item.isAnswered() && (isQuestionCorrect || !item.isCorrect())
                            itemView.isActivated = isQuestionCorrect && item.isAnswered() && item.isCorrect()
                        }
                    }
                    CertificationSettings.AnswerVisibility.Visible -> {
                        // With Visible, only unanswered questions are overridden; answered ones
                        // keep what applyViewState set.
                        if (!isQuestionAnswered) {
                            itemView.isEnabled = false
                            itemView.isSelected = true
                            itemView.isActivated = false
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }
}
