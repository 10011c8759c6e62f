/*
 * Turns an error response into an ErrorBean, then picks a concrete class for its "log" field from
 * the keys it contains. An object log with expires_in and no attempts becomes LoginError. One with
 * password_validation_result becomes PasswordRequestError. One with both expires_in and attempts
 * becomes AccessLogError. Any other object is parsed to the bean's type argument and stored as a
 * one-item errorLog. An array log becomes a list of FormFieldErrorDto.
 */
package com.elberex.authorization.services

import com.elberex.authorization.data.FormFieldErrorDto
import com.elberex.authorization.data.requests.LoginError
import com.elberex.core.data.api.ErrorBean
import com.elberex.core.data.api.PasswordRequestError
import com.elberex.core.module.accesscode.api.AccessLogError
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class AuthErrorDeserializer : JsonDeserializer<ErrorBean<Any>> {
    /**
     * A plain Gson without this deserializer registered, so parsing the whole bean below does not
     * re-enter deserialize.
     */
    private val gson: Gson = Gson()

    @Throws(JsonParseException::class)
    override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
    ): ErrorBean<Any> {
        val model = gson.fromJson<Any>(json, typeOfT) as ErrorBean<Any>

        // Gson throws IllegalStateException here if the body is not a JSON object.
        val jsonObject = json.asJsonObject

        if (jsonObject.has("log")) {
            val log = jsonObject.get("log")

            if (log is JsonObject) {
                // Order matters: an object with expires_in, no attempts and also
                // password_validation_result matches this first branch, so it becomes LoginError.
                if (log.has("expires_in") && !log.has("attempts")) {
                    model.log = gson.fromJson(log, LoginError::class.java)
                } else if (log.has("password_validation_result")) {
                    model.log = gson.fromJson(log, PasswordRequestError::class.java)
                } else if (log.has("expires_in") && log.has("attempts")) {
                    model.log = gson.fromJson(
                            log,
                            AccessLogError::class.java
                    )
                } else {
                    // When typeOfT carries no type argument, type falls back to Any and the object
                    // is parsed without a target type.
                    val type = (typeOfT as? ParameterizedType)?.actualTypeArguments?.firstOrNull()
                            ?: Any::class.java
                    // Only errorLog is set in this branch, and log keeps whatever the first full
                    // parse gave it.
                    model.errorLog = listOf(gson.fromJson(log, type))
                }
            } else if (log is JsonArray) {

                val size = log.size()
                // An array whose first item carries messages is a list of form field errors
                (log.firstOrNull() as? JsonObject)?.let {
                    // An empty array, or a first item with neither key, leaves log as the first
                    // parse produced it.
                    if (it.has("messages") || it.has("message")) {
                        val type = object : TypeToken<List<FormFieldErrorDto>>() {}.type
                        model.log = gson.fromJson(log, type)
                    }
                }
            }
        }

        return model
    }
}
