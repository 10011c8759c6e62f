/*
 * Binds an image answer row: it shows the answer's preview image, lets the user toggle the answer
 * through a separate select control, and reports taps on the image as preview requests. Both click
 * handlers send their event to the SelectionListener, which may rebind the row through update. On
 * each rebind, update copies the holder's selection into the item and mirrors select's view state
 * onto selectImage. As a GlideListener, the holder hides the selection controls and the zoom icon
 * when a load starts and shows them again only after a load succeeds.
 */
package com.elberex.certification.widgets.answers.mcq

import android.graphics.drawable.Drawable
import android.view.View
import com.elberex.certification.R
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.Item
import com.elberex.certification.widgets.answers.AnswersViewHolder
import com.elberex.certification.widgets.answers.SelectionListener
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.view.ElberexImageProgressComponentView

class ImageViewHolder(
    view: View,
    listener: SelectionListener<Item>,
    private val isQuestionCorrect: Boolean
) : AnswersViewHolder<Item>(view), ElberexImageComponentView.GlideListener {
    private val image: ElberexImageProgressComponentView = view.findViewById(R.id.image)
    private val select: View = view.findViewById(R.id.select)
    private val selectImage: View = view.findViewById(R.id.select_image)
    private val zoomIcon: View =  view.findViewById(R.id.btn_lupa)

    init {
        image.addListener(this)
        // Tapping the image sends the ImagePreview, not the answer itself, and passes the image's
        // loaded flag as the selected value.
        image.setOnClickListener {
            val actualItem = actualItem
            if (actualItem is ImageAnswer) {
                val preview = actualItem.imagePreview
                listener.onSelect(
                    preview,
                    absoluteAdapterPosition,
                    image.isImageLoaded()
                )
                // Retry loading when the image has not been loaded yet
                if (!image.isImageLoaded()) {
                    image.setImage(preview.image)
                }
            }
        }

        // The item is flagged with the inverse of the holder's current selection before the
        // listener is told, so the item and the reported value agree.
        select.setOnClickListener {
            val item: Item? = actualItem
            if (item != null) {
                (item as ImageAnswer).isSelected = !this.isSelected
                listener.onSelect(item, absoluteAdapterPosition, !this.isSelected)
            }
        }
    }

    override fun update(item: Item) {
        if (item is ImageAnswer) {
            val imageAnswer = item
            item.isSelected = isSelected
            image.setImage(imageAnswer.imagePreview.image)
            applyViewState(select, isQuestionCorrect)
            image.isSelected = select.isSelected
            // The selection overlay is fully opaque when selected and drawn at 0.6 alpha
            // otherwise, and its selected, activated and enabled flags copy those of select.
            selectImage.alpha = if (select.isSelected) 1f else .6f
            selectImage.isSelected = select.isSelected
            selectImage.isActivated = select.isActivated
            selectImage.isEnabled = select.isEnabled
        }
    }

    override fun onStart() {
        select.visibility = View.GONE
        selectImage.visibility = View.GONE
        zoomIcon.visibility = View.GONE
    }

    override fun onSuccess(drawable: Drawable) {
        select.visibility = View.VISIBLE
        selectImage.visibility = View.VISIBLE
        zoomIcon.visibility = View.VISIBLE
    }

    /**
     * A failed load changes no visibility, so controls hidden by onStart stay hidden.
     */
    override fun onError(placeholder: Drawable?) {}
}
