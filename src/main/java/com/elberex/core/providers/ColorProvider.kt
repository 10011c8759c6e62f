/*
 * Maps each named UI role to one fixed color resource id, with no state or logic.
 */
package com.elberex.core.providers

import com.elberex.core.R

/**
 * Returns color resource ids, not resolved color values; callers must resolve them through a
 * context. Kotlin callers use both the properties and the getX() forms.
 */
class ColorProvider {

    val correctColor: Int
        @JvmName("correctColor") get() = R.color.correct
    /**
     * Each function just returns its property, so both forms always give the same id.
     */
    fun getCorrectColor(): Int = correctColor
    val wrongColor: Int
        @JvmName("wrongColor") get() = R.color.wrong
    fun getWrongColor(): Int = wrongColor
    val appointedColor: Int
        @JvmName("appointedColor") get() = R.color.appointed
    fun getAppointedColor(): Int = appointedColor
    val descriptionTextColor: Int
        @JvmName("descriptionTextColor") get() = R.color.description_text
    fun getDescriptionTextColor(): Int = descriptionTextColor
    val headlineTextColor: Int
        @JvmName("headlineTextColor") get() = R.color.headline_text
    fun getHeadlineTextColor(): Int = headlineTextColor
    val notStartedColor: Int
        @JvmName("notStartedColor") get() = R.color.not_started
    fun getNotStartedColor(): Int = notStartedColor
    val warningColor: Int
        @JvmName("warningColor") get() = R.color.warning
    fun getWarningColor(): Int = warningColor
    val sectionTextColor: Int
        @JvmName("sectionTextColor") get() = R.color.section_text
    fun getSectionTextColor(): Int = sectionTextColor
    /**
     * Follows the same pattern, though its name drops the Color suffix.
     */
    val clockInactive: Int
        @JvmName("clockInactive") get() = R.color.clock_inactive
    fun getClockInactive(): Int = clockInactive
}
