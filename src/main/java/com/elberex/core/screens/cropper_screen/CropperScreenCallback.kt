package com.elberex.core.screens.cropper_screen

/**
 * Told the path of the cropped image once the user confirms the crop.
 */
interface CropperScreenCallback {
    fun onCropped(path: String)
}
