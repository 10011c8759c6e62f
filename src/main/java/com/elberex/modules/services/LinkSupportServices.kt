package com.elberex.modules.services

import android.content.Context
import com.elberex.R
import com.elberex.core.module.ElberexModuleDescription
import com.elberex.core.module.ReminderHandler
import com.elberex.core.new_support_services.EmptyReminderHandlers
import com.elberex.core.new_support_services.EmptySynchronizable
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.core.new_support_services.SupportServicesCreator
import com.elberex.screens.android.module.AndroidModuleDescription

/**
 * Support services of a company link module: a menu entry that opens its link; it has no
 * reminders, sync or listeners of its own.
 */
class LinkSupportServices : SupportServicesCreator {

    override fun createRemindersSection(moduleId: Int): ReminderHandler = EmptyReminderHandlers(moduleId)

    override fun createSynchronizable(moduleId: Int): EmptySynchronizable = EmptySynchronizable(moduleId)

    override fun createEventListener(moduleId: Int): SupportEventListenersManager = SupportEventListenersManager(moduleId)

    override fun createDescription(moduleId: Int): AndroidModuleDescription = LinkModuleDescription(moduleId)

    override fun getType(): String = "links"

    /**
     * The title comes from the configuration only.
     */
    private class LinkModuleDescription(moduleId: Int) : ElberexModuleDescription(moduleId) {
        override fun getDefaultTitle(context: Context): String = ""

        override fun getDrawable(): Int = R.drawable.ic_icon_placeholder
    }
}
