/*
 * Holds a question's items, of which only those that implement Answer affect the checks, plus a
 * show-answers flag that stays false until setShowAnswers changes it.
 */
package com.elberex.certification.data

import com.elberex.certification.data.answers.Answer
import com.elberex.certification.data.answers.Item

open class Question<A : Item>(
    val id: Int,
    val title: String?,
    val description: String?,
    val items: List<A>,
    val recommendation: String?,
    val score: Int? = null
) {

    private var showAnswers = false

    val isShowAnswers: Boolean
        get() = showAnswers

    /**
     * The shorter constructors fill description with "", recommendation with "" and score with
     * null.
     */
    constructor(id: Int, title: String?, items: List<A>) : this(id, title, "", items)

    constructor(id: Int, title: String?, description: String?, items: List<A>) : this(id, title, description, items, "", null)

    open fun isCorrect(): Boolean {
        // Non-Answer items are skipped, so a question with no Answer items counts as correct.
        return items.all { item -> item !is Answer || item.isCorrect() }
    }

    open fun isAnswered(): Boolean {
        // One answered item is enough here, unlike isCorrect, which needs every Answer to pass.
        return items.any { item -> item is Answer && item.isAnswered() }
    }

    fun setShowAnswers(
        showAnswers: Boolean
    ) {

        this.showAnswers = showAnswers

    }
}
