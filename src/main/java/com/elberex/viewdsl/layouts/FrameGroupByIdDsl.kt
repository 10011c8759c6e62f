/*
 * Builds by finding an existing group with layoutId inside the parent, creating nothing new.
 */
package com.elberex.viewdsl.layouts

import android.view.ViewGroup

class FrameGroupByIdDsl(
	private val layoutId: Int
): ViewGroupDsl() {

	override fun build(parent: ViewGroup): ViewGroup {
		return parent.findViewById(layoutId)
	}
}
