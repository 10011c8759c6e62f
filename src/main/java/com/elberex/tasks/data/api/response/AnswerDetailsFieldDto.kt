package com.elberex.tasks.data.api.response

import com.squareup.moshi.Json

/**
 * One answered field; which optional members are filled depends on type.
 */
class AnswerDetailsFieldDto(
    @Json(name = "id") val id: Int,
    @Json(name = "type") val type: String,
    @Json(name = "name") val name: String,
    @Json(name = "value") val value: String?,
    @Json(name = "file_size") val fileSize: Long?,
    @Json(name = "path_token") val pathToken: String?,
    @Json(name = "options") val options: List<TaskFieldOptionsDto>?,
    @Json(name = "option_ids") val optionIds: List<Int>?,
    @Json(name = "is_multiple_choice_allowed") val isMultipleChoiceAllowed: Int?,
    @Json(name = "comment") val comment: String?,
    @Json(name = "reviewer_comments") val reviewerComments: List<ReviewerCommentItem>?,
    @Json(name = "location") val geolocation: GeolocationDto?,
    @Json(name = "time") val time: Long?
) {
    /**
     * Values of type; a type not listed here matches none of them.
     */
    companion object {
        const val TypeText = "text"

        const val TypeNumber = "number"

        const val TypePhone = "phone"

        const val TypeEmail = "email"

        const val TypeImage = "image"

        const val TypeFile = "file"

        const val TypeDate = "datetime"

        const val TypeDropDownMultipleChoice = "dropdown_multiple_choice"

        const val TypeMultipleChoice = "multiple_choice"
    }
}
