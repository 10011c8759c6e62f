/*
 * Converts one answer option from JSON into an Option, or into null when the element fits neither
 * known shape. A JSON object with an "origin" key becomes an ImageOption. The whole object is
 * parsed as a QuestionImage by the Gson that the provider returns, not by the passed context. A
 * JSON string becomes a StringOption. Numbers, booleans, arrays, JSON null and objects without
 * "origin" all give null.
 */
package com.elberex.myteam.services

import com.elberex.core.data.common.QuestionImage
import com.elberex.myteam.services.dtos.answers.ImageOption
import com.elberex.myteam.services.dtos.answers.Option
import com.elberex.myteam.services.dtos.answers.StringOption
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.lang.reflect.Type

class AnswerDeserializer(private val gsonProvider: () -> Gson) : JsonDeserializer<Option?> {
    override fun deserialize(
        json: JsonElement, typeOfT: Type,
        context: JsonDeserializationContext
    ): Option? {
        return when {
            json is JsonObject && json.has("origin") -> {
                val image: QuestionImage = gsonProvider.invoke().fromJson(json, QuestionImage::class.java)
                ImageOption(image)
            }
            json is JsonPrimitive && json.isString -> {
                val title: String = json.asString
                StringOption(title)
            }
            else -> {
                null
            }
        }
    }
}
