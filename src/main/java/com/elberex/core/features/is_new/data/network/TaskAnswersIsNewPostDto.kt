/*
 * Request body listing the task answer ids sent to tasks/answers/statuses/clear-is-new.
 */
package com.elberex.core.features.is_new.data.network

class TaskAnswersIsNewPostDto(
    val taskAnswers: List<Int>
)
