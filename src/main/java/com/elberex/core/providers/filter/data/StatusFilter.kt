/*
 * Narrows a list to the items whose status is among the selected ones, and builds the
 * multiple-choice option group that lists those statuses. createOptions makes one StatusOption for
 * each entry of statusList that has a label. apply collects every StatusOption in the arguments
 * and matches items through the nested Filter interface.
 */
package com.elberex.core.providers.filter.data

import android.content.Context
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.R
import com.elberex.core.providers.filter.FilterGroup
import com.elberex.core.providers.filter.FilterOption

class StatusFilter<T : Any>(
        val context: Context,
        val statusList: List<StatusMaterial> = listOf(
                StatusMaterial.ASSIGNED,
                StatusMaterial.IN_PROGRESS,
                StatusMaterial.ON_CHECKING,
                StatusMaterial.FAILURE,
                StatusMaterial.SUCCESS,
        ))
    : com.elberex.core.providers.filter.Filter<T> {
    //region Use case
    override fun apply(items: List<T>, arguments: List<FilterOption>): List<T> {
        val statusOptions = arguments.filterIsInstance<StatusOption>()
        // With no status selected, the list is returned unchanged, including items that do not
        // implement Filter.
        return if (statusOptions.isEmpty()) {
            items
        } else {
            val statusList = statusOptions.map { it.status }
            // Selected statuses are combined with OR: picking ASSIGNED and SUCCESS keeps items in
            // either status. Items that do not implement Filter are dropped.
            items.filter { it is Filter && statusList.contains(it.status) }
        }
    }
    //endregion

    //region Options variant
    override fun createOptions(items: List<T>): FilterGroup {
        return FilterGroup(
                title = context.getString(R.string.lj_filter_show_ljs_in_status_text),
                type = FilterGroup.Type.Multiple(),
                options = arrayListOf<FilterOption>().apply {
                    statusList.forEach { status ->
                        getStatusName(status)?.let { name ->
                            add(StatusOption(name, status))
                        }
                    }
                }
        )
    }

    /**
     * Returns null for statuses outside the five mapped ones, and createOptions then leaves those
     * statuses out.
     */
    private fun getStatusName(status: StatusMaterial): String? {
        val nameRes = when(status) {
            StatusMaterial.ASSIGNED -> R.string.common_filter_assigned_fem_gen
            StatusMaterial.IN_PROGRESS -> R.string.common_filter_in_progress
            StatusMaterial.ON_CHECKING -> R.string.common_under_check_text
            StatusMaterial.SUCCESS -> R.string.common_filter_passed_fem_gen
            StatusMaterial.FAILURE -> R.string.common_filter_failed_fem_gen_text
            else -> null
        }
        return nameRes?.let { context.getString(it) }
    }

    class StatusOption(
            name: String,
            val status: StatusMaterial,
    ) : FilterOption(name) {

        /**
         * Equality and hash depend only on status and ignore the label.
         */
        override fun equals(other: Any?): Boolean = other is StatusOption && status == other.status

        override fun hashCode(): Int = status.hashCode()
    }

    interface Filter : UnionFilter {
        val status: StatusMaterial
    }
    //endregion
}
