/*
 * Receives the answer the user tapped in the improvement list.
 */
package com.elberex.tasks.screens.improvement_tasks

import com.elberex.tasks.data.models.AnswerModel

interface OnItemClickListener {
    fun onItemClick(item: AnswerModel)
}
