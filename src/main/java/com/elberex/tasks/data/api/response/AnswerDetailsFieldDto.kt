/*
 * Gson model of one answered field in answer details. `type` holds one of the companion's strings,
 * and the nullable members carry whichever payload the server sends, such as text, file data,
 * chosen options, location or time.
 */
package com.elberex.tasks.data.api.response

import com.google.gson.annotations.SerializedName

class AnswerDetailsFieldDto(
    @SerializedName("id") val id: Int,
    @SerializedName("type") val type: String,
    @SerializedName("name") val name: String,
    @SerializedName("value") val value: String?,
    @SerializedName("file_size") val fileSize: Long?,
    @SerializedName("path_token") val pathToken: String?,
    @SerializedName("options") val options: List<TaskFieldOptionsDto>?,
    @SerializedName("option_ids") val optionIds: List<Int>?,
    @SerializedName("is_multiple_choice_allowed") val isMultipleChoiceAllowed: Int?,
    @SerializedName("comment") val comment: String?,
    @SerializedName("reviewer_comments") val reviewerComments: List<ReviewerCommentItem>?,
    @SerializedName("location") val geolocation: GeolocationDto?,
    @SerializedName("time") val time: Long?
) {
    /**
     * Values expected in `type`. Date fields arrive as "datetime", and there are two distinct
     * multiple-choice kinds.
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
