/*
 * Pairs the changed-status count with pagination for answer lists.
 */
package com.elberex.tasks.data.models

import com.elberex.core.data.api.Pagination

class MetaAnswersModel(val hasChangedStatuses: Int, val pagination: Pagination) {
    /**
     * Sets the count and every Pagination argument to zero.
     */
    constructor() : this(0, Pagination(0, 0, 0, 0))
}
