package com.elberex.myteam.services.dtos.filter

/** A group of the company's hierarchy; [hasUsers] and [hasChildren] are 0 or 1. */
class HierarchyGroupDto(
    val id: Int?,
    val parentId: Int?,
    val name: String?,
    val hasUsers: Int?,
    val hasChildren: Int?
)
