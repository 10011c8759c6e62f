/*
 * Gson reads this as one event. Every field is nullable, so a key the server omits leaves null,
 * and callers must default it. Only registerEndDate names its JSON key explicitly, reg_end_date.
 * The nested Materials carries the event's PDF file.
 */
package com.elberex.events.data.api

import com.elberex.common_api.data.network.FileDto
import com.google.gson.annotations.SerializedName

/**
 * An event as the server sends it; the Int flags are 0 or 1, userStatus is the code 0..6.
 */
class EventDto(
    val id: Int?,
    val name: String?,
    val type: EventTypeDto?,
    val withoutDate: Int?,
    val confirmVisit: Int?,
    val visitType: Int?,
    @SerializedName("reg_end_date")
    val registerEndDate: Int?,
    val userStatus: Int?,
    val adminComment: String?,
    val deeplink: String?,
    val trainerName: String?,
    val trainerOrganization: String?,
    val description: String?,
    val schedule: String?,
    val isNew: Int?,
    val materials: Materials?,
    val customSettings: Map<String, String>?,
    val isFavorite: Int?,
    val isRating: Int?,
    val points: Int?,
    val maxPoints: Int?,
    val isLimitReached: Int?,
    val nextDate: Int?,
    val dayCount: Int?,
    val nextDayNumber: Int?,
    val hasMultipleSessions: Int?,
    val isRegistrationAvailable: Int?
) {
    /**
     * Holds the event's attached PDF, which is null when the server sends none.
     */
    class Materials(val pdf: FileDto?)
}
