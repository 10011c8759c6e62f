package com.elberex.myteam.services.dtos.filter

import com.elberex.core.data.api.Meta

/** One page of the people filter's choices: groups of a level, or the answers to a form question. */
class MyTeamFilterItemResponse(
    val groups: List<Group>?,
    val answers: List<Answer>?,
    val meta: Meta
) {
    class Group(val id: Int?, val name: String?)

    class Answer(val formQuestionId: Int?, val value: String?)
}
