/*
 * Holds one answer record: its status, creation time, change flags, linked task and an optional
 * score.
 */
package com.elberex.tasks.data.models

class AnswerModel(
    val id: Int,
    val status: String,
    val createdAt: Long,
    val hasComment: Boolean,
    val hasStatusChanged: Boolean,
    val task: HistoryTaskModel,
    val points: Points?
) {
    class Points(val points: Int, val maxPoints: Int)
}
