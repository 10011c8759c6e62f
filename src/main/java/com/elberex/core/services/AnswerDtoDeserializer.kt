/*
 * Gson deserializer for AnswerDTO, whose answer field may be either an image object or a plain
 * string. A plain Gson first fills the fields it can map directly. The raw JSON object is then
 * inspected to set imageAnswer, mcqAnswer and blankId by hand.
 */
package com.elberex.core.services

import com.elberex.core.data.common.QuestionImage
import com.elberex.core.data.learn.AnswerDTO
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

class AnswerDtoDeserializer(private val gsonProvider: (() -> Gson)) :
    JsonDeserializer<AnswerDTO> {

    /**
     * Has no type adapters registered, so parsing AnswerDTO with it does not call back into this
     * deserializer.
     */
    private val simpleGson = Gson()

    override fun deserialize(
        json: JsonElement, typeOfT: Type,
        context: JsonDeserializationContext,
    ): AnswerDTO {
        val answerDTO: AnswerDTO = simpleGson.fromJson(json, AnswerDTO::class.java)
        val jsonElement: JsonObject = json.asJsonObject
        if (jsonElement.has("answer")) {
            val answerElement = jsonElement["answer"]
            if (answerElement != null && !answerElement.isJsonNull) {
                // An object answer is parsed as an image, while a primitive such as a string or
                // number is kept as text.
                if (answerElement.isJsonObject) {
                    answerDTO.imageAnswer =
                        gsonProvider().fromJson(answerElement, QuestionImage::class.java)
                } else if (answerElement.isJsonPrimitive) {
                    answerDTO.mcqAnswer = answerElement.asString
                }
            }
        }
        // This is read after answer, so an image object here overrides any image taken from
        // answer.
        if (jsonElement.has("image")) {
            val imageElement = jsonElement["image"]
            if (imageElement.isJsonObject) {
                answerDTO.imageAnswer = gsonProvider().fromJson(imageElement, QuestionImage::class.java)
            }
        }
        if (jsonElement.has("blank_id")) {
            val blankId = jsonElement["blank_id"]
            if (blankId.isJsonPrimitive) {
                answerDTO.blankId = blankId.asString
            }
        }
        return answerDTO
    }
}
