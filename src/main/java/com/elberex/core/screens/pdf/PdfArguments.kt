/*
 * Carries the title, url, share flag and optional callback for this screen.
 */
package com.elberex.core.screens.pdf

import com.elberex.screens.ScreenArguments

class PdfArguments(
    val title: String,
    val url: String,
    val sharePdf: Boolean,
    val callback: (() -> Unit)? = null,
) : ScreenArguments
