package com.elberex.core.data

import com.elberex.commonresources.data.StatusMaterial

/**
 * A status shown with a text, e.g. a deadline: the status, its deadline kind and the text.
 */
open class StatusWithTextComponent(
    val status: StatusMaterial,
    val deadlineStatus: String,
    val text: CharSequence
)
