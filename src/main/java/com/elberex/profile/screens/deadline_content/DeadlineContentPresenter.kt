/*
 * Presents a list of deadline content items passed in arguments. On view creation it sets the
 * title, builds module filters through the interactor and shows the filter menu item only when
 * there is more than one filter. Each show, and each choice made in the dialog, runs
 * onFilterChanged, which reapplies the current selection to the argument items and updates the
 * filter indicator. Clicks on learning programs and tracks clear the item's new mark, then
 * navigate.
 */
package com.elberex.profile.screens.deadline_content

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.FilterItem
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.android.screen.list.ListPresenter

class DeadlineContentPresenter :
    ListPresenter<ProfileAndroidRouter, DeadlineContentView, DeadlineContentInteractor, DeadlineContentArguments>(),
    OnComponentClickListener {

    /**
     * Works in parallel with filterSelection: filterSelection[i] tells whether filters[i] is
     * chosen. Both are set together in viewCreated.
     */
    private var filters: List<FilterItem> = listOf()

    private var filterSelection: Array<Boolean> = arrayOf()

    override fun viewCreated() {
        super.viewCreated()
        arguments?.let {
            view.setTitle(it.title)

            filters = interactor.getFilters(it.items)
            // Starts with nothing selected, which shows every item.
            filterSelection = Array(filters.size) { false }

            if (filters.size > 1) {
                view.showFilterMenuItem()
            } else {
                view.hideFilterMenuItem()
            }
        }
    }

    override fun showed() {
        super.showed()
        // Filtering runs on every show, so the list is rebuilt from the argument items each time
        // the screen returns.
        onFilterChanged()
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        item.getComponent(TypeStringComponent::class.java)?.type?.let { entityType ->
            item.getComponent(IdComponent::class.java)?.id?.let { entityId ->
                val moduleId = item.getComponent(ModuleComponent::class.java)?.moduleId ?: return
                // Removing NEW changes the item object held in arguments, so the next rebuild in
                // showed() lists it without the new mark.
                item.getComponent(StatusComponent::class.java)?.statusMaterials?.remove(
                    StatusMaterial.NEW)
                item -= IsNewComponent
                // Any other entity type returns without navigating, although its new mark has
                // already been removed.
                when (entityType) {
                    "learning_program" -> router.startLearningProgramScreen(
                        moduleId, entityId
                    )
                    "learning_track" -> router.navigate(
                        ProfileAndroidRouter.toLearningItem(moduleId, entityId, null)
                    )
                    else -> return
                }
            }
        }

    }

    fun onFilterMenuItemClick() {
        view.showFilterDialog(filters, filterSelection) {
            // selecting every filter is the same as selecting none
            if (it.all { item -> item == true }) {
                it.forEachIndexed { index, _ -> it[index] = false }
            }
            // The dialog's array replaces the selection, so its length must match filters for
            // moduleFilter's indexing.
            filterSelection = it
            onFilterChanged()
        }
    }

    private fun onFilterChanged() {
        val items = (arguments as DeadlineContentArguments).items
        val filtered = moduleFilter(items)
        view.setItems(filtered)
        // The applied state shows only when at least one filter is chosen; a selection of every
        // filter was already reset to none above.
        if (filterSelection.any { it == true }) {
            view.setFilterApplied()
        } else {
            view.setFilterNormal()
        }
    }

    /**
     * Reads filters and filterSelection when called, so it always uses the latest selection. For
     * example, filters for modules 3, 5 and 9 with selection [true, false, true] keep only items
     * whose module id is 3 or 9. With nothing selected, the list is returned unchanged.
     */
    private val moduleFilter: (items: List<ComponentData>) -> List<ComponentData> = {
        filters
            .filterIndexed { index, item -> filterSelection[index] == true }
            .map { it.moduleId }
            .let { moduleIds ->
                if (moduleIds.isNotEmpty()) {
                    it.filter {
                        it.getComponent(ModuleComponent::class.java)?.moduleId in moduleIds
                    }
                } else {
                    it
                }
            }
    }
}
