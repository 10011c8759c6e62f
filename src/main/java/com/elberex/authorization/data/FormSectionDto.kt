/*
 * Form section with a read-only id and name, and a mutable question list that starts empty.
 */
package com.elberex.authorization.data

import java.util.ArrayList

class FormSectionDto {
    var id = 0
        private set
    var name: String? = null
        private set
    val questions: MutableList<FormQuestionDto> = ArrayList()
}
