/*
 * Builds ComponentData lists for the employee group filter from group tree nodes and group DTOs.
 * Search hits are wrapped in one section, and each hit gets a slash-separated path from the root
 * node as its description. Children of a node are split into parent entries and a titled section
 * of the other groups. The remaining methods build flat items that carry fixed type ids and type
 * strings. The only shared state is the string provider, which supplies the section title.
 */
package com.elberex.myteam.services

import com.elberex.authorization.data.requests.GroupDto
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.CountComponent
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.HasChildrenComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ParentInListComponent
import com.elberex.core.data.RootIdComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.utils.tree_structure.TreeNode
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.group.GroupFilterRepository

class EmployeesFilterConverter {

    /**
     * Always returns one element: a ComponentData whose ListComponent holds one entry per input
     * node, in input order. A null node still yields an entry with id 0, an empty title and an
     * empty description.
     */
    fun convertSearchResultToComponentData(
        list: List<TreeNode<GroupFilterRepository.GroupFilterBody>?>,
        root: TreeNode<GroupFilterRepository.GroupFilterBody>?
    ): List<ComponentData> {
        val componentList: MutableList<ComponentData> = ArrayList()
        list.forEach { groupDto ->
            val body = groupDto?.data()
            val componentData = ComponentData().apply {
                plusAssign(IdComponent(body?.id ?: 0))
                plusAssign(TitleComponent(body?.name.orEmpty()))
                plusAssign(TypeIdComponent(1))
                plusAssign(TypeStringComponent("type_group"))
                plusAssign(CountComponent(1))
                // When root is null the path is null, so the description is an empty string.
                val path =
                    getPath(root?.path(groupDto))
                plusAssign(DescriptionComponent(path))
                if (body?.hasChild == true) {
                    plusAssign(HasChildrenComponent)
                }
            }
            componentList.add(componentData)
        }
        val sectionList = ComponentData().apply {
            plusAssign(ListComponent(componentList))
        }
        return listOf(sectionList)
    }

    /**
     * Example: for the nodes [root, Sales, East], the loop builds "Sales / East / ", and
     * dropLast(3) turns it into "Sales / East". A null path or a single-node path leaves the
     * string empty, and dropLast on an empty string stays empty.
     */
    private fun getPath(path: Collection<TreeNode<GroupFilterRepository.GroupFilterBody>>?): String {
        // первый узел пути пропускается
        var pathString = ""
        path?.forEachIndexed { index, element ->
            if (index > 0) {
                pathString += element.data().name
                pathString += " / "
            }
        }
        return pathString.dropLast(3) //удаляем последний слеш
    }

    /**
     * Nodes whose isParentInList is true are added directly, in input order, and each is marked
     * with ParentInListComponent. Nodes where it is false are gathered into one section. Nodes
     * where it is null are dropped. Every item carries rootId.
     */
    fun convertChildToComponentDataWithMeta(
        items: Collection<TreeNode<GroupFilterRepository.GroupFilterBody>>,
        rootId: Int
    ): MutableList<ComponentData> {
        return ArrayList<ComponentData>().apply {
            val elements = mutableListOf<ComponentData>()
            items.forEach { treeNode ->
                val group = treeNode.data()
                if (group.isParentInList == true) {
                    add(
                        ComponentData().apply {
                            plusAssign(IdComponent(group.id ?: 0))
                            plusAssign(TitleComponent(group.name.orEmpty()))
                            plusAssign(TypeIdComponent(1))
                            plusAssign(TypeStringComponent("type_group"))
                            plusAssign(CountComponent(1))
                            plusAssign(RootIdComponent(rootId))
                            plusAssign(ParentInListComponent)
                        }
                    )
                } else if (group.isParentInList == false) {
                    val item = ComponentData().apply {
                        plusAssign(IdComponent(group.id ?: 0))
                        plusAssign(TitleComponent(group.name.orEmpty()))
                        plusAssign(TypeIdComponent(1))
                        plusAssign(TypeStringComponent("type_group"))
                        plusAssign(CountComponent(1))
                        val hasChild = group.hasChild == true
                        if (hasChild) {
                            plusAssign(HasChildrenComponent)
                        }
                        plusAssign(RootIdComponent(rootId))
                    }
                    elements.add(item)
                }
            }
            // The section is added after all parent entries and only when it has at least one
            // group, so an input made only of parents returns no section.
            if (elements.isNotEmpty()) {
                add(
                    ComponentData().apply {
                        plusAssign(TitleComponent(stringProvider.getFilterGroupsTitle()))
                        plusAssign(TypeIdComponent(2))
                        plusAssign(CountComponent(1))
                        plusAssign(ListComponent(elements))
                        plusAssign(RootIdComponent(rootId))
                    }
                )
            }
        }
    }

    /**
     * Resolved once, when the converter is constructed, through the application's assembly.
     * Property initializers run at construction, so it is set before any method can use it.
     */
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(MyTeamStringProvider::class.java)

    /**
     * Gives one flat item per GroupDto, in order, with no count or description. An empty input
     * gives an empty list.
     */
    fun convertRootGroupToComponentData(groups: List<GroupDto>): List<ComponentData> {
        val list: MutableList<ComponentData> = ArrayList()
        for (group in groups) {
            list.add(
                ComponentData().apply {
                    plusAssign(IdComponent(group.id))
                    plusAssign(TitleComponent(group.name))
                    plusAssign(TypeIdComponent(3))
                    plusAssign(TypeStringComponent("type_group"))
                }
            )
        }
        return list
    }

    /**
     * pagesCount is widened to Long for CountComponent.
     */
    fun createItem(id: Int, title: String, pagesCount: Int) =
        ComponentData().apply {
            plusAssign(IdComponent(id))
            plusAssign(TypeIdComponent(1))
            plusAssign(TitleComponent(title))
            plusAssign(TypeStringComponent("type_form"))
            plusAssign(CountComponent(pagesCount.toLong()))
        }

    /**
     * When id is null, no IdComponent is added, so callers that read the id must handle its
     * absence.
     */
    fun createGroup(id: Int?, type: String, name: String) =
        ComponentData().apply {
            id?.let { plusAssign(IdComponent(it)) }
            plusAssign(TypeIdComponent(3))
            plusAssign(TypeStringComponent("type_form"))
            plusAssign(TitleComponent(name))
        }
}
