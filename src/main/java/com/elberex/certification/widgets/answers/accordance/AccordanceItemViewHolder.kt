/*
 * Binds one row of a matching question, with an optional fixed key option in question_container
 * and an optional draggable value option in answer_container. While answers are hidden, a touch on
 * the value's drag handle starts a platform drag that carries a DragLocalState. The row that gets
 * the drop swaps its answer children with those of the dragged view's parent, animates the moved
 * views, and reports the pair through onSwapItem. update reads the inherited isShowAnswers and
 * showAnswerSetting and the isQuestionAnswered and isQuestionCorrect fields, so they must be set
 * before it runs. Taps on text or images are forwarded to listener together with index.
 */
package com.elberex.certification.widgets.answers.accordance

import android.content.ClipData
import android.graphics.Rect
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.elberex.certification.R
import com.elberex.certification.data.CertificationSettings
import com.elberex.certification.data.answers.AccordanceAnswer
import com.elberex.certification.data.answers.AccordanceValue
import com.elberex.certification.data.answers.Answer
import com.elberex.certification.data.answers.AnswerDetails
import com.elberex.certification.data.answers.ImagePreview
import com.elberex.certification.data.answers.Item
import com.elberex.certification.widgets.answers.AnswersViewHolder
import com.elberex.certification.widgets.answers.SelectionListener
import com.elberex.certification.widgets.pager.accordance.AnchorDragShadowBuilder
import com.elberex.common_api.data.model.ImageModel
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ExpandableTextView
import com.elberex.core.setImage

