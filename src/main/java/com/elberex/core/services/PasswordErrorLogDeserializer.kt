/*
 * Parses an error bean with a plain Gson and, when its "log" member is an object carrying
 * "password_validation_result", replaces the parsed log with a PasswordRequestError built from
 * that object.
 */
package com.elberex.core.services

import com.elberex.core.data.api.ErrorBean
import com.elberex.core.data.api.PasswordRequestError
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException

import java.lang.reflect.Type

class PasswordErrorLogDeserializer : JsonDeserializer<ErrorBean<Any>> {
    private val gson = Gson()

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ErrorBean<Any> {
        // The private Gson fills every field with its default mapping first; only the log is
        // swapped afterwards.
        val bean = gson.fromJson<ErrorBean<Any>>(json, typeOfT)
        val jsonObject = json.asJsonObject
        if (jsonObject.has("log")) {
            val element = jsonObject.get("log")
            // If log is an array, a primitive, a JSON null or an object without that key, the bean
            // keeps the log from the plain parse.
            if (element is JsonObject && element.has("password_validation_result")) {
                bean.log = gson.fromJson(element, PasswordRequestError::class.java)
            }
        }
        return bean

    }
}
