/*
 * A single form question. id, type, name, hint and order are read-only from outside, while value
 * and answers stay writable so they can be set after the question is created.
 */
package com.elberex.authorization.data

class FormQuestionDto {
    var id = 0
        private set
    var type: String? = null
        private set
    var name: String? = null
        private set
    var hint: String? = null
        private set
    var order = 0
        private set
    var value: String? = null
    var answers: List<String>? = null

    companion object {
        /**
         * Known values of type: a text input field or a drop-down list.
         */
        const val TYPE_EDIT_TEXT = "textfield"
        const val TYPE_DROP_DOWN = "dropdown"
    }
}
