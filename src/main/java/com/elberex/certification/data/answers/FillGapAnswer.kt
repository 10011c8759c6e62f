/*
 * Holds one gap of a fill-in-the-gap question and grades it. A CHOOSE gap is correct when the
 * selected variant is flagged correct; an INPUT gap is correct when the trimmed input equals any
 * variant's trimmed text, using ignoreCase.
 */
package com.elberex.certification.data.answers

class FillGapAnswer(
    val id: Int,
    val type: Type,
    var userInput: String?,
    val ignoreCase: Boolean,
    val variants: List<Variant> = emptyList(),
    val blankId: String? = null,
    var selectedId: Int? = null,
) : Answer {

    override fun isCorrect(): Boolean {
        return type == Type.CHOOSE && variants.firstOrNull { it.id == selectedId }?.isCorrect == true
                || type == Type.INPUT && variants.any {
            it.text.trim().equals(userInput?.trim(), ignoreCase)
        }
    }

    override fun isAnswered(): Boolean {
        // Any selected id counts as answered. Whitespace-only input also counts, even though it
        // may match nothing.
        return selectedId != null || userInput?.isNotEmpty() == true
    }

    enum class Type {
        INPUT, CHOOSE
    }

    class Variant(
        val text: String,
        val id: Int,
        val isCorrect: Boolean,
    )
}
