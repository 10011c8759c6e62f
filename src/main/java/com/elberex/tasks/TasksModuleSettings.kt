package com.elberex.tasks

import com.elberex.core.toBoolean
import com.google.gson.annotations.SerializedName

/**
 * Настройки, которые приходят из конфигурации для данного модуля
 */
class TasksModuleSettings(
    /** Доступность вкладки истории */
    private val isHistoryAvailable: Int,

    /** Доступность нескольких черновиков */
    @SerializedName("whether_multiple_drafts_are_available") private val multipleDraftsIsEnabled: Int
) {

    /** Доступность вкладки истории */
    fun isHistoryEnabled() = isHistoryAvailable.toBoolean()

    /** Доступность нескольких черновиков */
    fun isMultipleDraftsEnabled() = multipleDraftsIsEnabled.toBoolean()

}
