/*
 * A list item row that keeps all of the parent's binding and adds a date text view. The date is
 * shown only when a date is given.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.elberex.core.R

class MaterialDateListItemComponentView : MaterialListItemComponentView {
    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
    }

    override fun getViewLayoutId(): Int {
        return R.layout.material_list_item_with_date
    }

    /**
     * This is looked up on first access, so it must not be touched before the layout holding
     * R.id.date has been inflated.
     */
    private val dateTextView: TextView by lazy { findViewById<TextView>(R.id.date) }

    /**
     * Any non-null value makes the view visible. A null date clears the text and uses GONE, so the
     * view also gives up its space in the row.
     */
    fun setDate(date: String?) {
        dateTextView.text = date
        if (date != null) {
            dateTextView.visibility = VISIBLE
        } else {
            dateTextView.visibility = GONE
        }
    }
}
