/*
 * Maps a subcategory into a group record that nests its materials. The materials are sorted by
 * descending order, converted by InfoMaterialMapper and stored in a list component, next to a
 * count of new materials. The parent id repeats the subcategory's own id.
 */
package com.elberex.info.services

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.services.repository.Mapper
import com.elberex.info.data.local.InfoSubCategory

class InfoSubCategoryMapper : Mapper<InfoSubCategory, ComponentData> {

    private val materialMapper = InfoMaterialMapper()

    override fun map(from: InfoSubCategory): ComponentData {
        return ComponentData {
            +IdComponent(from.id)
            +IsGroupComponent
            +ParentIdComponent(from.id)
            +OrderComponent(from.order)
            +TitleComponent(from.name)
            +ItemComponent(from)
            // The new count reads isNew on the unsorted materials, so sorting does not change it.
            // No materials gives an empty list and a count of zero.
            val list = from.materials
                .sortedByDescending { it.order }
                .map { materialMapper.map(it) }
            +IsNewCountComponent(from.materials.filter { it.isNew }.size)
            +ListComponent(list)
        }
    }
}
