/*
 * Shows an image in a zoomable PhotoView below a toolbar, whose navigation button asks the
 * presenter to go back. Loading is left to ImageHelper, which is asked for the ORIGIN size.
 */
package com.elberex.core.screens

import android.view.View
import android.widget.Toolbar

import com.elberex.commonresources.data.api.Image
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.bind
import com.elberex.core.view.image.ImageHelper
import com.elberex.core.view.image.ImageOptions
import com.elberex.screens.android.screen.base.AndroidView
import com.github.chrisbanes.photoview.PhotoView

class ImageScreenView<ROUTER : BaseRouter> : AndroidView<ImageScreenPresenter<ROUTER>>() {
    /**
     * The helper is fetched from the application's assembly when this view object is constructed,
     * not injected.
     */
    private val imageHelper = BaseApp.getApplication().assembly.getInstance(ImageHelper::class.java)
    private val imageView: PhotoView by bind(R.id.image)
    private val toolbar: Toolbar by bind(R.id.toolbar)

    override fun getLayoutId(): Int = R.layout.screen_zoom_image

    override fun bindView(view: View?) {
        toolbar.setNavigationOnClickListener { presenter.back() }
    }

    fun setImage(image: Image) {
        val options = ImageOptions(Image.Size.ORIGIN)
        imageHelper.displayImage(imageView, image, options, null)
    }
}
