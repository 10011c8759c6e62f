/*
 * Receives lists of "is new" models and pushes their total counts into the drawer controller's
 * items. Models are keyed by module id, and each item is matched through its parent id component.
 * Only items whose stored count differs are updated and redrawn.
 */
package com.elberex.view.menu

import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.features.is_new.data.model.IsNewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Applies the "is new" totals per module to the drawer items and refreshes the changed ones.
 */
internal class DrawerMenuControllerClosure5x1(
    private val controller: DrawerMenuController
) : FlowCollector<List<@JvmSuppressWildcards IsNewModel>> {

    override suspend fun emit(value: List<@JvmSuppressWildcards IsNewModel>) {
        // associateBy keeps the last model for a repeated module id.
        return value.associateBy { it.moduleId }.let { isNewCountByModule ->
            controller.run {
                items.forEach {
                    (it.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id?.let { parentId ->
                        isNewCountByModule[parentId]?.totalCount?.let { totalIsNewCount ->
                            val currentCount =
                                (it.data[IsNewCountComponent::class.java] as? IsNewCountComponent)?.count ?: 0
                            // An item with no count component reads as 0, so a total of 0 triggers
                            // no refresh for it.
                            if (currentCount != totalIsNewCount) {
                                it += IsNewCountComponent(totalIsNewCount)
                                adapter.notifyItemChanged(it)
                            }
                        }
                    }
                }
            }
        }
    }
}
