/*
 * Keeps the employee filter's group selections as a tree, with each node's body holding a group's
 * checked state. Root groups built from GroupDto lists hang directly under a placeholder node, and
 * deeper nodes are added by callers through the returned TreeNode objects. Lookups walk the whole
 * tree from fetch() and return the first node whose id matches and whose isParentInList or
 * isRootGroup flag fits. Select, reset and uncheck calls change state on the shared bodies in
 * place, so every holder of a node sees the change.
 */
package com.elberex.myteam.screens.employees_filter.filters_repositories.repository.group

import com.elberex.authorization.data.requests.GroupDto
import com.elberex.core.data.FilterState
import com.elberex.core.data.FilterState.CHECKED
import com.elberex.core.data.FilterState.INDETERMINATE
import com.elberex.core.data.FilterState.UNCHECKED
import com.elberex.core.data.FilterState.UNDEF
import com.elberex.core.utils.tree_structure.TreeNode
import com.elberex.core.utils.tree_structure.multinode.MultiTreeNode
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.FilterRepository
import java.util.Locale
import javax.inject.Singleton

@Singleton
class GroupFilterRepository :
    FilterRepository<GroupFilterRepository.GroupFilterBody>() {

    class GroupFilterBody(
        val parentId: Int?,
        val id: Int?,
        val rootId: Int?,
        val name: String?,
        val isParentInList: Boolean?,
        val hasChild: Boolean?,
        val hasUsers: Boolean?,
        val isRootGroup: Boolean?,
        var state: FilterState?,
    ) {

        /**
         * Placeholder body used for the tree's root node, with id -1 and state UNDEF.
         */
        constructor() : this(
            -1,
            -1,
            -1,
            "",
            false,
            true,
            false,
            false,
            UNDEF
        )

        override fun equals(other: Any?): Boolean {
            // Null or a non-GroupFilterBody is never equal; equality needs name, id and hasChild
            // to match.
            return other is GroupFilterBody && this.name == other.name && this.id == other.id && this.hasChild == other.hasChild
        }

        /**
         * Hashes only id and hasChild, fields equals also checks, so equal bodies always hash
         * equally. For example, id 5 with hasChild true gives 31*5 + 1231 = 1386.
         */
        override fun hashCode(): Int {
            var hash = 0
            hash = 31 * hash + (id?.hashCode() ?: 0)
            hash = 31 * hash + (hasChild?.hashCode() ?: 0)
            return hash
        }
    }

    /**
     * The root carries no group; real groups are its children or deeper.
     */
    override val items: MultiTreeNode<GroupFilterBody> = MultiTreeNode(GroupFilterBody())

    // GroupId
    fun uncheckFiltersFromRootGroup(id: Int) {
        // Only direct children of the root are searched, so the id must be a root group's id.
        val rootGroup = fetch().root().subtrees().firstOrNull { it.data()?.id == id }
        if (rootGroup != null) {
            rootGroup.iterator()?.forEach {
                it.data()!!.state = UNCHECKED
            }
        }
    }

    fun getStateRootGroup(id: Int?): FilterState {
        val rootGroup = fetch().root().subtrees().firstOrNull { it.data()?.id == id }
        if (rootGroup != null) {
            // The root group's own body is skipped; only the subtrees below it are examined. A
            // single CHECKED or INDETERMINATE descendant makes the whole group report CHECKED.
            rootGroup.subtrees()?.forEach { root ->
                root.iterator().forEach {
                    if (it.data()!!.state == CHECKED || it.data()!!.state == INDETERMINATE) {
                        return CHECKED
                    }
                }
            }
        }
        return UNCHECKED
    }

    /**
     * INDETERMINATE nodes alone do not count as a selection.
     */
    override fun hasSelectedItems(): Boolean {
        fetch().root().iterator().forEach {
            if (it.data()!!.state == CHECKED) {
                return true
            }
        }
        return false
    }

    fun addRootGroup(groups: List<GroupDto>) {
        groups.forEach {
            // Groups already present as root groups are skipped, so repeated calls with the same
            // list add nothing.
            if (getRootGroupOrNullById(it.id) == null) {
                fetch().root().add(
                    MultiTreeNode(
                        GroupFilterBody(
                            parentId = it.id,
                            id = it.id,
                            rootId = it.id,
                            name = it.name,
                            isParentInList = false,
                            hasChild = true,
                            hasUsers = false,
                            isRootGroup = true,
                            state = UNCHECKED,
                        )
                    )
                )
            }
        }
    }

    private fun getRootGroupOrNullById(id: Int): TreeNode<GroupFilterBody>? {
        fetch().root().iterator().forEach {
            if (it.data()!!.id == id && it.data()!!.isRootGroup == true) {
                return it
            }
        }
        return null
    }

    /**
     * Matches on exactly the same test as getGroupOrNullById.
     */
    fun getParentGroupOrNull(parentId: Int?): TreeNode<GroupFilterBody>? {
        fetch().root().iterator().forEach {
            if (it.data()!!.id == parentId && it.data()!!.isParentInList == false) {
                return it
            }
        }
        return null
    }

    fun getGroupOrNullById(id: Int?): TreeNode<GroupFilterBody>? {
        fetch().root().iterator().forEach {
            if (it.data()!!.id == id && it.data()!!.isParentInList == false) {
                return it
            }
        }
        return null
    }

    fun getParentInListOrNullById(id: Int?): TreeNode<GroupFilterBody>? {
        fetch().root().iterator().forEach {
            if (it.data()!!.id == id && it.data()!!.isParentInList == true) {
                return it
            }
        }
        return null
    }

    /**
     * No flag is checked, so the first node with this id is returned, whichever kind it is. An id
     * of -1 matches the placeholder root.
     */
    fun getStateGroupItem(id: Int?): FilterState? {
        fetch().root().iterator().forEach {
            if (it.data()!!.id == id) {
                return it.data()!!.state
            }
        }
        return null
    }

    fun getStateParentInListItem(id: Int?): FilterState? {
        fetch().root().iterator().forEach {
            if (it.data()!!.id == id && it.data()!!.isParentInList == true) {
                return it.data()!!.state
            }
        }
        return null
    }

    fun selectAll(groupId: Int?) {
        // Marks the group node itself and every node below it.
        val dataTree = getGroupOrNullById(groupId)
        dataTree?.iterator()?.forEach {
            it.data()!!.state = CHECKED
        }
    }

    fun resetAll(groupId: Int?) {
        val dataTree = getGroupOrNullById(groupId)
        dataTree?.iterator()?.forEach {
            it.data()!!.state = UNCHECKED
        }
    }

    fun isEmptySubtree(groupId: Int?): Boolean {
        val dataTree = getGroupOrNullById(groupId)
        val subtrees = dataTree?.subtrees()
        // False both when the group is missing and when it has children.
        return dataTree != null && subtrees != null && subtrees.isEmpty()
    }

    fun search(searchQuery: String, groupId: Int): List<TreeNode<GroupFilterBody>> {
        val list = mutableListOf<TreeNode<GroupFilterBody>>()
        val dataTree = getGroupOrNullById(groupId)
        // The search covers the whole root group that contains groupId, not only groupId's own
        // subtree.
        val rootGroup = dataTree?.data()?.rootId?.let {
            getRootGroupOrNullById(it)
        }
        rootGroup?.iterator()?.forEach {
            val name = it.data()!!.name
            if (name != null) {
                // Matching ignores case. An empty query matches every named node that is not a
                // parent-in-list entry.
                if (name.lowercase(Locale.getDefault()).contains(searchQuery.lowercase(Locale.getDefault())) && it.data()?.isParentInList == false) {
                    list.add(it)
                }
            }
        }
        // The sort compares names with their case intact, even though matching ignores case.
        if (list.size > 1) {
            list.sortBy {
                it.data()?.name
            }
        }
        return list
    }

    fun reset() {
        // Also moves the placeholder root from UNDEF to UNCHECKED.
        fetch().root().iterator().forEach { it.data()!!.state = UNCHECKED }
    }
}
