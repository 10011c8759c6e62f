/*
 * Narrows a list of events to those whose status matches any chosen status option, and builds the
 * option group offered for that choice. createOptions turns the configured statusList into
 * EventStatusOption entries labelled from string resources. apply later receives the selected
 * options, keeps only this filter's option type and matches items by status. Items are only
 * matchable if they implement the nested Filter interface.
 */
package com.elberex.events.data.filter

import android.content.Context
import com.elberex.core.R
import com.elberex.core.providers.filter.FilterGroup
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.providers.filter.data.UnionFilter

class EventStatusFilter<T>(
        private val context: Context,
        private val canSelectAll: Boolean,
        private val statusList: List<Status>
) : com.elberex.core.providers.filter.Filter<T> {


    interface Filter : UnionFilter {
        val status: Status
    }

    sealed class Status {
        data object Available : Status()
        data object Requested : Status()
        data object Rejected : Status()
        data object Participating : Status()
        data object WaitConfirm : Status()
        data object Participated : Status()
        data object Missed : Status()
    }

    class EventStatusOption(name: String, val status: Status) : FilterOption(name) {

        /**
         * Options compare and hash by status alone, so two options with different labels but the
         * same status count as one, and hashCode stays consistent with that.
         */
        override fun equals(other: Any?): Boolean {
            return other is EventStatusOption && status == other.status
        }

        override fun hashCode(): Int = status.hashCode()
    }


    @Suppress("UNCHECKED_CAST")
    override fun apply(items: List<T>, arguments: List<FilterOption>): List<T> {
        // Options belonging to other filters are ignored. If none of this type were chosen, the
        // list passes through unchanged, including items that don't implement Filter.
        val options = arguments.mapNotNull { it as? EventStatusOption }
        if (options.isEmpty()) return items
        val ids = options.map { it.status }

        // Items not implementing Filter are dropped here. For example, with Requested and Missed
        // chosen, only items whose status is one of those two remain. The unchecked cast holds
        // because every kept item came from items.
        return items
                .filterIsInstance<Filter>()
                .filter { ids.contains(it.status) } as List<T>
    }

    override fun createOptions(items: List<T>): FilterGroup =
            FilterGroup(
                    context.getString(R.string.events_status_event_text),
                    null,
                    FilterGroup.Type.Multiple(canSelectAll.not()),
                    statusList.map {
                        // One option per configured status, in statusList order, so a status
                        // listed twice yields two equal options.
                        EventStatusOption(
                                name = getStatusName(it),
                                status = it
                        )
                    }
            )

    private fun getStatusName(status: Status): String {
        return when (status) {
            is Status.Available -> context.getString(R.string.events_status_event_text)
            is Status.Requested -> context.getString(R.string.events_status_under_consideration_text)
            is Status.Rejected -> context.getString(R.string.events_status_declined_text)
            is Status.Participating -> context.getString(R.string.events_status_participating_text)
            is Status.WaitConfirm -> context.getString(R.string.events_status_waiting_for_attendance_confirmation_text)
            is Status.Participated -> context.getString(R.string.events_attended_status_text)
            is Status.Missed -> context.getString(R.string.events_status_missed_text)
        }
    }


}
