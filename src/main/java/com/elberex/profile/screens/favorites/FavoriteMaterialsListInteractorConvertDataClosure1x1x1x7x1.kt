/*
 * Fills a ComponentData in place with an entity entry from a FavoriteBean: contextEntityId and
 * contextEntityName become the id and title, with order 2 and type string "entity".
 */
package com.elberex.profile.screens.favorites

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.services.favorites.database.FavoriteBean

internal class FavoriteMaterialsListInteractorConvertDataClosure1x1x1x7x1(
    private val bean: FavoriteBean
) : (ComponentData) -> Unit {
    /**
     * Module and category entries use the same component kinds, so only the order and type string
     * set this entry apart from them.
     */
    override fun invoke(data: ComponentData) {
        data += IdComponent(bean.contextEntityId)
        data += TitleComponent(bean.contextEntityName)
        data += OrderComponent(2)
        data += TypeStringComponent("entity")
    }
}
