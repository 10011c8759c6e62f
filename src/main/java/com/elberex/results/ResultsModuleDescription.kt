/*
 * Gives the results module, identified by id, an icon resource and a default title read from
 * string resources.
 */
package com.elberex.results

import android.content.Context
import com.elberex.core.module.ElberexModuleDescription

class ResultsModuleDescription(id: Int) : ElberexModuleDescription(id) {
    override fun getDrawable(): Int = R.drawable.ic_drawer_results

    override fun getDefaultTitle(context: Context): String =
        context.getString(R.string.myresults_section_title)
}
