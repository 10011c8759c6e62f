/*
 * Wraps a single type string in an object that satisfies the sort, required, deadline and module
 * filter interfaces at once, so one value can be passed wherever any of them is expected. Both
 * name and contentType echo the type string. Every other property returns a fixed default: order
 * 0, moduleId -1, not required, AVAILABLE deadline status and timestamp 0.
 */
package com.elberex.myteam.data.models.filter

import com.elberex.core.providers.filter.data.DeadlineFilter
import com.elberex.core.providers.filter.data.ModuleFilter
import com.elberex.core.providers.filter.data.RequiredFilter
import com.elberex.core.providers.filter.data.SortFilter

class FakeFilterItem(val type: String) : SortFilter.Filter, RequiredFilter.Filter,
    DeadlineFilter.Filter, ModuleFilter.Filter {
    override val name: String
        get() = type
    override val order: Int
        get() = 0
    override val moduleId: Int
        get() = -1
    override val contentType: String
        get() = type
    override val isRequired: Boolean
        get() = false
    override val deadlineStatus: DeadlineFilter.Status
        get() = DeadlineFilter.Status.AVAILABLE
    override val deadlineTimestamp: Int
        get() = 0
}
