package com.elberex.tasks.data.api.response

import com.elberex.commonresources.data.api.ApiFile

/**
 * Who reviewed an answer or wrote a comment; type is "admin", "manager" or "integration".
 */
class ReviewerData(
    val id: Int,
    val type: String,
    val name: String?,
    val avatar: ApiFile?,
    val isDeleted: Int
)
