/*
 * Matching answer that is correct when userAnswerId equals correctValueId, so two nulls also
 * match; isAnswered reads only isSelected.
 */
package com.elberex.certification.data.answers

import com.elberex.common_api.data.model.ImageModel

class AccordanceAnswer(
    val id: Int,
    val correctValueId: Int?,
    val question: String?,
    val image: ImageModel?
) : Answer {

    var userAnswerId: Int? = null

    var isSelected: Boolean = false

    override fun isCorrect() = (userAnswerId == correctValueId)

    override fun isAnswered() = isSelected

}
