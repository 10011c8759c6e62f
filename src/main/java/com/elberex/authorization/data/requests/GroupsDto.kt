/*
 * Response body listing groups with an optional parent, and passing meta straight to the
 * SuccessBean constructor.
 */
package com.elberex.authorization.data.requests

import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean

class GroupsDto(
    val groups: List<GroupDto>,
    val parent: GroupDto?,
    meta: Meta
): SuccessBean(meta)
