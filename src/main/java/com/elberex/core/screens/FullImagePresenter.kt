/*
 * Runs the full-screen image screen. Once the view exists, it hands the argument image to the
 * view, and the close click routes back.
 */
package com.elberex.core.screens

import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

import javax.inject.Inject

class FullImagePresenter<R : BaseRouter> @Inject constructor() : Presenter<R, FullImageView<R>, Interactor, FullScreenImageArguments>() {
    fun onImageCloseClick() {
        router.back()
    }

    override fun viewCreated() {
        // The base handling runs before the image is set, so the view is ready to receive it.
        super.viewCreated()
        view.setImage(arguments.image)
    }


}
