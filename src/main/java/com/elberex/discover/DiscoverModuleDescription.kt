/*
 * Supplies the Discover module's default title from string resources and its icon drawable id.
 */
package com.elberex.discover

import android.content.Context

import com.elberex.core.module.ElberexModuleDescription

class DiscoverModuleDescription(id: Int) : ElberexModuleDescription(id) {
	override fun getDefaultTitle(context: Context): String {
		return context.getString(R.string.discover_screen_title_text)
	}

	override fun getDrawable(): Int = R.drawable.ic_drawer_videochannel
}
