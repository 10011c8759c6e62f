/*
 * Inflates the high title layout and sets the text only when the inflated root is a TextView.
 */
package com.elberex.viewdsl.views

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.viewdsl.R
import com.elberex.viewdsl.layouts.InflatebleViewDsl

class TitleTextHighViewDsl(
	val text: String?,
) : InflatebleViewDsl(R.layout.dsl_title_high) {

	/**
	 * A null text leaves the TextView showing an empty string.
	 */
	override fun build(parent: ViewGroup): View {
		val view = super.build(parent)
		(view as? TextView)?.let {
			it.text = text
		}

		return view
	}
}
