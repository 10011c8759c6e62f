/*
 * Holds one configuration module as an ORMLite table row keyed by id and also Serializable, and
 * builds it from a server ConfigurationModuleDto. The secondary constructor starts from the
 * all-default primary constructor and then copies fields from the DTO. It translates the server
 * type name into a local one and falls back to the defaults wherever the DTO gives null.
 */
package com.elberex.core.services.configuration

import com.elberex.core.services.configuration.data.ConfigurationModuleDto
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable
import java.util.HashMap

/**
 * defaultSettings is stored as serialized bytes, so every value put into the map must itself be
 * Serializable when the row is written.
 */
@DatabaseTable
class ConfigurationModule(

    @DatabaseField(id = true)
    var id: Int = 0,

    @DatabaseField(columnName = COLUMN_TYPE)
    var type: String = "",

    @DatabaseField
    var title: String? = "",

    @DatabaseField
    var isAvailable: Boolean = false,

    @DatabaseField
    var order: Int? = 0,

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var defaultSettings: HashMap<String, Any>? = null,

    @DatabaseField
    var icon: String? = null,

    @DatabaseField
    var link: String? = null
) : Serializable {

    /**
     * Because this() has already set type to "", the "forms", "external_statistic" and unknown
     * types end up as "". For example, "learning_materials" becomes "learning_items" and
     * "company_links" becomes "links".
     */
    constructor(dto: ConfigurationModuleDto) : this() {
        id = dto.id
        // Server module types mapped to local ones; unknown types keep the current value
        type = when(dto.type) {
            "achievements" -> "achievements"

            "registration" -> "registration"

            "events" -> "events"

            "dashboard" -> "dashboard"

            "messages" -> "messages"

            "discovers" -> "discovers"

            "external_statistic" -> type

            "kpi" -> "kpi"

            "shop" -> "shop"

            "team" -> "team"

            "forms" -> type

            "infos" -> "infos"

            "tasks" -> "tasks"

            "competencies" -> "competencies"

            "certificates" -> "certificates"

            "learning_materials" -> "learning_items"

            "materials" -> "materials"

            "evaluations" -> "evaluations"

            "results" -> "results"

            "company_links" -> "links"

            "learning_programs" -> "learning_programs"

            else -> type
        }
        // A null title keeps the default "".
        title = dto.title ?: title
        // A null available or order keeps the defaults, false and 0.
        isAvailable = dto.available ?: isAvailable
        order = dto.order ?: order
        defaultSettings = dto.getDefaultSettings()
        // link is always overwritten, even by null.
        link = dto.link
        // icon is null when the DTO has no icon.
        icon = dto.icon?.src

    }

    companion object {
        const val COLUMN_TYPE = "type"
        const val COLUMN_ORDER = "order"
        const val ALLOW_SCORM_PRELOADING = "allow_scorm_preloading"
    }
}
