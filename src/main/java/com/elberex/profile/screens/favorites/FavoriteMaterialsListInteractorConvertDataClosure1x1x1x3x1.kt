/*
 * Fills a ComponentData in place with a module entry from ModuleInfo: its id and title, order 0
 * and type string "module". Order 0 is below the 1 and 2 that the category and entity entries get.
 */
package com.elberex.profile.screens.favorites

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent

internal class FavoriteMaterialsListInteractorConvertDataClosure1x1x1x3x1(
    private val info: FavoriteMaterialsListInteractor.ModuleInfo
) : (ComponentData) -> Unit {
    override fun invoke(data: ComponentData) {
        data += IdComponent(info.id)
        data += TitleComponent(info.title)
        data += OrderComponent(0)
        data += TypeStringComponent("module")
    }
}
