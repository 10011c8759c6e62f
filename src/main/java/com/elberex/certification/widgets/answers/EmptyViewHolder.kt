package com.elberex.certification.widgets.answers

import android.content.Context
import android.view.View

/** A row for an item no other holder shows: an empty view. */
class EmptyViewHolder<T>(context: Context) : AnswersViewHolder<T>(View(context)) {
    override fun update(item: T) {}
}
