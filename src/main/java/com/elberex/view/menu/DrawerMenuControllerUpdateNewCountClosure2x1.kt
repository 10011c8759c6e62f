package com.elberex.view.menu

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsNewCountComponent
import kotlinx.coroutines.CoroutineScope

/**
 * Loads the "is new" count of a module into its component data.
 */
internal class DrawerMenuControllerUpdateNewCountClosure2x1(
    private val componentData: ComponentData,
    private val controller: DrawerMenuController,
    private val moduleId: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Replaces the count component once the repository returns; the suspending load runs in
        // the caller's coroutine.
        componentData += IsNewCountComponent(controller.isNewEntityRepository.getIsNewCount(moduleId))
    }
}
