/*
 * Turns a widget JSON object into a WidgetRaw. For two widget types it first rewrites the array
 * payload into an object stored under a per-type name, then hands the adjusted tree to the Gson
 * from the supplier. The input tree is changed in place.
 */
package com.elberex.core.view.results_widget

import com.elberex.core.utils.json
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

class WidgetDeserializer(
        private val gson: () -> Gson
): JsonDeserializer<Widget> {

    override fun deserialize(jsonElement: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Widget {

        val jsonObject = jsonElement.asJsonObject
        // The object must carry a string type; any other type skips the rewrite.
        when (jsonObject["type"].asString) {
            "favorites" -> moveToData(jsonObject, "favorites")
            "entities_with_passing_date" -> moveToData(jsonObject, "deadline_content")
        }

        return gson().fromJson(jsonObject, WidgetRaw::class.java)
    }

    // Wraps an array "data" payload into an object under the given key
    private fun moveToData(jsonObject: JsonObject, name: String) {
        val data = jsonObject["data"]
        val dataCopy = data.deepCopy()
        if (data.isJsonArray) {
            jsonObject.remove("data")
            jsonObject.add("data", json { name to dataCopy })
        }
    }
}
