/*
 * A multiple-choice option. isCorrectAnswer defaults to true, and @JvmOverloads lets Java callers
 * omit it. Like the image option, it is correct when its selection matches that flag.
 */
package com.elberex.certification.data.answers

class McqAnswer @JvmOverloads constructor(
    val id: Int,
    val answer: String?,
    val isCorrectAnswer: Boolean = true,
) : ToggleAnswer {
    override var isSelected: Boolean = false
    override val isCorrectVariant: Boolean = isCorrectAnswer

    override fun isCorrect(): Boolean = isSelected == isCorrectVariant
    override fun isAnswered(): Boolean = isSelected
}
