/*
 * Picks a text colour for a material's deadline status, using the colour provider fetched once at
 * construction.
 */
package com.elberex.myteam.screens.material_details

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.ColorProvider
import com.elberex.core.providers.ColorSelector

class MaterialDetailsColorSelector : ColorSelector {
    private val colorProvider: ColorProvider =
        BaseApp.getApplication().assembly.getInstance(ColorProvider::class.java)

    /**
     * A status passed by the deadline and any unrecognised status both get the section text
     * colour.
     */
    override fun getColor(statusDeadline: String): Int =
        when (statusDeadline) {
        "passed_by_deadline" -> colorProvider.getSectionTextColor()
        "not_passed_in_deadline" -> colorProvider.getWrongColor()
        "need_pass_with_attention" -> colorProvider.getWarningColor()
        else -> colorProvider.getSectionTextColor()
    }
}
