/*
 * Filters a list of components by pass status, which it derives from the status materials in each
 * component's StatusComponent. createOptions builds a multi-select group of five StatusPassOption
 * entries with localized titles. apply later receives the chosen options and keeps each component
 * whose derived status was selected. The status constants link the two methods, and option
 * equality depends only on them.
 */
package com.elberex.learningprograms.filters

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.StatusComponent
import com.elberex.core.providers.filter.Filter
import com.elberex.core.providers.filter.FilterGroup
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.utils.CoreStringProvider

internal class StatusPassComponentFilter : Filter<ComponentData> {

    private val stringProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(CoreStringProvider::class.java)
    }

    override fun apply(items: List<ComponentData>, arguments: List<FilterOption>): List<ComponentData> {
        // Arguments that are not StatusPassOption are ignored. If nothing usable is selected, the
        // input list is returned unchanged instead of being emptied.
        val types = arguments.mapNotNull { (it as? StatusPassOption)?.type }
        if (types.isEmpty()) return items
        val isNotStarted = types.contains(StatusPassOption.ASSIGNED)
        val isInProgress = types.contains(StatusPassOption.IN_PROGRESS)
        val isOnChecking = types.contains(StatusPassOption.ON_CHECKING)
        val isFailure = types.contains(StatusPassOption.FAILURE)
        val isPassed = types.contains(StatusPassOption.PASSED)
        return items.filter {
            // A component with no StatusComponent, or with an empty material list, falls through
            // to the else branch and counts as ASSIGNED.
            val materials = (it.data.get(StatusComponent::class.java) as? StatusComponent)?.statusMaterials
                    ?: emptyList()
            // Branch order sets precedence. A component holding both FAILURE and PASSED materials
            // counts as passed, so it is kept only when PASSED is selected, never for FAILURE
            // alone.
            when {
                materials.contains(StatusMaterial.SUCCESS) || materials.contains(StatusMaterial.PASSED) -> isPassed
                materials.contains(StatusMaterial.IN_PROGRESS) -> isInProgress
                materials.contains(StatusMaterial.ON_CHECKING) -> isOnChecking
                materials.contains(StatusMaterial.FAILURE) -> isFailure
                else -> isNotStarted
            }
        }
    }

    override fun createOptions(items: List<ComponentData>): FilterGroup =
        FilterGroup(
            stringProvider.statusPassTitle,
            null,
            FilterGroup.Type.Multiple(),
            listOf(
                StatusPassOption(stringProvider.assignedFilter, StatusPassOption.ASSIGNED),
                StatusPassOption(stringProvider.inProgressFilter, StatusPassOption.IN_PROGRESS),
                StatusPassOption(stringProvider.onCheckingFilter, StatusPassOption.ON_CHECKING),
                StatusPassOption(stringProvider.failureFilter, StatusPassOption.FAILURE),
                StatusPassOption(stringProvider.passedFilter, StatusPassOption.PASSED)
            )
        )

    /**
     * equals and hashCode use only type, so two options with different titles but the same type
     * compare as equal.
     */
    class StatusPassOption(title: String, val type: Int) : FilterOption(title) {
        override fun equals(other: Any?): Boolean = other is StatusPassOption && other.type == type
        override fun hashCode(): Int = type

        companion object {
            const val ASSIGNED = 0
            const val IN_PROGRESS = 1
            const val ON_CHECKING = 2
            const val FAILURE = 3
            const val PASSED = 4
        }
    }
}
