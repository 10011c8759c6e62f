package com.elberex.events.screens.pdf

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.data.api.PdfSettingsBean
import com.elberex.screens.ScreenArguments

/**
 * The PDF of an event and its own sharing setting (null: the configuration decides).
 */
class PdfArguments(
    val pdf: ApiFile,
    val settings: PdfSettingsBean? = null
) : ScreenArguments
