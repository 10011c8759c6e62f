/*
 * Group record whose path nests further GroupDto instances; isAvailableOnRegistration and
 * hasChildren are nullable Int values, not Boolean.
 */
package com.elberex.authorization.data.requests

class GroupDto(
    val id: Int,
    val name: String,
    val order: Int?,
    val parentId: Int?,
    val rootId: Int?,
    val path: List<GroupDto>?,
    val isAvailableOnRegistration: Int?,
    val hasChildren: Int?
)
