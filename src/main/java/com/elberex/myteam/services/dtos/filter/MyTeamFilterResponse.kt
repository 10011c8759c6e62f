package com.elberex.myteam.services.dtos.filter

/** The answer of myteam/filters: the form sections and questions the people filter offers. */
class MyTeamFilterResponse(
    val formSections: List<FormSection>,
    val formQuestions: List<FilterFormQuestionDto>
) {
    class FormSection(val id: Int)
}
