/*
 * Supplies the tasks module's default title from a string resource and its drawer icon resource,
 * for the module id given.
 */
package com.elberex.tasks

import android.content.Context
import com.elberex.core.module.ElberexModuleDescription

class TasksModuleDescription(id: Int) : ElberexModuleDescription(id) {
    
    override fun getDefaultTitle(context: Context): String {
        return context.getString(R.string.tasks_section_title)
    }

    override fun getDrawable(): Int = R.drawable.ic_drawer_tasks

}
