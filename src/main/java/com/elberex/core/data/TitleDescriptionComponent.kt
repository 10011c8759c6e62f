/*
 * Holds a title, an optional description and a color resource for the description; toString joins
 * the title and description with a comma.
 */
package com.elberex.core.data

import com.elberex.core.R

/**
 * JvmOverloads lets Java callers omit the trailing defaulted arguments.
 */
class TitleDescriptionComponent @JvmOverloads constructor(
    val title: String, val description: String = "",
    val descriptionColor: Int = R.color.section_text
) {
    override fun toString(): String {
        return "$title, $description"
    }
}
