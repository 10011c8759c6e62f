package com.elberex.myteam.services.dtos.filter

import com.elberex.core.data.api.Meta

/** The answer of myteam/groups: one page of the groups under [rootGroup]. */
class GroupsHierarchyResponse(
    val groups: List<HierarchyGroupDto>?,
    val rootGroup: HierarchyGroupDto?,
    val meta: Meta?
)
