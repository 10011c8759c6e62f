/*
 * Request body listing the interview ids sent to evaluations/interviews/clear-is-new.
 */
package com.elberex.core.features.is_new.data.network

class InterviewsIsNewPostDto(
    val interviews: List<Int>
)
