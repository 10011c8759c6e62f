/*
 * Supplies the learning items module's default title from a string resource, and reuses the same
 * icon drawable as the learning programs description.
 */
package com.elberex.learningprograms

import android.content.Context
import com.elberex.core.module.ElberexModuleDescription
import com.elberex.learning_programs.R

class LearningItemsModuleDescription(id: Int) : ElberexModuleDescription(id) {

    override fun getDefaultTitle(context: Context): String {
        return context.getString(R.string.common_lm_default_section_title)
    }

    override fun getDrawable(): Int {
        return R.drawable.ic_drawer_learning_programs
    }
}
