/*
 * Read-only holder for one answer in a draft, with its value, selected options and comment.
 */
package com.elberex.tasks.data.model

class AnswerDraftModel(
        val id: Int,
        val draftId: Int,
        val answerId: Int,
        val value: String,
        val options: List<Int>,
        val comment: String)
