/*
 * Supplies Discover texts: resource labels and durations formatted by a lazily fetched time
 * handler.
 */
package com.elberex.discover

import android.content.Context

import com.elberex.core.app.BaseApp
import com.elberex.core.services.time.ElberexTimeHandler

class DiscoverStringProvider(private val context: Context) {

	private val timeHandler by lazy { BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java) }

	fun getDurationString(seconds: Int): String {
		// Seconds become milliseconds, so 90 becomes 90000L. The Long literal keeps large values
		// from overflowing Int.
		return timeHandler.getDuration(seconds * 1000L)
	}

	fun getCategoryAllString(): String {
		return context.getString(R.string.common_all_text)
	}

	fun getTagsString(): String {
		return context.getString(R.string.common_tags_text)
	}


}
