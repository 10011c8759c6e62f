/*
 * Gathers child elements during setup, then builds each one into this group once the group itself
 * is built.
 */
package com.elberex.viewdsl.layouts

import android.view.View
import android.view.ViewGroup
import com.elberex.viewdsl.ElementDsl
import com.elberex.viewdsl.ViewDsl

abstract class ViewGroupDsl(
	id: Int = android.view.View.NO_ID
): ViewDsl() {

	private val childs = mutableListOf<ElementDsl>()

	/**
	 * The child is configured before it is recorded, and children are built in the order they were
	 * added.
	 */
	fun <T: ElementDsl> initView(view: T, init: T.() -> Unit): T {
		view.init()
		childs.add(view)
		return view
	}

	override fun buildWithAttrs(viewGroup: ViewGroup): View {
		val view = super.buildWithAttrs(viewGroup)
		childs.forEach {
			// The built view must be a ViewGroup for this cast to succeed.
			val child = it.buildWithAttrs(view as ViewGroup)
			// A child that already has a parent is not added a second time.
			if (child.parent == null) {
				view.addView(child)
			}
		}
		return view
	}
}
