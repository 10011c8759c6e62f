/*
 * Binds a matching question into a pager page: a numbered title, an optional description, an image
 * that opens a preview when tapped, and a recommendation annotation. It then builds `items`, a
 * list of Option pairs that joins each answer to the accordance value the user picked for it. When
 * answers are not shown, any unclaimed values are added as key-less options. Rows come from a pool
 * of AccordanceItemViewHolder that is reused, grown or shrunk to fit the option count. Swaps
 * reported by a row exchange values inside the shared `items` list and write the ids back to the
 * answers before `questionListener` is notified. The container stays invisible until a posted pass
 * gives all rows the same height.
 */
package com.elberex.certification.widgets.pager.accordance

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.elberex.certification.R
import com.elberex.certification.data.AccordanceQuestion
import com.elberex.certification.data.CertificationSettings
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.AccordanceAnswer
import com.elberex.certification.data.answers.AccordanceValue
import com.elberex.certification.data.answers.ImagePreview
import com.elberex.certification.data.answers.Item
import com.elberex.certification.widgets.answers.AnswersViewHolder
import com.elberex.certification.widgets.answers.SelectionListener
import com.elberex.certification.widgets.answers.accordance.AccordanceItemViewHolder
import com.elberex.certification.widgets.pager.QuestionListener
import com.elberex.common_api.data.model.ImageModel
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ExpandableTextView
import com.elberex.core.gone
import com.elberex.core.setImage
import com.elberex.core.toMarkDown
import com.elberex.core.visible
import kotlin.math.max

