/*
 * Builds the deadline labels for the material details screen. Each override returns a
 * SpannableString for one deadline case: the passed and pass-by cases are plain text, while the
 * not-passed and notice cases are colored across their whole length. All four helpers are fetched
 * once from the application's assembly in the init block.
 */
package com.elberex.myteam.screens.material_details

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.ColorProvider
import com.elberex.core.providers.DeadlineDictionary
import com.elberex.core.providers.RemainingTimeProviderImpl
import com.elberex.core.providers.StringProvider
import com.elberex.core.services.time.ElberexTimeHandler

class MaterialsDeadlineDictionary : DeadlineDictionary() {
	private val stringProvider: StringProvider
	private val timeHandler: ElberexTimeHandler
	private val colorProvider: ColorProvider
	private val listRemainingTimeProvider: RemainingTimeProviderImpl
	override fun getPassedDeadline(
		deadlineTime: Long,
		deadlineNoticeTime: Long,
		endTime: Long
	): SpannableString {
		return SpannableString(stringProvider.getPassedDeadline())
	}

	/**
	 * The deadline arrives in milliseconds and is divided by 1000 before formatting, so 86,400,000
	 * becomes 86,400.
	 */
	override fun getPassByDeadline(deadlineTime: Long, deadlineNoticeTime: Long, endTime: Long): SpannableString {
		return SpannableString(
			stringProvider.getPassByDeadline(
				timeHandler.getDayAndMonth(deadlineTime / 1000)
			)
		)
	}

	override fun getNotPassedDeadline(
		deadlineTime: Long,
		deadlineNoticeTime: Long,
		endTime: Long
	): SpannableString {
		val notPassedDeadline = stringProvider.getNotPassedDeadline()
		val deadlineSpan = SpannableString(notPassedDeadline)
		// The span runs from index 0 to the text's length, so the whole label takes the wrong
		// color; the exclusive flags stop the color spreading to text inserted at either edge.
		deadlineSpan.setSpan(ForegroundColorSpan(
				 ContextCompat.getColor(
					 BaseApp.getApplication(), colorProvider.wrongColor
				 )
			), 0, notPassedDeadline.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
		)
		return deadlineSpan
	}

	override fun getPassNoticeByDeadline(
		deadlineTime: Long,
		deadlineNoticeTime: Long,
		endTime: Long
	): SpannableString {
		// The deadline is converted from milliseconds to seconds here too, before the remaining
		// time is computed; the result is then colored with the warning color.
		val time = listRemainingTimeProvider.getTime(deadlineTime / 1000)
		val deadlineSpan = SpannableString(time)
		deadlineSpan.setSpan(ForegroundColorSpan(
				 ContextCompat.getColor(
					 BaseApp.getApplication(), colorProvider.warningColor
				 )
			), 0, time.length,
			Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
		)
		return deadlineSpan
	}

	/**
	 * Assigns all four non-null providers that the overrides read.
	 */
	init {
		val app = BaseApp.getApplication()
		stringProvider = app.assembly.getInstance(StringProvider::class.java)
		timeHandler = app.assembly.getInstance(ElberexTimeHandler::class.java)
		colorProvider = app.assembly.getInstance(ColorProvider::class.java)
		listRemainingTimeProvider = app.assembly.getInstance(RemainingTimeProviderImpl::class.java)
	}
}
