/*
 * Holds one input field of a task as received from the network, with its ordering, requirement
 * flags and selectable options, together with the string constants for field types. The type is a
 * free nullable String, so unknown or missing types must be handled by whoever reads it.
 */
package com.elberex.tasks.data.api.response

class TaskFieldDto(
    val id: Int,
    val type: String?,
    val order: Int?,
    val name: String?,
    val hint: String?,
    val isRequired: Int?,
    val isCommentAllowed: Int?,
    val isMultipleChoiceAllowed: Int?,
    val displayAsDropdown: Int?,
    val options: List<TaskFieldOptionsDto>?,
    val isScanAvailable: Int?,
    val isCameraOnly: Int?,
    val isCompileGeolocation: Int?
) {
    companion object {
        const val TypeText = "text"
        const val TypeNumber = "number"
        const val TypeDescription = "description"
        const val TypeStatus = "status"
        const val TypeEmail = "email"
        const val TypePhone = "phone"
        const val TypeFile = "file"
        const val TypeImage = "image"
        /**
         * The date type string is "datetime", not "date", so match on this constant rather than a
         * hand-written literal.
         */
        const val TypeDate = "datetime"
        const val TypeMultipleChoice = "multiple_choice"
        const val TypeDropDownMultipleChoice = "dropdown_multiple_choice"
    }
}
