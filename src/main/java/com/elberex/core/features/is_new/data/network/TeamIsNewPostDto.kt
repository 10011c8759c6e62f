/*
 * Request body listing the task answer ids sent to myteam/clear-is-new.
 */
package com.elberex.core.features.is_new.data.network

class TeamIsNewPostDto(
    val taskAnswer: List<Int>
)
