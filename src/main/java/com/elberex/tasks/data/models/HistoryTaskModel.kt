/*
 * Task record embedded in each AnswerModel and linked to a category through categoryId.
 */
package com.elberex.tasks.data.models

data class HistoryTaskModel(val id: Int, val categoryId: Int, val name: String)
