/*
 * Describes a text view inflated from the description layout; its text is set during build and its
 * line limit afterwards in applyAttrs.
 */
package com.elberex.viewdsl

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.viewdsl.layouts.InflatebleViewDsl

class StatusTextViewDsl(
    var text: String?,
    val maxLines: Int
) : InflatebleViewDsl(R.layout.dsl_description) {

    override fun applyAttrs(view: View, parent: ViewGroup) {
        super.applyAttrs(view, parent)
        // Zero or negative maxLines keeps the layout's limit, while a positive value requires the
        // view to be a StatusTextView.
        if (maxLines > 0) {
            (view as StatusTextView).maxLines = maxLines
        }
    }

    override fun build(parent: ViewGroup): View {
        val view = super.build(parent)
        (view as? TextView)?.text = text
        return view
    }
}
