/*
 * Shows one answered survey question built from a ComponentData map keyed by component class. An
 * optional progress number and title make up the question line, and an optional comment and the
 * chosen string options fill two text rows. Image options fill a horizontal RecyclerView. Each row
 * is set to GONE when its component is missing, so calling setData again with other data does not
 * leave earlier rows showing. Once setOnClickListener has been called, taps on the image list or
 * on any image item are passed back to this view's click listener.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.commonresources.data.api.Image
import com.elberex.core.R
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageOptionsComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StringOptionsComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.dp
import com.elberex.core.inflate
import com.elberex.core.screens.rewards_cmn.SpaceItemDecoration
import com.elberex.core.view.image.ElberexImageView

/**
 * View with question and answers of student
 */
class SurveyQuestionComponentView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * The adapter exists before init, but the lazy view lookups below must not be read until init
     * has inflated the layout, because findViewById finds nothing before then.
     */
    private val imageAdapter = ImageAdapter()
    private val imageOptionList: RecyclerView by lazy { findViewById<RecyclerView>(R.id.image_option_list) }
    private val questionText: TextView by lazy { findViewById<TextView>(R.id.question_text) }
    private val commentTextLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.comment_text_layout) }
    private val commentText: TextView by lazy { findViewById<TextView>(R.id.comment_text) }
    private val answerText: TextView by lazy { findViewById<TextView>(R.id.answer_text) }
    private val imageOptionListLayout: FrameLayout by lazy { findViewById<FrameLayout>(R.id.image_option_list_layout) }

    init {
        // Inflating with this view as the root attaches the layout's children here, which is what
        // lets the lazy findViewById lookups that follow succeed.
        inflate(context, R.layout.item_survey_answers_question_component_holder, this)
        imageOptionList.adapter = imageAdapter
        imageOptionList.layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The same 4dp value, converted to pixels, is given to the decoration for both the left
        // and the right side of each image item.
        val padding = context.dp(4)
        imageOptionList.addItemDecoration(SpaceItemDecoration().left(padding).right(padding))

    }

    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
        imageOptionList.setOnClickListener { performClick() }
    }

    /**
     * Question text example: a progress count of 3 and a title "Color?" give "3. Color?". With
     * neither component present, the question text becomes empty.
     */
    fun setData(data: ComponentData) {
        val text = StringBuilder()
        (data.data[ProgressComponent::class.java] as? ProgressComponent)?.let {
            text.append("${it.count.toInt()}. ")
        }
        (data.data[TitleComponent::class.java] as? TitleComponent)?.title?.let {
            text.append(it)
        }
        questionText.text = text.toString()
        // Only a null comment hides the comment row; an empty string leaves the row visible but
        // blank.
        val comment = (data.data[CommentComponent::class.java] as? CommentComponent)?.comment
        if (comment != null) {
            commentTextLayout.visibility = View.VISIBLE
            commentText.text = comment
        } else commentTextLayout.visibility = View.GONE
        // The options are joined with "; ", so ["A", "B"] shows "A; B". An empty list shows a
        // visible, empty row.
        val answer = (data.data[StringOptionsComponent::class.java] as? StringOptionsComponent)?.options
        if (answer != null) {
            answerText.visibility = View.VISIBLE
            answerText.text = answer.joinToString(separator = "; ")
        } else {
            answerText.visibility = View.GONE
        }


        // When there is no image component, the adapter keeps its previous images and only the
        // surrounding layout is hidden.
        val component = (data.data[ImageOptionsComponent::class.java] as? ImageOptionsComponent)
        if (component != null) {
            imageOptionListLayout.visibility = View.VISIBLE
            imageAdapter.setImages(component.images)
        } else {
            imageOptionListLayout.visibility = View.GONE
        }
    }

    /**
     * The adapter keeps its own list, filled only through setImages.
     */
    private class ImageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val images = mutableListOf<Image>()
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = parent.inflate(R.layout.item_image_holder)
            // The holder caches no child views, so binding works directly on itemView.
            val holder = object : RecyclerView.ViewHolder(view) {}
            holder.itemView.setOnClickListener {
                parent.performClick()
            }
            return holder
        }

        override fun getItemCount(): Int {
            return images.size
        }

        /**
         * If the item layout's root is not an ElberexImageView, the cast yields null and the item
         * stays blank.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as? ElberexImageView)?.setImage(images[position])
        }

        /**
         * Copying the images into the adapter's own list means later changes to the caller's list
         * do not affect what is shown. The full notifyDataSetChanged then redraws every item.
         */
        fun setImages(images: List<Image>) {
            this.images.clear()
            this.images.addAll(images)
            notifyDataSetChanged()
        }


    }
}
