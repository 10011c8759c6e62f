package com.elberex.finaltest.data.common

import com.elberex.commonresources.data.api.Image
import java.io.Serializable

/**
 * One option of a taken question as the statistic stores it: its text ([question]) or picture,
 * whether it is a right option, whether the user chose it ([userAnswer]), and for a comment
 * question the user's [comment].
 */
class McqOptionItem() : Serializable {
    var id: Int = 0
    var question: String? = null
    var image: Image? = null
    var isCorrect: Boolean = false
    var userAnswer: Boolean = false
    var comment: String? = null

    constructor(
        id: Int,
        answer: String? = null,
        optionImage: Image? = null,
        isCorrect: Boolean = false,
        isChecked: Boolean = false,
        comment: String? = null
    ) : this() {
        this.id = id
        this.question = answer
        this.image = optionImage
        this.isCorrect = isCorrect
        this.userAnswer = isChecked
        this.comment = comment
    }
}
