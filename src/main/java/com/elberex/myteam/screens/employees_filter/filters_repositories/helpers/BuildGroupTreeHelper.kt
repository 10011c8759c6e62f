/*
 * Loads a manager's group hierarchy page by page from MyTeamApiService, turns each group into
 * GroupFilterBody entries, and grafts them onto the tree held by GroupFilterRepository under the
 * node whose id equals groupId. build is the entry point: init fills initList from the flattened
 * pages, then addChildRecursively moves entries from that list into the tree one at a time. A
 * group that has both users and children gets an extra entry, labelled through a string resource,
 * which is attached under that group's own node.
 */
package com.elberex.myteam.screens.employees_filter.filters_repositories.helpers

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.data.FilterState
import com.elberex.core.string
import com.elberex.core.toBoolean
import com.elberex.core.utils.tree_structure.multinode.MultiTreeNode
import com.elberex.myteam.R
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.group.GroupFilterRepository
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.group.GroupFilterRepository.GroupFilterBody
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.dtos.filter.GroupsHierarchyResponse
import com.elberex.myteam.services.dtos.filter.HierarchyGroupDto

class BuildGroupTreeHelper(private val groupId: Int, private val managerId: Int) {
    private val apiService = BaseApp.getApplication().getAssembly()
        .getInstance(MyTeamApiService::class.java)
    private val groupFilterRepository = BaseApp.getApplication().getAssembly()
        .getInstance(GroupFilterRepository::class.java)
    private val context = BaseApp.getApplication().getAssembly()
        .getInstance(Context::class.java)

    /**
     * Holds the entries still to be placed. init assigns it a mutableListOf, and the removal cast
     * in addChildRecursively depends on that.
     */
    private var initList: List<GroupFilterBody> = mutableListOf()

    /**
     * Walks the repository tree and returns the first node whose data id equals groupId, or null
     * when no node matches.
     */
    private fun getCurrentRoot(): MultiTreeNode<GroupFilterBody>? {
        groupFilterRepository.fetch().root().forEach {
            val currentGroupId = it.data().id
            if (currentGroupId == groupId) {
                return it as MultiTreeNode<GroupFilterBody>
            }
        }
        return null
    }

    /**
     * Returns every page's groups in page order, plus the root group from page one. When the first
     * response has no success, the root is null, and without pagination only page one is read.
     * Pages 2 through pagesCount are requested one after another, so a pagesCount of 3 makes three
     * calls in total.
     */
    private suspend fun getFullFlatHierarchy(): Pair<List<HierarchyGroupDto>, HierarchyGroupDto?> {
        val flatList = mutableListOf<HierarchyGroupDto>()
        val firstPageResponse =
            apiService.getHierarchy(
                managerId = managerId,
                rootId = groupId,
                page = 1
            )
        val groups = firstPageResponse.success?.groups
        if (groups != null) {
            for (item in groups) {
                flatList.add(item)
            }
        }

        val meta = firstPageResponse.success ?: return Pair(
            flatList, null
        )
        val pagination = meta.meta?.pagination ?: return Pair(
            flatList, meta.rootGroup
        )

        val countPages = pagination.pagesCount
        if (countPages > 1) {
            val pages = (2..countPages)
            pages.forEach { page ->
                val response = apiService.getHierarchy(
                    managerId = managerId,
                    rootId = groupId,
                    page = page
                )
                val responseGroups = response.success?.groups
                if (responseGroups != null) {
                    for (item in responseGroups) {
                        flatList.add(item)
                    }
                }
            }
            return Pair(flatList, firstPageResponse.success?.rootGroup)
        }
        //if only one page
        return Pair(flatList, meta.rootGroup)
    }

    suspend fun init() {
        val list = mutableListOf<GroupFilterBody>()
        val hierarchyList = getFullFlatHierarchy()
        //add parent group
        if (hierarchyList.second != null && hierarchyList.second?.hasUsers?.toBoolean() == true) {
            list.add(
                GroupFilterBody(
                    hierarchyList.second?.id,
                    hierarchyList.second?.id,
                    groupId,
                    getParentInListName(hierarchyList.second?.name),
                    true,
                    false,
                    hierarchyList.second?.hasUsers?.toBoolean(),
                    false,
                    FilterState.UNCHECKED
                )
            )
        }
        // A group with users and children yields two entries: the labelled one, whose parentId is
        // the group's own id so it lands under that group, and the group itself under its parent.
        // Any other group yields only the group entry.
        hierarchyList.first.forEach { item ->
            if (item.hasUsers.toBoolean() && item.hasChildren.toBoolean()) {
                list.add(
                    GroupFilterBody(
                        item.id,
                        item.id,
                        groupId,
                        getParentInListName(item.name),
                        true,
                        false,
                        item.hasUsers?.toBoolean(),
                        false,
                        FilterState.UNCHECKED
                    )
                )
                list.add(
                    GroupFilterBody(
                        item.parentId,
                        item.id,
                        groupId,
                        item.name,
                        false,
                        item.hasChildren.toBoolean(),
                        item.hasUsers.toBoolean(),
                        false,
                        FilterState.UNCHECKED
                    )
                )
            } else {
                list.add(
                    GroupFilterBody(
                        item.parentId,
                        item.id,
                        groupId,
                        item.name,
                        false,
                        item.hasChildren.toBoolean(),
                        item.hasUsers.toBoolean(),
                        false,
                        FilterState.UNCHECKED
                    )
                )
            }
        }
        initList = list
    }

    /**
     * Rebuilds initList first and stops early when the hierarchy came back empty, leaving the tree
     * untouched.
     */
    suspend fun build() {
        init()
        if (initList.isEmpty()) {
            return
        }
        addChildRecursively(getCurrentRoot())
    }

    /**
     * Each match adds the first pending entry whose parentId equals a node's id, removes that
     * entry and restarts from the root, so children whose parent node was just added still get
     * placed. Nodes with isParentInList true are skipped, because they share the id of their
     * group. Example with groupId 10, a root with users, A (id 11, parent 10, users and children)
     * and B (id 12, parent 11): the root receives the root's users entry and then A, and A
     * receives its users entry and then B. Entries whose parent never appears stay in initList.
     */
    private fun addChildRecursively(parent: MultiTreeNode<GroupFilterBody>?) {
        if (initList.isEmpty()) {
            return
        }
        if (parent != null) {
            parent.forEach { node ->
                if (initList.any { node.data().id == it.parentId } && node?.data()?.isParentInList == false) {
                    node.add(MultiTreeNode(initList.firstOrNull { it.parentId == node.data().id }))
                    (initList as MutableCollection<GroupFilterBody?>).remove(initList.firstOrNull { it.parentId == node.data().id })
                    addChildRecursively(getCurrentRoot())
                }
            }
        }
    }

    /**
     * Fills the common_users_in_group_s_text resource with the group name and passes a null name
     * through as is.
     */
    private fun getParentInListName(name: String?): String {
        return context.string(
            R.string.common_users_in_group_s_text,
            name
        )
    }
}
