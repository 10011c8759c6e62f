/*
 * Plain holder for an id, a type string and a reviewer comment, with no behavior of its own.
 */
package com.elberex.myteam.data.models

class TaskAnswerReviewModel(
    val id: Int,
    val type: String,
    val reviewerComment: String
)
