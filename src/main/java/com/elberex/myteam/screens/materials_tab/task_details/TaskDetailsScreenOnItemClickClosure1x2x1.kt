package com.elberex.myteam.screens.materials_tab.task_details

import com.elberex.myteam.data.models.ItemModel
import com.elberex.screens.Screen

/**
 * Лифсайклистенер, вызывающий переход по нажатию на itemModel
 * необходим для вызова onItemClick только по факту показа текущего screen
 */
class TaskDetailsScreenOnItemClickClosure1x2x1 internal constructor(
    private val screen: TaskDetailsScreen,
    private val item: ItemModel
) : Screen.LifecycleListener {

    /**
     * Removes itself after the first call, so the click runs only once even if the screen is shown
     * again.
     */
    override fun onShowed() {
        super.onShowed()

        screen.onItemClick(item)
        screen.removeLifecycleListener(this)
    }
}
