/*
 * Answered only when every item is. Items that are not Answer count as answered, and so does an
 * empty list.
 */
package com.elberex.certification.data

import com.elberex.certification.data.answers.Answer
import com.elberex.certification.data.answers.Item

class DndQuestion(
    id: Int,
    title: String?,
    description: String?,
    answers: List<Item>,
) : Question<Item>(id, title, description, answers) {
    override fun isAnswered(): Boolean {
        return items.all { (it as? Answer)?.isAnswered() != false }
    }
}
