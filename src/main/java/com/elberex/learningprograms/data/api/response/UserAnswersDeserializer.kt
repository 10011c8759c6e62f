/*
 * Turns a user-answers JSON value into one of three UserAnswers variants by its shape. An array
 * whose first element is an object with "accordance_id" becomes AccordanceAnswers, and one with
 * "blank_id" becomes FillGapAnswers; each element is parsed by a Gson fetched from the provider. A
 * JSON object becomes Answers with integer keys and integer values. Anything else, including an
 * empty array or an array of unknown items, yields empty Answers.
 */
package com.elberex.learningprograms.data.api.response

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

internal class UserAnswersDeserializer(private val gsonProvider: () -> Gson) :
        JsonDeserializer<ProgramMaterialTestUserResultDto.UserAnswers> {

    override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
    ): ProgramMaterialTestUserResultDto.UserAnswers {
        return when {
            json.isJsonArray -> {
                val elements = json.asJsonArray
                // The answer kind is detected by the fields of the first array element
                val firstElement = elements.firstOrNull() as? JsonObject
                when {
                    // Only the first element is inspected, so a mixed array is parsed wholly as
                    // that element's kind; accordance_id is checked before blank_id.
                    firstElement?.has("accordance_id") == true -> ProgramMaterialTestUserResultDto.UserAnswers.AccordanceAnswers(
                            elements.mapNotNull { gsonProvider().fromJson(it, ProgramMaterialTestUserResultDto.UserAnswers.AccordanceAnswers.Item::class.java) }
                    )
                    elements.firstOrNull() is JsonObject && (elements.first() as JsonObject).has("blank_id") -> ProgramMaterialTestUserResultDto.UserAnswers.FillGapAnswers(
                            elements.mapNotNull { gsonProvider().fromJson(it, ProgramMaterialTestUserResultDto.UserAnswers.FillGapAnswers.Item::class.java) }
                    )
                    else -> ProgramMaterialTestUserResultDto.UserAnswers.Answers(emptyMap())
                }
            }
            json.isJsonObject -> {
                // Each key must be an integer string, so {"3": 1} gives 3 to 1, while a key like
                // "a" makes toInt throw NumberFormatException.
                ProgramMaterialTestUserResultDto.UserAnswers.Answers(
                        json.asJsonObject.asMap().map { (key, value) ->
                            key.toInt() to value.asInt
                        }.toMap()
                )
            }
            else -> ProgramMaterialTestUserResultDto.UserAnswers.Answers(emptyMap())
        }
    }
}
