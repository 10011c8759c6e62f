/*
 * Carries material statistics as JSON objects plus longread page statistics for sending.
 */
package com.elberex.learningprograms.services

import com.elberex.learningprograms.data.db.tables.LongreadPageStatistic
import com.google.gson.JsonObject

class MaterialSendModel(
    val materials: List<JsonObject>,
    val longreadPages: List<LongreadPageStatistic>,
)
