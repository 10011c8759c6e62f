/*
 * Keeps a toggle label in step with an expandable text: expanded shows the roll-up text, collapsed
 * shows the read-full-review text.
 */
package com.elberex.tasks.screens.process

import android.widget.TextView

import com.elberex.commonresources.views.ExpandableTextView
import com.elberex.tasks.R

class TaskProcessScreenUpdateReviewViewClosure2 internal constructor(
    private val commentExpandView: TextView,
    private val screen: TaskProcessScreen
) : ExpandableTextView.OnExpandListener {

    override fun onExpand(textView: TextView?, isExpanded: Boolean) {
        // The textView argument is ignored; only the stored label view changes.
        commentExpandView.text = screen.context.getString(
            if (isExpanded) {
                R.string.common_roll_up_button
            } else {
                R.string.common_review_read_full_button
            }
        )
    }
}
