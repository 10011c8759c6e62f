/*
 * Parses an error payload into ErrorBean with Gson, taking the log entry type from the requested
 * generic type. The other fields are parsed first, then errorLog is overwritten from the "log"
 * field when that field is present and non-null, whether it holds an array or a single object.
 */
package com.elberex.core.data.api

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class ErrorBeanDeserializer : JsonDeserializer<ErrorBean<*>> {
    private val gson = Gson()

    @Throws(JsonParseException::class)
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): ErrorBean<*> {
        // Takes R from ErrorBean<R>; a raw ErrorBean type leaves this null.
        val type = ((typeOfT as? ParameterizedType)?.actualTypeArguments)?.firstOrNull()

        val logType = TypeToken.getParameterized(ErrorBean::class.java, type).type
        // A separate Gson without this deserializer is used, because calling back through context
        // would re-enter this method.
        val errorBean: ErrorBean<Any?> = gson.fromJson(json, logType)

        val jsonObject = json.asJsonObject
        if (jsonObject.has("log")) {
            val logElement = jsonObject.get("log")

            if (!logElement.isJsonNull) {
                // An array becomes the whole list, while a single object becomes a one-item list.
                if (logElement is JsonArray) {
                    errorBean.errorLog = gson.fromJson(
                        logElement,
                        TypeToken.getParameterized(List::class.java, type).type
                    )
                } else if (logElement != null) {
                    errorBean.errorLog =
                        listOf(gson.fromJson(logElement, type))
                } else {
                    errorBean.errorLog = gson.fromJson(logElement as JsonElement?, object : TypeToken<List<Any?>>() {}.type)
                }
            }
        }
        return errorBean
    }
}
