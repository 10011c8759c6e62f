/*
 * Shows an image-preview item and reports taps to the listener, together with whether the image
 * has finished loading; a tap on an image that has not loaded also starts loading it again.
 */
package com.elberex.certification.widgets.answers.mcq

import android.view.View

import com.elberex.certification.R
import com.elberex.certification.data.answers.ImagePreview
import com.elberex.certification.data.answers.Item
import com.elberex.certification.widgets.answers.AnswersViewHolder
import com.elberex.certification.widgets.answers.SelectionListener
import com.elberex.core.view.ElberexImageProgressComponentView

class ImagePreviewViewHolder(view: View, listener: SelectionListener<Item>) :
	AnswersViewHolder<Item>(
		itemView = view
	) {

	private val image: ElberexImageProgressComponentView =
		view.findViewById(R.id.preview_image)

	init {
		image.setOnClickListener {
			// The loaded flag is read before the retry, so a tap on an unloaded image is reported
			// with false.
			actualItem?.let { listener.onSelect(it, absoluteAdapterPosition, image.isImageLoaded()) }
			if (!image.isImageLoaded()) {
				image.setImage((actualItem as ImagePreview).image)
			}
		}
	}

	override fun update(item: Item) {
		if (item is ImagePreview) {
			val answer = item
			image.setImage(answer.image)
		}
	}
}
