/*
 * Describes one configuration module as Gson reads it from JSON; nullable fields allow a response
 * to omit them. The snake_case "default_settings" key fills a private map that is exposed
 * read-only through getDefaultSettings. The companion lists the type strings that a module's type
 * can be compared against.
 */
package com.elberex.core.services.configuration.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.HashMap

class ConfigurationModuleDto(
    val id: Int,
    val type: String?,
    val title: String?,
    var available: Boolean?,
    val order: Int?,
    @SerializedName("default_settings") private val defaultSettings: HashMap<String, Any>?,
    val link: String?,
    val icon: ModuleIcon?
) : Serializable {

    companion object {
        const val TYPE_FORMS = "forms"
        const val TYPE_DASHBOARD = "dashboard"
        const val TYPE_LEARNING_ITEMS = "learning_materials"
        const val TYPE_LEARNING_PROGRAMS = "learning_programs"
        const val TYPE_EVENTS = "events"
        const val TYPE_RESULTS = "results"
        const val TYPE_TEAM = "team"
        const val TYPE_COMPETENCIES = "competencies"
        const val TYPE_TASKS = "tasks"
        const val TYPE_KPI = "kpi"
        const val TYPE_MESSAGES = "messages"
        const val TYPE_MATERIALS = "materials"
        const val TYPE_ACHIEVEMENTS = "achievements"
        const val TYPE_SHOP = "shop"
        const val TYPE_EVALUATIONS = "evaluations"
        const val TYPE_CERTIFICATES = "certificates"
        const val TYPE_INFOS = "infos"
        const val TYPE_LINK = "company_links"
        const val TYPE_DISCOVERS = "discovers"
        const val TYPE_REGISTRATION = "registration"
        const val TYPE_EXTERNAL_STATISTIC = "external_statistic"
    }

    /**
     * Returns the parsed map itself, or null when the JSON had no default_settings.
     */
    fun getDefaultSettings() = defaultSettings
}
