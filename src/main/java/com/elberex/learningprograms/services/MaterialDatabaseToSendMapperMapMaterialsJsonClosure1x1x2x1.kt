/*
 * Writes one test question's result into a JSON builder: its id, the answer when non-null, and a
 * single user_answers field.
 */
package com.elberex.learningprograms.services

import com.elberex.core.utils.JsonObjectBuilder
import com.elberex.core.utils.json
import com.elberex.core.utils.jsonArrayOf
import com.elberex.learningprograms.data.db.tables.LearningProgramTestUserResult

internal class MaterialDatabaseToSendMapperMapMaterialsJsonClosure1x1x2x1(private val result: LearningProgramTestUserResult) : (JsonObjectBuilder) -> Unit {

    override fun invoke(builder: JsonObjectBuilder) {
        builder.to("id", result.id)
        result.answer?.let {
            builder.to("answer", it)
        }
        val userResult = result.userAnswers + result.userFiles
        // Branches are checked in order, so exactly one shape is written. Plain answers and files
        // come first, then accordance pairs, then gap fills, else an empty array; two answers plus
        // one file give a three-element user_answers.
        when {
            userResult.isNotEmpty() -> {
                builder.to("user_answers", userResult)
            }
            result.userAccordanceAnswers.isNotEmpty() -> {
                builder.to("user_answers", result.userAccordanceAnswers.map { accordance ->
                    json {
                        to("value_id", accordance.key)
                        to("accordance_id", accordance.value)
                    }
                })
            }
            // Each gap gives blank_id from its key and value_id from its value, plus answer only
            // when the gap has typed input.
            result.userGapAnswers.isNotEmpty() -> {
                builder.to("user_answers", result.userGapAnswers.map { gapData ->
                    json {
                        to("blank_id", gapData.key)
                        to("value_id", gapData.value.id)
                        gapData.value.input?.let { input -> to("answer", input) }
                    }
                })
            }
            else -> {
                builder.to("user_answers", jsonArrayOf())
            }
        }
    }
}
