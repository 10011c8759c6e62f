/*
 * Puts one server page of question sections into the shared response bean; Data pairs the sections
 * with their paging meta.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.Meta

/**
 * A page of test question sections.
 */
class ProgramMaterialTestSectionsResponse : BaseElberexBean<ProgramMaterialTestSectionsResponse.Data, Any>() {
    class Data(val meta: Meta, val sections: List<ProgramMaterialQuestionSectionDto>)
}
