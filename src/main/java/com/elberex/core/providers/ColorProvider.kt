package com.elberex.core.providers

import com.elberex.core.R

/**
 * Returns color resource ids, not resolved color values; callers must resolve them through a
 * context.
 */
class ColorProvider {

    val correctColor: Int
            get() = R.color.correct
    val wrongColor: Int
        get() = R.color.wrong
    val appointedColor: Int
        get() = R.color.appointed
    val descriptionTextColor: Int
        get() = R.color.description_text
    val headlineTextColor: Int
        get() = R.color.headline_text
    val notStartedColor: Int
        get() = R.color.not_started
    val warningColor: Int
        get() = R.color.warning
    val sectionTextColor: Int
        get() = R.color.section_text
    val clockInactive: Int
        get() = R.color.clock_inactive
}
