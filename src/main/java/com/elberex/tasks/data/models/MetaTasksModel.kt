/*
 * Pairs the Int hasNew count with pagination; the no-argument constructor sets both to zero.
 */
package com.elberex.tasks.data.models

import com.elberex.core.data.api.Pagination

class MetaTasksModel(val hasNew: Int, val pagination: Pagination) {
    constructor() : this(0, Pagination(0, 0, 0, 0))
}
