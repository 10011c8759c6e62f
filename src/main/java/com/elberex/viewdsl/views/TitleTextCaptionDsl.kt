/*
 * Inflates the caption layout; build sets its text, and applyAttrs applies maxLines when it is
 * positive.
 */
package com.elberex.viewdsl.views

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.viewdsl.R
import com.elberex.viewdsl.layouts.InflatebleViewDsl

class TitleTextCaptionDsl(
	val text: String?,
	var maxLines: Int = -1
) : InflatebleViewDsl(R.layout.dsl_title_caption) {

	override fun applyAttrs(view: View, parent: ViewGroup) {
		super.applyAttrs(view, parent)

		// The default -1 leaves the layout's line count unchanged.
		if (maxLines > 0) {
			(view as TextView).maxLines = maxLines
		}
	}

	override fun build(parent: ViewGroup): View {
		val view = super.build(parent)
		(view as? TextView)?.let {
			it.text = text
		}

		return view
	}
}
