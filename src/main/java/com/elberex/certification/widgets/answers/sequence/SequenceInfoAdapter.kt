/*
 * A RecyclerView adapter that always shows one header row for a sequence question: its title
 * (numbered when an index is given), an optional description, an optional preview image and, when
 * the settings allow, a recommendation that starts collapsed. setItem only stores the question and
 * display settings in fields. onBindViewHolder passes them to InfoViewHolder.onBind and binds
 * nothing while no question has been set. Tapping the image sends the question's first
 * ImagePreview to the selection listener.
 */
package com.elberex.certification.widgets.answers.sequence

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elberex.certification.R
import com.elberex.certification.data.CertificationSettings
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.ImagePreview
import com.elberex.certification.data.answers.Item
import com.elberex.certification.widgets.answers.SelectionListener
import com.elberex.core.gone
import com.elberex.core.toMarkDown
import com.elberex.core.view.ElberexImageProgressComponentView
import com.elberex.core.visible
import com.elberex.certification.widgets.answers.sequence.SequenceInfoAdapter.InfoViewHolder

internal class SequenceInfoAdapter(
    private val onSelectListener: SelectionListener<Item>?
) : RecyclerView.Adapter<InfoViewHolder>() {

    /**
     * Stays null until setItem is first called; until then the single row is created but left
     * unbound.
     */
    private var infoItem: Question<*>? = null
    private var questionIndex: Int? = null
    private var showAnswerSetting: CertificationSettings.AnswerVisibility = CertificationSettings.AnswerVisibility.Hidden
    private var showRecommendationSetting: Boolean = false

    /**
     * Only stores the values and does not notify the adapter, so the row shows them on its next
     * bind.
     */
    fun setItem(
        item: Question<*>,
        questionIndex: Int,
        showAnswerSetting: CertificationSettings.AnswerVisibility,
        showRecommendationSetting: Boolean
    ) {
        infoItem = item
        this.questionIndex = questionIndex
        this.showAnswerSetting = showAnswerSetting
        this.showRecommendationSetting = showRecommendationSetting
    }

    class InfoViewHolder(view: View, onSelectListener: SelectionListener<Item>?) : RecyclerView.ViewHolder(view) {

        private val title = view.findViewById<TextView>(R.id.title)
        private val image = view.findViewById<ElberexImageProgressComponentView>(R.id.preview_image)
        private val description = view.findViewById<TextView>(R.id.description)

        private val annotationIcon: ImageView = view.findViewById(R.id.annotation_icon)
        private val annotationContainer: ViewGroup = view.findViewById(R.id.annotation_container)
        private val annotationText = view.findViewById<TextView>(R.id.annotation_text)
        private val annotationTitle = view.findViewById<TextView>(R.id.annotation_title)
        private val seeAllBtn = view.findViewById<TextView>(R.id.see_all_btn)

        /**
         * Holds the question from the latest bind, so the click listener, created once in init,
         * always sees the current question on a recycled holder.
         */
        private var actualItem: Question<*>? = null

        init {
            image.setOnClickListener {
                // The preview is looked up when the click happens, not at bind time; the position
                // sent is always 0, and the flag tells the listener whether the image has finished
                // loading.
                actualItem?.items?.find { preview -> preview is ImagePreview }?.let { preview ->
                    onSelectListener?.onSelect(preview, 0, image.isImageLoaded())
                }
            }
        }

        companion object {
            private const val maxCollapsedLinesCount = 7
        }

        fun onBind(
            item: Question<*>,
            questionIndex: Int?,
            showAnswerSetting: CertificationSettings.AnswerVisibility,
            showRecommendationSetting: Boolean
        ) {
            actualItem = item

            // Example: index 3 and title "Order the steps" give "3. Order the steps".
            title.text = if (questionIndex == null) {
                item.title
            } else {
                "$questionIndex. ${item.title}"
            }

            if (item.description.isNullOrEmpty()) {
                description.visibility = View.GONE
            } else {
                description.visibility = View.VISIBLE
                description.text = item.description
            }

            // With Visible or OnlyFailed, a correctly answered question never shows a
            // recommendation, so it is shown only for wrong answers or when answers are Hidden.
            if (
                (showAnswerSetting == CertificationSettings.AnswerVisibility.Visible || showAnswerSetting == CertificationSettings.AnswerVisibility.OnlyFailed) && item.isCorrect()
            ) {
                annotationContainer.visibility = View.GONE
            } else if (
                item.recommendation == null ||
                item.recommendation!!.isEmpty() ||
                !showRecommendationSetting
            ) {
                // Reached when the recommendation is null or empty, or the recommendation setting
                // is off.
                annotationContainer.visibility = View.GONE
            } else {
                annotationContainer.visibility = View.VISIBLE
                annotationIcon.setImageResource(R.drawable.ic_info_squared)
                annotationTitle.text = itemView.context.getString(R.string.common_recommendation_text)
                // The cap is set before the text so that a holder expanded earlier starts
                // collapsed again.
                annotationText.maxLines = maxCollapsedLinesCount
                annotationText.toMarkDown(item.recommendation)
                // Posting delays the check until after layout, when lineCount reflects the
                // rendered markdown; for example 5 lines hide the button, while 12 lines show it
                // if the text is still capped at 7.
                annotationText.post {
                    if (annotationText.lineCount <= maxCollapsedLinesCount) {
                        seeAllBtn.visibility = View.GONE
                    } else {
                        // The button shows only while the text is still capped at the collapsed
                        // height; each bind caps it again.
                        if (annotationText.maxLines == maxCollapsedLinesCount) {
                            seeAllBtn.visibility = View.VISIBLE
                        } else {
                            seeAllBtn.visibility = View.GONE
                        }
                    }
                }
            }

            // Only the first ImagePreview among the items is shown; when there is none, find
            // returns null and the elvis branch hides the image.
            item.items.find { it is ImagePreview }?.let {
                if (it is ImagePreview) {
                    image.visible()
                    image.setImage(it.image)
                }
            } ?: image.gone()
            // Expanding raises maxLines to Int.MAX_VALUE until the next bind caps it again.
            seeAllBtn.setOnClickListener {
                annotationText.maxLines = Int.MAX_VALUE
                seeAllBtn.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_page_sequence_info, parent, false)
        return InfoViewHolder(view, onSelectListener)
    }

    override fun onBindViewHolder(holder: InfoViewHolder, position: Int) {
        // If setItem has not been called, the holder keeps whatever its views already show.
        infoItem?.let { question -> holder.onBind(question, questionIndex, showAnswerSetting, showRecommendationSetting) }
    }

    override fun getItemCount(): Int {
        // Fixed at one row, even before any question is set.
        return 1
    }
}
