/*
 * Response carrying a form's available answers under the available_answers JSON key, next to the
 * base meta.
 */
package com.elberex.authorization.data

import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean
import com.google.gson.annotations.SerializedName

class FormAvailableAnswersResponse(
    @SerializedName("available_answers")
    val availableAnswers: List<FormAnswerDto>,
    meta: Meta
): SuccessBean(meta)