internal class AccordancePagerViewHolder(
    view: View,
    private val questionListener: QuestionListener?,
    private val listener: SelectionListener<Item>?,
) : AnswersViewHolder<Question<*>>(view), SelectionListener<Item> {

    private val title: TextView = view.findViewById(R.id.title)
    private val description: TextView = view.findViewById(R.id.description)
    private val image: ImageView = view.findViewById(R.id.image)

    private val container: ViewGroup = view.findViewById(R.id.container)
    private val annotationContainer: View = view.findViewById(R.id.annotation_container)
    private val annotationText: ExpandableTextView = view.findViewById(R.id.annotation_text)

    private val holders: MutableList<AccordanceItemViewHolder> = mutableListOf()

    private val items: MutableList<AccordanceItemViewHolder.Option> = mutableListOf()

    override fun update(item: Question<*>) {
        // Any other question type returns early, so the views keep whatever they showed from the
        // last bind.
        if (item !is AccordanceQuestion) return
        val question = item
        // bindingAdapterPosition starts at zero, so the first page is titled "1. ...".
        title.text = "${bindingAdapterPosition + 1}. ${item.title}"

        if (item.description.isNullOrEmpty()) {
            description.isVisible = false
        } else {
            description.isVisible = true
            description.text = item.description
        }

        // The image is shown only when the model is non-null and not empty; in every other case it
        // is hidden with gone().
        question.image?.takeUnless(ImageModel::isEmpty)
            ?.let { image ->
                this.image.visible()
                this.image.setImage(image)

                this.image.setOnClickListener {
                    // A tap sends the full-size origin file to the selection listener as an
                    // ImagePreview, with position 0 and selected set to true.
                    listener?.onSelect(ImagePreview(Image(ApiFile(image.origin.url, image.origin.size))), 0, true)
                }
            } ?: image.gone()

        // The annotation is hidden when results are revealed (Visible or OnlyFailed) and the
        // question is correct. Otherwise it appears only if the recommendation is non-empty and
        // the recommendation setting is on.
        if ((showAnswerSetting == CertificationSettings.AnswerVisibility.Visible
                || showAnswerSetting == CertificationSettings.AnswerVisibility.OnlyFailed)
            && item.isCorrect()
        ) {
            annotationContainer.isVisible = false
        } else if (item.recommendation.isNullOrEmpty() || !showRecommendationSetting) {
            annotationContainer.isVisible = false
        } else {
            annotationContainer.isVisible = true
            annotationText.toMarkDown(item.recommendation)
        }

        // Values are removed from this map as answers claim them, so whatever is left is
        // unassigned. Example: values A, B and C, with answers pointing to A and null, give (ans1,
        // A) and (ans2, null), then (null, B) and (null, C). A duplicate or unknown userAnswerId
        // finds nothing and pairs with null.
        val availableAccordances = question.accordance.associateBy(AccordanceValue::id).toMutableMap()
        val initialAnswers = item.items
            .mapNotNull { item ->
                if (item !is AccordanceAnswer) return@mapNotNull null
                val initialSelectedAnswer = item.userAnswerId?.let(availableAccordances::remove)

                AccordanceItemViewHolder.Option(item, initialSelectedAnswer)
            }.let { answers ->
                if (isShowAnswers) answers
                else answers + availableAccordances.map { (_, option) -> AccordanceItemViewHolder.Option(null, option) }
            }

        // The list is refilled in place because the swap callback looks up options in this same
        // list.
        items.clear()
        items.addAll(initialAnswers)

        // This local list holds row views for the height pass and is separate from the `holders`
        // pool field.
        val holders = mutableListOf<View>()
        // The pool must hold at least initialAnswers.size rows before requireHolder indexes into
        // it.
        requireHolders(initialAnswers.size)

        initialAnswers.forEachIndexed { index, option ->
            if (option.key?.userAnswerId == null) {
                option.key?.userAnswerId = option.value?.id
            }

            val holder = requireHolder(index)
            holder.isQuestionCorrect = item.isCorrect()
            holder.isQuestionAnswered = item.isAnswered()
            holder.setItem(option, isShowAnswers, showAnswerSetting, showRecommendationSetting)

            // Collects the views from every row so they can all be resized to one common height.
            holders += holder.getContainerViews()
        }

        // Once laid out, give every option row the height of the tallest one
        container.isInvisible = true
        // Posting delays the work until after layout, when real heights are known. Example: rows
        // of 40, 56 and 48 px are all set to 56.
        container.post {
            // With no options, maxBy throws, the error is printed, and the container stays
            // invisible.
            runCatching {
                val maxHeight = holders.maxBy { view -> view.height }.height
                holders.forEach { holder ->
                    holder.layoutParams.height = maxHeight
                    holder.requestLayout()
                }

                container.requestLayout()
                container.isVisible = true
            }.onFailure { e -> e.printStackTrace() }
        }
    }

    private fun createHolder(layoutInflater: LayoutInflater): AccordanceItemViewHolder {
        // The container is passed so the row gets the right layout params, but the row is not
        // attached here; requireHolders adds it.
        val view = layoutInflater.inflate(R.layout.item_accordance, container, false)
        // onSwapItem gives `from` the value held by the option that owns `to` and hands `from`'s
        // old value back to it. Example: (ans1, A) dropped on B held by (ans2, B) gives (ans1, B)
        // and (ans2, A). If no option holds `to`, `from` ends up with a null value.
        return AccordanceItemViewHolder(
            view = view,
            listener = listener,
            onSwapItem = { from, to ->
                // Read at the swap, so a reused holder reports the question bound now.
                val question = actualItem as AccordanceQuestion
                val other = items.find { item -> item.value?.id == to.id }

                val tmp = from.value
                from.value = other?.value
                other?.value = tmp

                from.key?.userAnswerId = from.value?.id
                other?.key?.userAnswerId = other?.value?.id

                questionListener?.onSelect(question, bindingAdapterPosition, true)
            },
            onScroll = { }
        )
    }

    /**
     * Works only after requireHolders has made the pool bigger than index.
     */
    private fun requireHolder(index: Int): AccordanceItemViewHolder {
        return holders[index]
    }

    /**
     * Inflates and attaches missing rows, or detaches surplus rows from the end. Example: a pool
     * of 5 with count 3 removes the last 2 rows.
     */
    private fun requireHolders(count: Int): List<AccordanceItemViewHolder> {
        val layoutInflater = LayoutInflater.from(container.context)

        val additional = max(0, count - holders.size)
        val extra = max(0, holders.size - count)

        val items = mutableListOf<AccordanceItemViewHolder>()
        repeat(additional) {
            val holder = createHolder(layoutInflater)
            container.addView(holder.itemView)
            items += holder
        }

        repeat(extra) {
            container.removeView(holders.removeAt(holders.lastIndex).itemView)
        }

        holders += items
        // After balancing, the pool size equals count, and each row's index is reset to match its
        // place in the pool.
        return holders.take(count).apply {
            forEachIndexed { index, holder -> holder.index = index }
        }
    }

    override fun onSelect(item: Item, position: Int, selected: Boolean) {
        // Selections are dropped while no question is bound. For AccordanceAnswer items, the
        // question is also reported along with the answer's answered state.
        val actualItem = actualItem ?: return
        listener?.onSelect(item, position, selected)
        if (item is AccordanceAnswer) {
            questionListener?.onSelect(actualItem, absoluteAdapterPosition, item.isAnswered())
        }
    }

}
