package com.elberex.tasks.data.api.response

import com.elberex.core.data.api.Pagination

/**
 * Meta of an answers page: whether some answer changed its status, and the pagination.
 */
class MetaAnswers(val hasChangedStatuses: Int, val pagination: Pagination) {
    constructor() : this(0, Pagination(0, 0, 0, 0))
}
