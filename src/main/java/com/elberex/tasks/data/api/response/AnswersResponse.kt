package com.elberex.tasks.data.api.response

/**
 * A page of the user's answers; "success" is absent on an error answer.
 */
class AnswersResponse(val success: Success?) {
    class Success(val answers: List<AnswerDto>?, val meta: MetaAnswers)
}
