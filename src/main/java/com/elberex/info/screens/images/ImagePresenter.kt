/*
 * Keeps an image path taken from the screen arguments, gives it to the view each time the screen
 * is shown, and turns the file name into the screen title.
 */
package com.elberex.info.screens.images

import com.elberex.info.InfoAndroidRouter
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

import java.io.File

class ImagePresenter : Presenter<InfoAndroidRouter, ImageFullScreenAndroidView, Interactor,
    ImageArguments>() {

    private var path: String? = null

    override fun setArguments(arguments: ImageArguments) {
        super.setArguments(arguments)
        path = arguments.path
    }

    override fun showed() {
        // Read again on every show; a null path leaves the view unchanged.
        path = arguments.path
        path?.let { view.setImageFile(it) }
    }

    override fun hided() {
    }

    fun getName(): String {
        // Throws while path is still null, so setArguments or showed must run first.
        return getFileName(path!!)
    }

    // File name without its extension
    private fun getFileName(path: String): String {
        val file = File(path)
        // For "photo.v1.jpg" this gives "photo.v1"; for ".hidden" the index is 0, so the result is
        // empty.
        val dotIndex = file.name.lastIndexOf(".")
        if (dotIndex < 0) return file.name
        return file.name.substring(0, dotIndex)
    }
}
