package com.elberex.core.data

import com.elberex.commonresources.data.StatusMaterial

/**
 * A deadline status shown as plain text, in the given colour resource when there is one.
 */
class StatusStringWithTextComponent(
    type: String,
    text: CharSequence,
    val color: Int? = null
) : StatusWithTextComponent(StatusMaterial.NONE, type, text)
