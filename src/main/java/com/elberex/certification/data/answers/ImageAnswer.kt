/*
 * A selectable image option. It is graded by whether its selection state equals its correct flag,
 * so an unselected wrong image counts as correct.
 */
package com.elberex.certification.data.answers

import com.elberex.commonresources.data.api.Image

class ImageAnswer(
    val id: Int,
    image: Image?,
    val isCorrectAnswer: Boolean,
) : ToggleAnswer {
    override var isSelected: Boolean = false
    val imagePreview = ImagePreview(image)
    override val isCorrectVariant = isCorrectAnswer

    override fun isCorrect(): Boolean = isSelected == isCorrectVariant
    override fun isAnswered(): Boolean = isSelected
}
