/*
 * Fills a ComponentData in place with a category entry from a FavoriteBean: categoryId and
 * categoryName become the id and title, with order 1 and type string "category".
 */
package com.elberex.profile.screens.favorites

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.services.favorites.database.FavoriteBean

internal class FavoriteMaterialsListInteractorConvertDataClosure1x1x1x5x1(
    private val bean: FavoriteBean
) : (ComponentData) -> Unit {
    /**
     * Module and entity entries use the same component kinds, so only the order and type string
     * set this entry apart from them.
     */
    override fun invoke(data: ComponentData) {
        data += IdComponent(bean.categoryId)
        data += TitleComponent(bean.categoryName)
        data += OrderComponent(1)
        data += TypeStringComponent("category")
    }
}
