/*
 * Carries the image that the full-screen image screens show.
 */
package com.elberex.core.screens

import com.elberex.commonresources.data.api.Image
import com.elberex.screens.ScreenArguments

class FullScreenImageArguments(val image: Image) : ScreenArguments
