package com.elberex.view.menu

import com.elberex.core.data.ComponentData
import kotlinx.coroutines.CoroutineScope

/**
 * Builds the drawer menu items; the coroutine scope argument is not used.
 */
internal class DrawerMenuControllerClosure4x1(
    private val controller: DrawerMenuController
) : suspend (CoroutineScope) -> List<ComponentData> {
    override suspend fun invoke(scope: CoroutineScope): List<ComponentData> {
        return controller.getItems()
    }
}
