/*
 * Runs a filter screen. It turns the filter groups from the screen arguments' filter controller
 * into a flat list of component items, updates selection and option availability as the user
 * clicks, and writes the chosen options back to the controller when done. sourceItems and
 * availabilityMap are filled together by mapFilterToComponentData, so viewCreated or onClearClick
 * must run before clicks or invalidateAvailability can find anything. Both click handlers and the
 * done action read selection through getSelectedOptions, so the menu state and the returned
 * arguments follow the same rules.
 */
package com.elberex.core.screens.filter

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsEnabledComponent
import com.elberex.core.data.IsMultipleChoiceComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.filter.FilterGroup
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.screens.BaseRouter
import com.elberex.screens.ResultScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class FilterPresenter : Presenter<BaseRouter, FilterAndroidView, Interactor, FilterScreenArguments>(), OnComponentClickListener {

    private val sourceItems = mutableListOf<ComponentData>()
    /**
     * Keys are the group indexes assigned during mapping, which count only non-empty groups. Each
     * rebuild overwrites entries with the same key and never clears the map.
     */
    private val availabilityMap = mutableMapOf<Int, (option: FilterOption, selected: List<FilterOption>) -> Boolean>()
    /**
     * Runs on the main dispatcher, so coroutines launched from click handling can touch the view.
     * It is cancelled in destroy, which stops any pending editState work.
     */
    private val coroutineScope: CoroutineScope = MainScope()

    override fun viewCreated() {
        super.viewCreated()
        arguments?.let { arguments ->
            sourceItems.clear()
            sourceItems.addAll(mapFilterToComponentData(arguments.filterController.createOptions(), arguments.filterController.arguments))
        }
        arguments.filterTitle?.let(view::setTitle)

        // обновим аргументы из за возможности мутации
        val copy = arguments.filterController.arguments.toList()
        arguments.filterController.setArguments(copy)
        // The first menu state comes from the controller. Every later update comes from
        // getSelectedOptions instead.
        view.updateMenuOptions(arguments.filterController.hasFilters())
        view.setItems(sourceItems)
    }

    override fun destroy() {
        super.destroy()
        coroutineScope.cancel()
    }

    /**
     * Header and footer rows have no ParentIdComponent, so clicks on them return at once. A null
     * argument means a plain option click, and ClickClear resets a custom-state option.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        val groupId = (item.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id ?: return

        if (argument == null) {
            val option = (item.data[ItemComponent::class.java] as? ItemComponent)?.value

            // editState runs in a launched coroutine, so the synchronous invalidateAvailability
            // below may run before it finishes. Availability is therefore recomputed again inside
            // the coroutine, after the selection is set from option.isSelected.
            if (option is FilterOption.CustomState) {
                coroutineScope.launch {
                    option.editState()
                    val isSelected = option.isSelected
                    view.setSelectedInGroup(item = item, id = groupId, selected = isSelected)
                    invalidateAvailability()
                }
            } else {
                // For ordinary options the view decides how selection changes within the group.
                view.setSelectedInGroup(item = item, id = groupId)
            }
        } else if (argument == ClickClear) {
            // Clearing only acts on a selected CustomState option. Its state is set to null and it
            // is shown as deselected.
            if (item.contains(IsSelectedComponent)) {
                val option = (item.data[ItemComponent::class.java] as? ItemComponent)?.value

                if (option is FilterOption.CustomState) {
                    option.state = null
                    view.setSelectedInGroup(item = item, id = groupId, selected = false)
                }
            }
        }

        invalidateAvailability()
    }

    /**
     * Items are grouped by parent id, and header and footer rows fall into the null group. An item
     * counts only if it is selected and not the checked default. For example, if a Single group
     * still has its first option selected, it adds no filter. A mandatory multiple-choice group
     * with every option selected adds nothing either.
     */
    private fun getSelectedOptions() =
        sourceItems.groupBy {
            (it.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id
        }.values.flatMap { components ->
            // a mandatory multiple-choice group with everything selected counts as no filter
            if (components.all { it.contains(IsNecessarilyComponent) && it.contains(IsMultipleChoiceComponent) && it.contains(IsSelectedComponent) })
                emptyList()
            else
                components
        }.mapNotNull {
            if (it.contains(IsSelectedComponent) && !it.contains(IsCheckedComponent)) {
                (it.data[ItemComponent::class.java] as? ItemComponent)?.value as? FilterOption
            } else
                null
        }

    /**
     * For each option row, the validator of its group is called with the current selection. A
     * disabled option also loses its selection. The view is notified only when the enabled flag
     * flips.
     */
    internal fun invalidateAvailability() {
        val selectedOptions = getSelectedOptions()

        view.updateMenuOptions(hasFilters = selectedOptions.isNotEmpty())

        sourceItems.forEach { component ->
            val option = (component.data[ItemComponent::class.java] as? ItemComponent)?.value as? FilterOption ?: return@forEach
            val groupId = (component.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id ?: return@forEach
            val validator = availabilityMap[groupId] ?: return@forEach
            val isAvailable = validator.invoke(option, selectedOptions)
            val isChanged = isAvailable != component.contains(IsEnabledComponent)

            if (isAvailable) {
                component += IsEnabledComponent
            } else {
                component -= IsEnabledComponent
                component -= IsSelectedComponent
            }

            if (isChanged) {
                view.notifyItemChanged(component)
            }
        }
    }

    /**
     * Each non-empty group yields a header (type 0), which Toggle groups skip, then its option
     * rows, then a footer (type 4) holding the group. Empty groups produce nothing and consume no
     * index, so for source groups [empty, B, C], B gets index 0 and C gets 1.
     */
    private fun mapFilterToComponentData(source: List<FilterGroup>, arguments: List<FilterOption>): List<ComponentData> {
        var groupIndex = 0
        return source.flatMap { group ->
            val optionsItems = mutableListOf<ComponentData>()

            if (group.options.isNotEmpty()) {
                if (group.type !is FilterGroup.Type.Toggle) {
                    optionsItems.add(ComponentData {
                        +IdComponent(groupIndex)
                        +TitleComponent(group.title ?: "")
                        +TypeIdComponent(0)
                    })
                }

                availabilityMap[groupIndex] = group.availabilityProvider

                val options = group.options.mapIndexed { index, option ->
                    ComponentData {
                        +IdComponent(index)
                        +TitleComponent(option.title)

                        // The match uses FilterOption equality. For a CustomState option, the
                        // matching argument becomes its state, and it is selected only if
                        // isSelected then reports true.
                        val argumentsIndex = arguments.indexOf(option)
                        if (argumentsIndex != -1) {
                            if (option is FilterOption.CustomState) {
                                option.state = arguments[argumentsIndex]
                                if (option.isSelected) {
                                    +IsSelectedComponent
                                }
                            } else
                                +IsSelectedComponent
                        }

                        // Initial availability is checked against the raw arguments, not against
                        // the selection computed by getSelectedOptions.
                        if (group.availabilityProvider(option, arguments)) {
                            +IsEnabledComponent
                        }

                        // Option rows get type ids 1, 2, 3 or 5 by group type. Any other group
                        // type gets no TypeIdComponent.
                        when (group.type) {
                            is FilterGroup.Type.Single -> 1
                            is FilterGroup.Type.Multiple -> 2
                            is FilterGroup.Type.Toggle -> 3
                            is FilterGroup.Type.Select -> 5
                            else ->
                                null
                        }?.let { +TypeIdComponent(it) }

                        +ParentIdComponent(groupIndex)
                        +ItemComponent(option)

                        // The first option of a Single group is its default. It is auto-selected
                        // when nothing else is, and getSelectedOptions ignores it.
                        if (group.type is FilterGroup.Type.Single && index == 0) {
                            +IsCheckedComponent
                        }

                        if (group.type is FilterGroup.Type.Multiple) {
                            +IsMultipleChoiceComponent
                            if (group.type.clearAllSelected) {
                                +IsNecessarilyComponent
                            }
                        }
                    }
                }

                // nothing selected: fall back to the default (checked) option
                if (options.none { it.contains(IsSelectedComponent) }) {
                    // Only Single groups carry IsCheckedComponent, so other groups stay with
                    // nothing selected.
                    options.firstOrNull { it.contains(IsCheckedComponent) }?.let { checked ->
                        checked += IsSelectedComponent
                    }
                }

                // In a mandatory Multiple group with more than one option, selecting everything is
                // shown as selecting nothing. For example, with three options all in the
                // arguments, all three end up deselected.
                if (group.type is FilterGroup.Type.Multiple) {
                    if (group.type.clearAllSelected) {
                        if (options.size > 1) {
                            if (options.all { it.contains(IsMultipleChoiceComponent) && it.contains(IsSelectedComponent) }) {
                                options.forEach { item ->
                                    item -= IsSelectedComponent
                                }
                            }
                        }
                    }
                }

                optionsItems.addAll(options)

                optionsItems.add(ComponentData {
                    +ItemComponent(group)
                    +TypeIdComponent(4)
                })

                // The index moves on only here, after a non-empty group has registered its
                // validator and items.
                ++groupIndex
            }

            optionsItems
        }
    }

    /**
     * The controller gets the filtered selection, so defaults and all-selected mandatory groups
     * are left out of the result.
     */
    fun onDoneClick() {
        arguments.filterController.setArguments(getSelectedOptions())
        router.backWithResult(FilterResultArguments(filterController = arguments.filterController))
    }

    /**
     * The list is rebuilt with no arguments, so only default options come back selected.
     */
    fun onClearClick() {
        arguments?.let { arguments ->
            sourceItems.clear()
            sourceItems.addAll(mapFilterToComponentData(arguments.filterController.createOptions(), emptyList()))
        }
        view.updateMenuOptions(hasFilters = false)
        view.setItems(sourceItems)
    }

    override fun setResultArguments(arguments: ResultScreenArguments) {
        super.setResultArguments(arguments)
    }

    companion object {
        /**
         * This is the argument value that makes onComponentClick clear a custom-state option.
         */
        const val ClickClear = "clear"
    }
}
