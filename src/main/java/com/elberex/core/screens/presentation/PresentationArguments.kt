package com.elberex.core.screens.presentation

import com.elberex.screens.ScreenArguments

/**
 * The address of a presentation package and the title over it.
 */
open class PresentationArguments(val url: String, val title: String?) : ScreenArguments
