/*
 * Connects employee filter list items to the form and group filter repositories, which it fetches
 * from the application's assembly when it is constructed. getStateGroupItem works out the checkbox
 * state of a group entry. For a node with children it rebuilds that state from the children's
 * states and writes the result back onto the parent node. setStateFilter takes a toggled item's
 * state and sends it to the form repository for "type_form", or into the group tree for
 * "type_group", where it spreads down to descendants or up to the parent. hasSelectedForm reports
 * whether anything under one form question is checked.
 */
package com.elberex.myteam.screens.employees_filter.filters_repositories.helpers

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.FilterState
import com.elberex.core.data.HasChildrenComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ParentInListComponent
import com.elberex.core.data.StateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.utils.tree_structure.TreeNode
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.form.FormFilterRepository
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.form.FormFilterRepository.FormFilterBody
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.group.GroupFilterRepository

class FilterRepoHelper {

    /**
     * Both repositories are resolved once, when the helper instance is created.
     */
    private val formRepository = BaseApp.getApplication().assembly.getInstance(FormFilterRepository::class.java)

    private val groupRepository = BaseApp.getApplication().assembly.getInstance(GroupFilterRepository::class.java)

    fun getStateGroupItem(item: ComponentData): FilterState? {
        when {
            // Items with a HasChildrenComponent are group parents, so their state is built from
            // their child nodes instead of being read directly.
            item.get<HasChildrenComponent>() is HasChildrenComponent -> {
                val mainItem = groupRepository.getGroupOrNullById(item.get<IdComponent>()?.id)
                val parentTreeNode = groupRepository.getGroupOrNullById(item.get<IdComponent>()?.id)
                val subIems = parentTreeNode?.subtrees()
                // A group node that is found always yields a non-null subtree list. When the node
                // is not found, this flag is false and the method falls through to the final
                // INDETERMINATE branch.
                val itemWasOpen = subIems != null
                return when {
                    // A parent with no children keeps its own stored state, or UNCHECKED when that
                    // state is null.
                    itemWasOpen && (subIems?.isEmpty() == true) -> mainItem?.data()?.state ?: FilterState.UNCHECKED
                    itemWasOpen && subIems?.isNotEmpty() == true -> {
                        val checkedItems = subIems.map {
                            it.data().state
                        }
                        val countChecked = checkedItems.count {
                            it == FilterState.CHECKED
                        }
                        val countUnchecked = checkedItems.count {
                            it == FilterState.UNCHECKED
                        }
                        when {
                            // Example: children [CHECKED, CHECKED, CHECKED] give countChecked 3 ==
                            // size 3, so the parent becomes CHECKED. Children [UNCHECKED, CHECKED,
                            // UNCHECKED] give counts 1 and 2, which reaches the mixed branch and
                            // produces INDETERMINATE.
                            countChecked == subIems.size -> {
                                // Each branch also stores the result on the parent node, so later
                                // reads from the repository see the aggregated state.
                                mainItem?.data()?.state = FilterState.CHECKED
                                FilterState.CHECKED
                            }
                            countUnchecked == subIems.size -> {
                                mainItem?.data()?.state = FilterState.UNCHECKED
                                FilterState.UNCHECKED
                            }
                            countUnchecked > 0 && countChecked > 0 -> {
                                mainItem?.data()?.state = FilterState.INDETERMINATE
                                FilterState.INDETERMINATE
                            }
                            else -> {
                                // Reached when some children hold a state other than CHECKED or
                                // UNCHECKED. For example, [CHECKED, UNDEF] gives countChecked 1
                                // and countUnchecked 0.
                                mainItem?.data()?.state = FilterState.INDETERMINATE
                                FilterState.INDETERMINATE
                            }
                        }
                    }
                    else -> {
                        mainItem?.data()?.state = FilterState.INDETERMINATE
                        FilterState.INDETERMINATE
                    }
                }
            }
            // Entries shown as parents in a flat list, and plain entries, take their state
            // directly from repository lookups by id.
            item.get<ParentInListComponent>() is ParentInListComponent -> {
                return groupRepository.getStateParentInListItem(item.get<IdComponent>()?.id)
            }
            else -> {
                return groupRepository.getStateGroupItem(item.get<IdComponent>()?.id)
            }
        }
    }

    fun setStateFilter(rootId: Int?, groupType: String?, item: ComponentData) {
        // A missing id becomes 0 for the group lookups below, while the form body keeps the raw
        // nullable id.
        val id = item.get<IdComponent>()?.id ?: 0
        if (groupType == "type_form") {
            // The answer is keyed by the item's id as formQuestionId together with its title as
            // value. The repository uses that pair to choose between update and insert. The state
            // is null when the StateComponent value is not a FilterState.
            val formBody = FormFilterBody(
                    id = null,
                    formQuestionId = item.get<IdComponent>()?.id,
                    name = null,
                    value = item.get<TitleComponent>()?.title,
                    state = item.get<StateComponent>()?.value as? FilterState)
            formRepository.insertOrUpdateFilterItem(formBody)
        }
        when (groupType) {
            "type_group" -> {
                when {
                    // Toggling a group parent sets its own state and applies the same state across
                    // its forEach traversal, so the children follow the parent.
                    item.get<HasChildrenComponent>() is HasChildrenComponent -> {
                        val groupTreeNode = groupRepository.getGroupOrNullById(id)
                        groupTreeNode?.data()?.state = item.get<StateComponent>()?.value as? FilterState
                        groupTreeNode?.forEach { tree ->
                            tree.data()?.state = item.get<StateComponent>()?.value as? FilterState
                        }
                    }
                    item.get<ParentInListComponent>() is ParentInListComponent -> {
                        groupRepository.getParentInListOrNullById(id)?.data()?.state = item.get<StateComponent>()?.value as? FilterState
                    }
                    else -> {
                        val groupTreeNode = groupRepository.getGroupOrNullById(id)
                        groupTreeNode?.data()?.state = item.get<StateComponent>()?.value as? FilterState
                        // Only unchecking a leaf recalculates its parent here. Checking a leaf
                        // leaves the parent's stored state as it was.
                        if (item.get<StateComponent>()?.value == FilterState.UNCHECKED) {
                            val parentNode = groupTreeNode?.data()?.let {
                                groupRepository.getParentGroupOrNull(it.parentId)
                            }
                            // a parent with any child still selected becomes partially selected
                            if (parentNode != null) {
                                // Example: sibling states [UNCHECKED, CHECKED] leave the parent
                                // INDETERMINATE, while [UNCHECKED, UNCHECKED] make it UNCHECKED.
                                val subTrees = parentNode.subtrees()
                                // With no child left selected, the parent is unchecked as well.
                                if (subTrees.none { it.data().state == FilterState.CHECKED || it.data().state == FilterState.INDETERMINATE }) {
                                    parentNode.data().state = FilterState.UNCHECKED
                                } else {
                                    parentNode.data().state = FilterState.INDETERMINATE
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    fun hasSelectedForm(groupId: Int?): Boolean {
        var hasSelectedForm = false
        // An unknown groupId yields no node, so the result stays false. Otherwise every node
        // visited under that question is checked, without stopping at the first CHECKED one.
        val forms = formRepository.getRootFormByIdOrNull(groupId)
        forms?.forEach { item ->
            if (item.data().state == FilterState.CHECKED) hasSelectedForm = true
        }

        return hasSelectedForm
    }
}
