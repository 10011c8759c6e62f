/*
 * Material statuses of an item, built from one status, a list or an array.
 */
package com.elberex.core.data

import com.elberex.commonresources.data.StatusMaterial

class StatusComponent(status: List<StatusMaterial>) {
    /**
     * Own mutable copy, so edits leave the caller's list unchanged.
     */
    val statusMaterials: MutableList<StatusMaterial> = status.toMutableList()

    constructor(status: StatusMaterial) : this(listOf(status))

    constructor(statuses: Array<StatusMaterial>) : this(statuses.toList())
}
