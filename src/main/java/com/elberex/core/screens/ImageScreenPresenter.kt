/*
 * The arguments are typed as plain ScreenArguments and are narrowed only where they are used.
 */
package com.elberex.core.screens

import com.elberex.commonresources.data.api.Image
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

/**
 * Shows the image of its FullScreenImageArguments in the zoomable ImageScreenView.
 */
open class ImageScreenPresenter<ROUTER : BaseRouter> : Presenter<ROUTER, ImageScreenView<ROUTER>, Interactor, ScreenArguments>() {

    override fun viewCreated() {
        // Super runs first. After it, arguments of any other type leave the view without an image
        // instead of throwing.
        super.viewCreated()
        (arguments as? FullScreenImageArguments)?.image?.let { image: Image -> view.setImage(image) }
    }
}
