/*
 * Builds a view by inflating layoutRes against the parent through the shared inflate extension;
 * the text views below extend it.
 */
package com.elberex.viewdsl.layouts

import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.elberex.commonresources.inflate
import com.elberex.viewdsl.ViewDsl

open class InflatebleViewDsl(
	@LayoutRes private val layoutRes: Int
): ViewDsl() {

	override fun build(parent: ViewGroup) = parent.inflate(layoutRes)
}
