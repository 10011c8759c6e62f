/*
 * Describes one module entry: a required integer id plus nullable type, title, order, link, icon
 * and a settings map of untyped values. The constants in the companion object name the known type
 * strings.
 */
package com.elberex.common.features.configuration.configuration.data.network.modules

import java.util.HashMap

/**
 * Only id is non-null. Every other property may be null, and available is the only var, so it
 * alone can change after construction.
 */
internal class ModuleDto(
    val id: Int,
    val type: String?,
    val title: String?,
    var available: Boolean?,
    val order: Int?,
    val defaultSettings: HashMap<String, Any>?,
    val link: String?,
    val icon: ModuleIcon?
) {
    /**
     * These twenty constants are not enforced by the class, so type may still hold any string or
     * null. Some names differ from their values: TYPE_LINK is "company_links" and TYPE_INFO is
     * "infos".
     */
    companion object {
        const val TYPE_COMPETENCIES = "competencies"
        const val TYPE_DASHBOARD = "dashboard"
        const val TYPE_EXTERNAL_STATISTIC = "external_statistic"
        const val TYPE_LINK = "company_links"
        const val TYPE_MATERIALS = "materials"
        const val TYPE_REGISTRATION = "registration"
        const val TYPE_TASKS = "tasks"
        const val TYPE_TEAM = "team"
        const val TYPE_LEARNING_PROGRAMS = "learning_programs"
        const val TYPE_KPI = "kpi"
        const val TYPE_RESULTS = "results"
        const val TYPE_MESSAGES = "messages"
        const val TYPE_EVENTS = "events"
        const val TYPE_INFO = "infos"
        const val TYPE_EVALUATIONS = "evaluations"
        const val TYPE_ACHIEVEMENTS = "achievements"
        const val TYPE_DISCOVERS = "discovers"
        const val TYPE_CERTIFICATES = "certificates"
        const val TYPE_SHOP = "shop"
        const val TYPE_FORMS = "forms"
    }
}
