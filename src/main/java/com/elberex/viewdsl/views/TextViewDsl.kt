/*
 * Describes a text view inflated from a layout: build sets the text and an optional text
 * appearance, and applyAttrs sets a line limit.
 */
package com.elberex.viewdsl.views

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.widget.TextViewCompat
import com.elberex.viewdsl.R
import com.elberex.viewdsl.layouts.InflatebleViewDsl

open class TextViewDsl(
	var text: String?,
	var maxLines: Int = -1,
	var style: Int = 0,
	@LayoutRes layoutId: Int = R.layout.dsl_text
) : InflatebleViewDsl(layoutId) {
	override fun applyAttrs(view: View, parent: ViewGroup) {
		super.applyAttrs(view, parent)

		// Only positive values apply; the default -1 keeps the layout's own line setting.
		if (maxLines > 0) {
			(view as TextView).maxLines = maxLines
		}
	}

	override fun build(parent: ViewGroup): View {
		val view = super.build(parent)
		(view as? TextView)?.let {
			it.text = text
			// Zero means no style; any other value is applied as a text appearance resource.
			if (style != 0) {
				TextViewCompat.setTextAppearance(it, style)
			}
		}

		return view
	}

}
