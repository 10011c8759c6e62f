/*
 * Holds three ComponentData filter controllers for the team reports, each built once together with
 * this @Singleton-annotated instance. Each controller's filters are added in the order listed. The
 * user activity controller has only a days-interval filter. The average passing and average score
 * controllers use the same three filter kinds but take different content-type lists from
 * MyTeamFilterConstants.
 */
package com.elberex.myteam.services

import com.elberex.core.data.ComponentData
import com.elberex.core.providers.filter.FilterController
import com.elberex.core.providers.filter.components.DaysIntervalComponentFilter
import com.elberex.core.providers.filter.components.DeadlineStatusComponentFilter
import com.elberex.core.providers.filter.components.ModuleComponentFilter
import com.elberex.core.providers.filter.components.RequiredComponentFilter
import com.elberex.myteam.MyTeamFilterConstants
import javax.inject.Singleton

@Singleton
class MyTeamCommonFilterControllers {

    val userActivityFilterController: FilterController<ComponentData> =
        FilterController<ComponentData>().apply {
            addFilter(DaysIntervalComponentFilter())
        }
    val averagePassingFilterController: FilterController<ComponentData> =
        FilterController<ComponentData>().apply {
            addFilter(RequiredComponentFilter(MyTeamFilterConstants.myTeamContentTypes))
            addFilter(DeadlineStatusComponentFilter(MyTeamFilterConstants.myTeamContentTypes))
            addFilter(ModuleComponentFilter(MyTeamFilterConstants.myTeamContentTypes))
        }

    /**
     * Same filter kinds and order as averagePassingFilterController, but restricted to the
     * average-score module types, so the two controllers can offer different choices.
     */
    val averageScoreFilterController: FilterController<ComponentData> =
        FilterController<ComponentData>().apply {
            addFilter(RequiredComponentFilter(MyTeamFilterConstants.myTeamReportAverageScoreModuleTypes))
            addFilter(DeadlineStatusComponentFilter(MyTeamFilterConstants.myTeamReportAverageScoreModuleTypes))
            addFilter(ModuleComponentFilter(MyTeamFilterConstants.myTeamReportAverageScoreModuleTypes))
        }
}
