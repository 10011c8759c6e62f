package com.elberex.discover.screens.pager

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.services.repository.Mapper
import com.elberex.discover.data.dto.get.DiscoverCategoryDTO

/**
 * A category as a pager entry: its id, title, order and update time; the caller adds its cards.
 */
class DiscoverCategoryDtoMapper : Mapper<DiscoverCategoryDTO, ComponentData> {

    override fun map(from: DiscoverCategoryDTO): ComponentData = ComponentData {
        +IdComponent(from.id)
        +TitleComponent(from.name)
        +OrderComponent(from.order)
        +TimestampComponent(from.updatedAt)
    }
}
