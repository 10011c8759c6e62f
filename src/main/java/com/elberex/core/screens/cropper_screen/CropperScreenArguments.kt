package com.elberex.core.screens.cropper_screen

import com.elberex.screens.ScreenArguments

/**
 * The image to crop (a file:// or content:// address or a plain path) and who gets the result.
 * A free aspect keeps the whole picture; otherwise the centred square is cut out (oval marks a
 * round avatar frame). The callback is not kept in a saved router state.
 */
class CropperScreenArguments(
    val path: String,
    @Transient val callback: CropperScreenCallback,
    val freeAspect: Boolean = false,
    val oval: Boolean = true,
) : ScreenArguments
