/*
 * Describes one answer field whose type string is compared against the companion constants. Choice
 * fields list their options by id and answer text.
 */
package com.elberex.myteam.services.dtos.answers

class TaskFieldDto(
    val id: Int,
    val type: String,
    val name: String,
    val comment: String?,
    val reviewerComments: List<ReviewerCommentDto>?,
    val value: String?,
    val fileSize: Long?,
    val isMultipleChoiceAllowed: Int?,
    val optionIds: List<Int>?,
    val options: List<OptionDto>?
) {

    /**
     * One selectable option, identified by id.
     */
    class OptionDto(
        val id: Int,
        val answer: String
    )

    /**
     * Known field types. The string for TYPE_INPUT is field_value, not input.
     */
    companion object {
        const val TYPE_MULTIPLE_CHOICE = "multiple_choice"
        const val TYPE_IMAGE = "image"
        const val TYPE_FILE = "file"
        const val TYPE_INPUT = "field_value"
        const val TYPE_TEXT = "text"
        const val TYPE_NUMBER = "number"
        const val TYPE_DATETIME = "datetime"
        const val TYPE_PHONE = "phone"
        const val TYPE_EMAIL = "email"
    }
}