class AccordanceItemViewHolder(
    view: View,
    val listener: SelectionListener<Item>?,
    private val onSwapItem: (Option, AccordanceValue) -> Unit,
    private val onScroll: (Rect) -> Unit,
) : AnswersViewHolder<AccordanceItemViewHolder.Option>(view) {

    /**
     * Row position sent with every listener.onSelect call. It stays NO_POSITION until the adapter
     * assigns it.
     */
    var index: Int = RecyclerView.NO_POSITION
    private val answerContainer: ViewGroup =
        itemView.findViewById(R.id.answer_container)
    /**
     * Rebuilt on each update with the key view first, then the value view. getContainerViews hands
     * out a copy, so callers cannot change this list.
     */
    private val containerViews = mutableListOf<View>()
    fun getContainerViews() = containerViews.toList()

    /**
     * These flags are read only inside update, so a change takes effect on the next bind.
     */
    var isQuestionAnswered: Boolean = false
    var isQuestionCorrect: Boolean = false

    override fun update(item: Option) {
        val inflater = LayoutInflater.from(itemView.context)
        val questionContainer = itemView.findViewById<ViewGroup>(R.id.question_container)
        val questionDecoration = itemView.findViewById<View>(R.id.question_decoration)

        // Both containers are cleared before inflating, because a recycled holder still holds the
        // previous row's views.
        questionContainer.removeAllViews()
        // ключ
        val key = item.key
        if (key != null) {
            val option = inflater.inflate(R.layout.item_accordance_option, questionContainer, false)
            setOption(option, key.question, key.image)
            questionContainer.addView(option)
            questionDecoration.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the decoration's space, so rows without a key stay
            // aligned.
            questionDecoration.visibility = View.INVISIBLE
        }

        answerContainer.removeAllViews()
        val value = item.value
        if (value != null) {
            val valueView = inflater.inflate(R.layout.item_accordance_option, answerContainer, false)
            setOption(
                view = valueView,
                title = item.value?.title,
                image = item.value?.image
            )
            item.value?.let { value ->
                setDraggable(
                    valueView,
                    value,
                    isShowAnswers
                )
            }
            answerContainer.addView(valueView)
        }

        if (!isShowAnswers) {
            // The listener is on the whole row, so a drop anywhere on the row counts, not only on
            // the answer area.
            itemView.setOnDragListener { _, event ->

                val localState =
                    (event.localState as? DragLocalState)

                when (event.action) {
                    // Every row with this listener gets STARTED and hides the dragged view, and
                    // returning true keeps the row receiving later events. ENDED shows the view
                    // again whether or not a drop happened.
                    DragEvent.ACTION_DRAG_STARTED -> { localState?.view?.isInvisible = true; true }

                    DragEvent.ACTION_DRAG_ENDED   -> { localState?.view?.isVisible = true; true }

                    DragEvent.ACTION_DROP         -> {
                        if (localState != null) {
                            // The dragged view was added to some row's answerContainer, so its
                            // parent is that container. A drop on the source row makes swapViews
                            // return early, but onSwapItem is still called.
                            val parentView = localState.view.parent as ViewGroup
                            swapViews(parentView, answerContainer)
                            // item is this target row's Option and localState.value is the dragged
                            // value. Updating the data is left to the callback.
                            onSwapItem(item, localState.value)
                        }
                        true
                    }

                    else                          -> false
                }
            }
        } else {
            itemView.setOnDragListener(null)
        }

        containerViews.clear()
        for (i in 0 until questionContainer.childCount) containerViews.add(questionContainer.getChildAt(i))
        for (i in 0 until answerContainer.childCount) containerViews.add(answerContainer.getChildAt(i))
        // isAnswered can only be true while answers are shown.
        applyViewState(
            view = itemView,
            isQuestionCorrect = isQuestionCorrect,
            isAnswered = isShowAnswers && item.isAnswered(),
            isCorrect = item.isCorrect()
        )
        if(isShowAnswers) {
            when (showAnswerSetting) {
                // Worked cases for an answered question. If the question is wrong and the item is
                // answered and correct, selected and activated are both false. If the question is
                // correct and the item is answered and correct, both are true. If the question is
                // wrong and the item is wrong, the row is selected only.
                CertificationSettings.AnswerVisibility.OnlyFailed -> {
                    if (!isQuestionAnswered) {
                        itemView.isEnabled = false
                        itemView.isSelected = true
                        itemView.isActivated = false
                    } else {
                        itemView.isEnabled = false
                        itemView.isSelected = item.isAnswered() && (isQuestionCorrect || !item.isCorrect())
                        itemView.isActivated = isQuestionCorrect && item.isAnswered() && item.isCorrect()
                    }
                }
                // Only the unanswered case is overridden here. Otherwise the state set by
                // applyViewState stays.
                CertificationSettings.AnswerVisibility.Visible    -> {
                    if (!isQuestionAnswered) {
                        itemView.isEnabled = false
                        itemView.isSelected = true
                        itemView.isActivated = false
                    }
                }
                else -> {}
            }
        }
    }

    private fun setOption (
        view: View,
        title: String?,
        image: ImageModel?,
    ) {
        val textView = view.findViewById<ExpandableTextView>(R.id.text_layout)
        val imageLayout = view.findViewById<View>(R.id.answer_image_layout)
        val imageView = view.findViewById<ImageView>(R.id.answer_image)
        // The drag handle starts hidden on every option, and setDraggable shows it only for the
        // value option while answers are hidden.
        view.findViewById<View>(R.id.drag).isGone = true

        if (title != null) {
            textView.setText(title)
            textView.setOnExpandListener(object : ExpandableTextView.OnExpandListener {
                override fun onExpand(textView: TextView?, isExpanded: Boolean) {
                    listener?.onSelect(
                        AnswerDetails(title, image),
                        index,
                        true
                    )
                }
            })
            textView.setExpandable(false)
            textView.isVisible = true
        } else {
            textView.isVisible = false
        }

        if (image != null) {
            imageView.setImage(image)
            imageLayout.setOnClickListener {
                listener?.onSelect(
                    ImagePreview(Image(ApiFile(image.origin.url, image.origin.size))),
                    index,
                    true
                )
            }
            imageLayout.isVisible = true
        } else {
            imageLayout.isVisible = false
        }
    }

    private fun setDraggable(view: View, value: AccordanceValue, isShowAnswers: Boolean) {
        view.setBackgroundResource(R.drawable.sl_certification_drag_background)
        val dragIcon = view.findViewById<View>(R.id.drag)
        // Title and image URL are joined with a comma, skipping nulls. A title "A" with no image
        // gives "A". The result is used as both the clip label and the clip text.
        val text = listOfNotNull(value.title, value.image?.origin?.url).joinToString(",")
        if(isShowAnswers){
            dragIcon.isVisible = false
            dragIcon.setOnTouchListener(null)
        } else {
            dragIcon.isVisible = true

            dragIcon.setOnTouchListener { v, event ->
                when (event.action) {
                    // The touch result is whatever startDragAndDrop returns. Flags 0 asks for a
                    // drag that is not global.
                    MotionEvent.ACTION_DOWN -> {
                        val clipData = ClipData(text, arrayOf("text/plain"), ClipData.Item(text))
                        val dragShadow = AnchorDragShadowBuilder.fromEvent(view, event)
                        val localState = DragLocalState(view, value)
                        ViewCompat.startDragAndDrop(view, clipData, dragShadow, localState, 0)
                    }
                    MotionEvent.ACTION_UP -> {
                        true
                    }
                    // Button presses are routed to performClick. All other actions return false.
                    MotionEvent.ACTION_BUTTON_PRESS -> {
                        v.performClick()
                    }
                    else -> {
                        false
                    }
                }
            }
        }

    }

    /**
     * The two containers swap their full child lists. Only the views moving into `from` are
     * animated, while the ones moving into `to` jump in place.
     */
    private fun swapViews(from: ViewGroup, to: ViewGroup) {
        if (from == to) return
        val fromViews = mutableListOf<View>()
        val toViews = mutableListOf<View>()
        val xy = IntArray(2)
        fromViews.addAll(from.children)
        toViews.addAll(to.children)

        // Each view's current window position is stored in its translation before it is detached.
        for (view in to.children) {
            view.getLocationInWindow(xy)
            view.translationX = xy[0].toFloat()
            view.translationY = xy[1].toFloat()
        }
        from.removeAllViews()
        to.removeAllViews()

        for (view in fromViews) to.addView(view)
        for (view in toViews) {
            from.addView(view)
            view.getLocationInWindow(xy)
            // The new translation is 2t minus the measured position, which places the view back
            // where it was drawn. Example: old x 300 gives t 300. In the new parent it measures
            // 100 + 300 = 400, so the translation becomes 200 and it draws at 100 + 200 = 300,
            // then slides to 0.
            view.translationX = view.translationX - (xy[0] - view.translationX)
            view.translationY = view.translationY - (xy[1] - view.translationY)
            view.animate().translationX(0f).translationY(0f).start()
        }
    }

    /**
     * Passed as the drag's localState, which is what links the drop target back to the source view
     * and its value.
     */
    data class DragLocalState(
        val view: View,
        val value: AccordanceValue
    )

    /**
     * value is a var so the caller can reassign it after a swap while key stays fixed to the row.
     * Both answer checks use only the key and give false when the key is null.
     */
    data class Option(
        val key: AccordanceAnswer?,
        var value: AccordanceValue?,
    ) : Answer {
        override fun isCorrect() = key?.isCorrect() ?: false

        override fun isAnswered() = key?.isAnswered() ?: false
    }
}
