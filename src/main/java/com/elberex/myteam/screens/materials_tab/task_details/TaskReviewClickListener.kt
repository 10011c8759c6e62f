/*
 * Callbacks for removing a comment by answer and comment ids, or collapsing one by position.
 */
package com.elberex.myteam.screens.materials_tab.task_details

interface TaskReviewClickListener {

    fun onRemoveComment(answerId: Int, commentId: Int)

    fun onCollapseComment(position: Int)
}
