/*
 * Shows one image full screen in a zoomable PhotoView, with a close button that asks the presenter
 * to go back. setImage first looks for a copy in the app's files directory, named after the last
 * URL segment. If that file exists, Glide loads the file; otherwise Glide loads the URL itself.
 */
package com.elberex.core.screens

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.elberex.commonresources.data.api.Image
import com.elberex.core.R
import com.elberex.core.view.image.ImageHelper
import com.elberex.screens.android.screen.base.AndroidView
import com.github.chrisbanes.photoview.PhotoView

import java.io.File

import javax.inject.Inject

class FullImageView<ROUTER : BaseRouter> @Inject constructor(
        val imageHelper: ImageHelper
) : AndroidView<FullImagePresenter<ROUTER>>() {
    /**
     * Both lookups are lazy and need root to be inflated. The first access happens in bindView.
     */
    private val imageClose by lazy { root.findViewById<ImageView>(R.id.image_close) }
    private val fullImage by lazy { root.findViewById<PhotoView>(R.id.full_image) }

    override fun getLayoutId(): Int = R.layout.screen_full_image

    override fun bindView(view: View?) {
        imageClose.setOnClickListener { presenter.onImageCloseClick() }
    }

    fun setImage(image: Image) {
        // Nothing is loaded when the origin or its url is null.
        image.origin?.url?.let { url ->
            // Prefer a locally stored copy named after the last URL segment
            val filesPath = context.filesDir.absolutePath + "/"
            // For "a/b/photo.jpg" the last slash is at index 3, so startIndex is 4 and fileName is
            // "photo.jpg". When there is no slash, the result is -1 + 1 = 0 and the whole url is
            // used.
            val startIndex = url.lastIndexOf("/") + 1
            val fileName = url.substring(startIndex, url.length)
            val filPath = filesPath + fileName
            val file = File(filPath)
            if (file.exists()) {
                Glide.with(context).load(file).into(fullImage)
            } else {
                Glide.with(context).load(url).into(fullImage)
            }
        }
    }

    override fun isTransparent(): Boolean = true

}
