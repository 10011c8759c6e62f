/*
 * Shows a question's header text and optional image from a ComponentData map and lets a caller
 * react to taps on that image. setData stores the data in componentData and builds the title.
 * setOnImageClickListener reads the image from the stored data at click time, so the listener sees
 * whatever setData last set, and a tap before any setData does nothing.
 */
package com.elberex.myteam.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.QuestionImageComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.view.image.ElberexImageView
import com.elberex.core.view.image.ImageOptions
import com.elberex.myteam.R

internal class QuestionComponentView : FrameLayout {

    private val title: TextView
    private val elberexImage: ElberexImageView

    /**
     * Kept only so the click listener can look up the current image when tapped.
     */
    private var componentData: ComponentData? = null

    constructor(context: Context) : super(context) {
        View.inflate(this.context, R.layout.item_question_component_view, this)
        title = findViewById(R.id.title)
        elberexImage = findViewById(R.id.image)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(this.context, R.layout.item_question_component_view, this)
        title = findViewById(R.id.title)
        elberexImage = findViewById(R.id.image)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(this.context, R.layout.item_question_component_view, this)
        title = findViewById(R.id.title)
        elberexImage = findViewById(R.id.image)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        View.inflate(this.context, R.layout.item_question_component_view, this)
        title = findViewById(R.id.title)
        elberexImage = findViewById(R.id.image)
    }

    fun setData(data: ComponentData) {
        componentData = data
        val titleText = StringBuilder()
        (data.data[ProgressComponent::class.java] as? ProgressComponent)?.let {
            // count and max go through toInt(), so count 3 and max 10 give the prefix "3/10 ",
            // whose trailing space separates it from the title.
            titleText.append(it.count.toInt().toString()).append("/").append(it.max.toInt().toString() + " ")
        }

        (data.data[TitleComponent::class.java] as? TitleComponent)?.let {
            // A null title leaves the let without appending anything, so the text is just the
            // progress prefix, or empty if there is no progress either.
            titleText.append(it.title ?: return@let)
        }

        title.text = titleText.toString()

        // The image is cleared before checking for a new one so nothing from earlier data stays
        // visible.
        elberexImage.setImage(null)
        (data.data[QuestionImageComponent::class.java] as? QuestionImageComponent)?.let {
            elberexImage.isVisible = true
            elberexImage.setImage(
                it.image,
                ImageOptions(size = Image.Size.ORIGIN),
                null
            )

        } ?: run {
            // Without a QuestionImageComponent the image view is gone rather than invisible, so it
            // takes no layout space.
            elberexImage.isGone = true
        }
    }

    fun setOnImageClickListener(listener: ((Image) -> Unit)) {
        elberexImage.setOnClickListener {
            componentData?.let {
                (it.data[QuestionImageComponent::class.java] as? QuestionImageComponent)?.image?.let {
                    listener.invoke(it)
                }
            }
        }
    }
}
