/*
 * Fills one status section of componentData with three parts: a StatusComponent for the group, a
 * title from the status name and item count, and a ListComponent holding the items as given. For
 * three items, the title comes from getStatusName(status, 3).
 */
package com.elberex.myteam.services

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent

internal class MyTeamConverterSplitByStatusClosure1x1(
    private val status: StatusMaterial,
    private val statusStringProvider: MyTeamConverter.StatusStringProvider,
    private val items: List<ComponentData>
) : (ComponentData) -> Unit {
    override fun invoke(componentData: ComponentData) {
        with(componentData) {
            +StatusComponent(status)
            +TitleComponent(title = statusStringProvider.getStatusName(status, items.size))
            +ListComponent(items = items)
        }
    }

}
