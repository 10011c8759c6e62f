/*
 * Turns a user's KPI entries into a single-entry map for display. The key is a group component
 * holding the summed rating points, and the value is one component bundle per KPI, in input order.
 * Each bundle gets an id, title and points. It also gets a module link when a "results" module is
 * configured, a lock when the KPI is unavailable, a clickable marker for the current user and a
 * timestamp when a date is set. The configuration manager is fetched lazily from the application
 * assembly.
 */
package com.elberex.rating.services

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.rating.services.dtos.RatingKpiDto

class RatingKpiConverter {

    /**
     * Resolved on first access, so the application assembly must be set up before mapKpi first
     * runs.
     */
    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    /**
     * For example, KPIs worth 10 and 5 points give a group key with 15 points mapped to two
     * bundles. Empty data gives a key with 0 points mapped to an empty list.
     */
    fun mapKpi(
        isCurrentUser: Boolean,
        data: List<RatingKpiDto>
    ): Map<ComponentData, List<ComponentData>> {
        return mapOf(
            ComponentData {
                +IsGroupComponent
                +PointsComponent(points = data.sumOf { it.ratingPoints })
            } to data.map { ratingKpiDto ->
                ComponentData {
                    // Link to the configured results module, if there is one
                    val type = "results"
                    // Queried once per KPI, and only the first matching module is used.
                    val module =
                        configurationManager.getModuleConfigurationForType(type).firstOrNull()
                    if (module != null) {
                        +ModuleComponent(
                            moduleId = module.id,
                            moduleTitle = module.title ?: ""
                        )
                    }

                    +IdComponent(id = ratingKpiDto.id)

                    // Only a value of exactly 0 locks the entry; any other value leaves it
                    // unlocked.
                    if (ratingKpiDto.isAvailable == 0) {
                        +IsLockComponent
                    }

                    if (isCurrentUser) {
                        +ClickableComponent()
                    }

                    +TitleComponent(ratingKpiDto.name)

                    // A date of 0 or below adds no timestamp.
                    if (ratingKpiDto.date > 0) {
                        +TimestampComponent(ratingKpiDto.date)
                    }

                    +PointsComponent(points = ratingKpiDto.ratingPoints)
                }
            }
        )
    }
}
