package com.elberex.view.menu

import kotlinx.coroutines.CoroutineScope

/**
 * Refreshes the "is new" data when the drawer is opened.
 */
internal class DrawerMenuControllerOnDrawerOpenedClosure1x1(
    private val controller: DrawerMenuController
) : suspend (CoroutineScope) -> Unit {

    /**
     * Suspends until the repository update finishes; the scope argument is not used.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        controller.run {
            isNewEntityRepository.update()
        }
    }
}
