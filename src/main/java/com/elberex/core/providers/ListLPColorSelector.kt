/*
 * Maps a deadline status string to a ColorProvider color: passed, not passed and needs-attention
 * get the correct, wrong and warning colors, and any other string gets the section text color.
 */
package com.elberex.core.providers

import com.elberex.core.app.BaseApp

class ListLPColorSelector: ColorSelector {
    private val colorProvider = BaseApp.getApplication().assembly.getInstance(ColorProvider::class.java)
    override fun getColor(statusDeadline: String): Int {
        return when (statusDeadline) {
            "passed_by_deadline" -> colorProvider.getCorrectColor()
            "not_passed_in_deadline" -> colorProvider.getWrongColor()
            "need_pass_with_attention" -> colorProvider.getWarningColor()
            else -> colorProvider.getSectionTextColor()
        }
    }
}
