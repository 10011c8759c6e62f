/*
 * Puts one server page of test questions into the shared response bean, with its paging meta next
 * to the list.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.Meta

/**
 * A page of test questions.
 */
class ProgramMaterialTestQuestionsResponse : BaseElberexBean<ProgramMaterialTestQuestionsResponse.Data, Any>() {
    class Data(val meta: Meta, val questions: List<ProgramMaterialTestQuestionDto>)
}
