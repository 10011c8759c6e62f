/*
 * Converts between a typed event filter query and a generic list of filter options, in both
 * directions. to expands the required flag, type ids and statuses into option objects, mapping
 * each event status to a filter status. from walks an option list and rebuilds the query through
 * the reverse mapping. Neither direction carries the search text.
 */
package com.elberex.events.screens.home.data

import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.providers.filter.data.RequiredFilter
import com.elberex.events.data.filter.EventStatusFilter
import com.elberex.events.data.filter.EventTypeFilter
import com.elberex.events.data.models.EventStatus

class EventsFilterQuery(
    val isRequired: Boolean,
    val statuses: List<EventStatus>,
    val typeIds: List<Int>,
    val search: String?
) {
    companion object {
        fun to(filter: EventsFilterQuery): List<FilterOption> {
            // Output order is the required option (only when isRequired is true), then one type
            // option per id in list order, then the status options; e.g. isRequired=true,
            // typeIds=[3,5], statuses=[Confirmed] gives RequiredOption, EventTypeOption(3),
            // EventTypeOption(5), EventStatusOption(Participating).
            return listOfNotNull(
                if (filter.isRequired)
                    RequiredFilter.RequiredOption("")
                else null,
                *filter.typeIds.map { typeId -> EventTypeFilter.EventTypeOption("", typeId) }
                    .toTypedArray(),
                *filter.statuses.map { eventStatus ->
                    EventStatusFilter.EventStatusOption(
                        "",
                        when (eventStatus) {
                            EventStatus.Available -> EventStatusFilter.Status.Available
                            EventStatus.Requested -> EventStatusFilter.Status.Requested
                            // Confirmed is the one status whose filter name differs
                            // (Participating), and from maps it back, so both mappings must change
                            // together.
                            EventStatus.Confirmed -> EventStatusFilter.Status.Participating

                            EventStatus.Participated -> EventStatusFilter.Status.Participated
                            EventStatus.Rejected -> EventStatusFilter.Status.Rejected
                            EventStatus.WaitConfirm -> EventStatusFilter.Status.WaitConfirm

                            EventStatus.Missed -> EventStatusFilter.Status.Missed
                        }
                    )
                }.distinct().toTypedArray()
            )
        }

        /**
         * Options of any other type fall through the when and are ignored; repeated type or status
         * options are appended again, so the rebuilt lists can hold duplicates.
         */
        fun from(options: List<FilterOption>): EventsFilterQuery {
            var isRequired = false
            val statuses = mutableListOf<EventStatus>()
            val typeIds = mutableListOf<Int>()
            // The options hold no search value, so every rebuilt query gets this same fixed text.
            val search = ""
            for (option in options) {
                when (option) {
                    is RequiredFilter.RequiredOption -> isRequired = true
                    is EventTypeFilter.EventTypeOption -> typeIds.add(option.id)

                    is EventStatusFilter.EventStatusOption -> statuses.addAll(
                        when (option.status) {
                            EventStatusFilter.Status.Available -> listOf(EventStatus.Available)
                            EventStatusFilter.Status.Requested -> listOf(EventStatus.Requested)
                            EventStatusFilter.Status.Participating -> listOf(EventStatus.Confirmed)

                            EventStatusFilter.Status.Participated -> listOf(EventStatus.Participated)
                            EventStatusFilter.Status.Rejected -> listOf(EventStatus.Rejected)
                            EventStatusFilter.Status.WaitConfirm -> listOf(EventStatus.WaitConfirm)

                            EventStatusFilter.Status.Missed -> listOf(EventStatus.Missed)
                        }
                    )
                }
            }
            // The mutable lists are handed over directly as the query's read-only List fields.
            return EventsFilterQuery(isRequired, statuses, typeIds, search)
        }
    }
}
