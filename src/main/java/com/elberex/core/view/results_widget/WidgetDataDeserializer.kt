/*
 * Gson deserializer that picks a concrete WidgetData class from the keys in the JSON. For an
 * array, the first element decides the type: "entity_id" gives MonthFocusData, "amount" gives a
 * WidgetList of ResultData, and an empty or unmatched array gives an empty WidgetList. For an
 * object, the keys are tested in a fixed order and the first match wins. Unknown objects,
 * primitives and JSON null all become an anonymous empty WidgetData. Gson is fetched through the
 * supplied function each time it is needed.
 */
package com.elberex.core.view.results_widget

import com.elberex.core.screens.kpi.dto.KpiInfoDto
import com.elberex.core.screens.kpi.dto.KpiInformation
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

class WidgetDataDeserializer(
    private val gson: () -> Gson
) : JsonDeserializer<WidgetData> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): WidgetData {
        return when (json) {
            is JsonArray -> {
                // A first element that is not an object, such as a number, becomes null through
                // the safe cast and produces an empty list.
                val jsObj = if (json.size() != 0) json[0] as? JsonObject else null
                if (jsObj == null) WidgetList<Nothing>()
                else if (jsObj.has("entity_id")) gson().fromJson(json, MonthFocusData::class.java)
                else if (jsObj.has("amount")) gson().fromJson<WidgetList<ResultData>>(
                    json,
                    object : TypeToken<WidgetList<ResultData>>() {}.type
                )
                else WidgetList<Nothing>()
            }
            is JsonObject -> {
                when {
                    // Order matters: an object that has both "users" and "badges" is read as
                    // MyTeamData.
                    json.has("users") -> gson().fromJson(json, MyTeamData::class.java)
                    json.has("badges") -> gson().fromJson(json, RewardData::class.java)
                    json.has("learning_programs") -> gson().fromJson(
                        json,
                        LearningProgramData::class.java
                    )
                    // "learning_items" maps to the same LearningProgramData class as
                    // "learning_programs".
                    json.has("learning_items") -> gson().fromJson(
                        json,
                        LearningProgramData::class.java
                    )
                    json.has("tests") -> gson().fromJson(json, TestData::class.java)
                    json.has("place") -> gson().fromJson(json, RatingData::class.java)
                    // "image" is a common key, so any object that also has an earlier key such as
                    // "tests" or "place" is matched there instead. An object with both "image" and
                    // "discovers" becomes ContinueData.
                    json.has("image") -> gson().fromJson(json, ContinueData::class.java)
                    json.has("discovers") -> gson().fromJson(json, DiscoverData::class.java)
                    json.has("info_string") -> gson().fromJson(json, KpiInformation::class.java)
                    json.has("total_amount") -> gson().fromJson(json, KpiInfoDto::class.java)
                    json.has("favorites") -> gson().fromJson(json, FavoritesData::class.java)
                    json.has("deadline_content") -> gson().fromJson(
                        json,
                        DeadlineContentData::class.java
                    )
                    json.has("slides") -> gson().fromJson(json, BannersData::class.java)
                    else -> object : WidgetData {}
                }
            }
            else -> object : WidgetData {}
        }
    }
}
