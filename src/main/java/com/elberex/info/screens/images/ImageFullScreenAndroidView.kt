/*
 * Shows an image full screen: the title comes from the presenter, zoom gestures are attached when
 * the view is bound, and the presenter supplies a file path.
 */
package com.elberex.info.screens.images

import android.graphics.BitmapFactory
import android.view.View

import com.elberex.info.R
import com.elberex.screens.android.screen.base.AndroidView
import com.github.chrisbanes.photoview.PhotoView
import com.github.chrisbanes.photoview.PhotoViewAttacher

class ImageFullScreenAndroidView : AndroidView<ImagePresenter>() {

    /**
     * Lazy, so root must already be inflated on first use.
     */
    private val imageView: PhotoView by lazy { root.findViewById<PhotoView>(R.id.image) }

    override fun getTitle(): String {
        return presenter.getName()
    }

    override fun getLayoutId(): Int = R.layout.screen_image

    override fun bindView(view: View) {
        PhotoViewAttacher(imageView)
    }

    fun setImageFile(localPath: String) {
        // decodeFile returns null for an unreadable file, leaving the view blank.
        imageView.setImageBitmap(BitmapFactory.decodeFile(localPath))
    }
}
