package com.elberex.info.screens.images

import com.elberex.screens.ScreenArguments

/**
 * The local path or address of the image to show.
 */
class ImageArguments(val path: String) : ScreenArguments
