package com.elberex.certification.widgets.pager

import com.elberex.certification.data.Question

/** Told when an answer of a question page changes; [hasSelection] is true while it is answered. */
interface QuestionListener {
    fun onSelect(item: Question<*>, position: Int, hasSelection: Boolean)
}
