/*
 * Keeps an in-memory map of user filters keyed by name, filled from the API and updated when a
 * filter is saved. fetch either returns the cached values or pulls the list from the network and
 * merges it into the map. get maps the requested name and loads from the network once if the map
 * is empty. getByName reads only the map. addFilter saves through the API and stores the returned
 * filter.
 */
package com.elberex.myteam.data

import com.elberex.core.app.BaseApp
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.dtos.filter.FilterDataDto
import com.elberex.myteam.services.dtos.filter.SaveUserFilterDto
import com.elberex.myteam.services.dtos.filter.UserFilterDto
import com.elberex.myteam.services.dtos.filter.UserFiltersListDto
import javax.inject.Singleton

@Singleton
class FilterRepository {

    /**
     * Resolved from the application assembly on first use, so the lookup happens only when a
     * network call is first made.
     */
    private val api: MyTeamApiService by lazy {
        BaseApp.getApplication().assembly.getInstance(MyTeamApiService::class.java)
    }

    private val filters: MutableMap<String, UserFilterDto> = mutableMapOf()

    /**
     * With forceNetwork false this returns whatever is cached, an empty list before any load. With
     * true, response items overwrite entries of the same name, and cached entries missing from the
     * response stay.
     */
    suspend fun fetch(forceNetwork: Boolean): List<UserFilterDto> {
        if (forceNetwork.not()) {
            return filters.values.toList()
        }

        val result = api.getUserFilters()
        // Kotlin's as throws if the success payload is not a UserFiltersListDto.
        val filtersDto = result.success as UserFiltersListDto
        filtersDto.items.forEach { filter ->
            filter.name?.let { name ->
                val modelName = mapToModelFilterName(name)
                filters[modelName] = filter
            }
        }
        return filters.values.toList()
    }

    fun getByName(name: String): UserFilterDto? {
        return filters[name]
    }

    /**
     * The network fetch runs only when the map is completely empty; a filled map that lacks the
     * name returns null without a call.
     */
    suspend fun get(name: String): UserFilterDto? {
        val dtoName = mapToDtoFilterName(name)
        if (filters.isEmpty()) {
            fetch(true)
        }
        return filters[dtoName]
    }

    /**
     * Listed names map to themselves and any other name maps to "".
     */
    private fun mapToDtoFilterName(name: String): String {
        return when (name) {
            "team_materials" -> "team_materials"
            "team_materials_events" -> "team_materials_events"
            "team_materials_interviews" -> "team_materials_interviews"
            "team_materials_learning_materials" -> "team_materials_learning_materials"
            "team_materials_tasks" -> "team_materials_tasks"
            "team_materials_tests" -> "team_materials_tests"
            "team_report_materials_passing" -> "team_report_materials_passing"
            "team_report_tests_average_passing" -> "team_report_tests_average_passing"
            "team_report_user_activity" -> "team_report_user_activity"
            "team_user_materials" -> "team_user_materials"
            else -> ""
        }
    }

    private fun mapToModelFilterName(name: String): String {
        return when (name) {
            "team_materials" -> "team_materials"
            "team_materials_events" -> "team_materials_events"
            "team_materials_interviews" -> "team_materials_interviews"
            "team_materials_learning_materials" -> "team_materials_learning_materials"
            "team_materials_tasks" -> "team_materials_tasks"
            "team_materials_tests" -> "team_materials_tests"
            "team_report_materials_passing" -> "team_report_materials_passing"
            "team_report_tests_average_passing" -> "team_report_tests_average_passing"
            "team_report_user_activity" -> "team_report_user_activity"
            "team_user_materials" -> "team_user_materials"
            else -> ""
        }
    }

    /**
     * The filter returned by the API is stored under the raw name, not a mapped one, and getByName
     * returns it right away.
     */
    suspend fun addFilter(name: String, value: FilterDataDto? = null): UserFilterDto {
        val userFilterDto = UserFilterDto(name, value, null, null)
        val result = api.saveUserFilter(userFilterDto)
        val filter = (result.success as SaveUserFilterDto).filter

        filters[name] = filter
        return filter
    }
}
