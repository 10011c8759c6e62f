/*
 * Supplies localized UI text and web addresses from Android resources through the string and
 * quantityString helpers. For plural resources the count both selects the plural form and fills
 * the format placeholder. Web links join the resource scheme to either a branding domain or the
 * resource host. The SCORM player address comes from the server configuration when it has one.
 * ConfigurationManager and ElberexTimeHandler are fetched from the app assembly during
 * construction.
 */
package com.elberex.core.providers

import android.content.Context
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.quantityString
import com.elberex.core.string
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.time.ElberexTimeHandler

class StringProvider(private val context: Context) {

	companion object {
		const val ScormOnlineUrl = "content/scorm_player/android"
	}

	/**
	 * Both dependencies are resolved in the initializer, so the assembly must be able to provide
	 * them before a StringProvider is constructed.
	 */
	private val configurationManager =
		BaseApp.getApplication().getAssembly().getInstance(ConfigurationManager::class.java)

	private val timeHandler =
		BaseApp.getApplication().getAssembly().getInstance(ElberexTimeHandler::class.java)

	fun getResultsWidgetTitle(sumScores: Int): String =
		quantityString(context, R.plurals.achievements_scores, sumScores, sumScores)

	/**
	 * Текст даты получения сертификата
	 */
	fun getTextCertificateReceivedDate(): String =
		string(context, R.string.common_certificate_received_date_text)

	/**
	 * Текст кнопки "Начать"
	 */
	fun getStartText(): String = string(context, R.string.learn_course_start_button)

	/**
	 * Текст кнопки "Пройти заново"
	 */
	fun getAgainText(): String = string(context, R.string.learn_course_pass_again_button)

	/**
	 * Текст кнопки "Подробнее"
	 */
	fun getDetailsText(): String = string(context, R.string.common_details_final_test_button)

	//common components
	fun getTitleLoginText(): String = string(context, R.string.auth_screen_authorization_hint_text)

	//baloon
	fun getMinimalPassText(percent: Int?): String =
		string(context, R.string.common_from_d_to_pass_text, percent.toString())
			.plus(getLineBreak())

	/**
	 * attempts selects the plural form and also fills its number placeholder, so 1 and 5 can read
	 * differently.
	 */
	fun getAttemptsCountText(attempts: Int) =
		quantityString(context, R.plurals.common_d_attempts_left_text, attempts, attempts)

	fun getExitText(): String = string(context, R.string.common_exit_button)
	fun getPointNumberText(points: Int): String =
		quantityString(context, R.plurals.common_point_number_text, points, points)

	/**
	 * The percent only fills a format placeholder here. No plural form is chosen.
	 */
	fun getPercentText(percent: Int) =
		string(context, R.string.learn_final_test_details_popup_title, percent)

	// result screen
	fun getTestTitleText(): String = string(context, R.string.learn_final_test_chck_knwge_alert_title)
	fun getCheckYourKnowledge(): String = string(context, R.string.learn_final_test_chck_knwge_alert_text)

	fun getWebLink(): String {
		val branding = configurationManager.getConfiguration().branding
		return String.format(
			"%s://%s",
			string(context, R.string.config_web_scheme),
			branding?.domain ?: string(context, R.string.config_web_host_name)
		)
	}

	/**
	 * A configured SCORM URL takes priority. Otherwise the player page is built under
	 * getContentWebLink, which ignores branding.
	 */
	fun getScormWebLink() =
		configurationManager.getConfiguration().getScormUrl()
			?: "${getContentWebLink()}/content/scorm_player/android/player.htm"

	/**
	 * Unlike getWebLink, this always uses the resource host name, even when a branding domain is
	 * configured.
	 */
	fun getContentWebLink(): String {
		return String.format(
			"%s://%s",
			string(context, R.string.config_web_scheme),
			string(context, R.string.config_web_host_name)
		)
	}

	fun getLastDateText() = string(context, R.string.common_last_contacted_text)

	//auth
	fun getEnter() = string(context, R.string.auth_screen_authorization_hint_text)
	fun getEnterWithHelp() = string(context, R.string.auth_enter_using_colon_text)
	fun getNoAttemptsText() = string(context, R.string.common_no_attempts_left_text)

	//base
	fun getLineBreak() = "\n\n"
	fun getDateAndHourString(startDate: Long) =
		timeHandler.getDateWithTimeFirst(context, startDate)

	fun getTestTitle() = context.getString(R.string.tests_test_tab)
	fun getInterviewTitle() = context.getString(R.string.tests_interview_tab)

	/**
	 * Order matters: index 0 is bytes, rising to gigabytes at index 3, one step per unit.
	 */
	fun getSizeUnitList(): List<String> {
		return listOf(
			string(context, R.string.common_b_unit),
			string(context, R.string.common_kb_unit),
			string(context, R.string.common_mb_unit),
			string(context, R.string.common_gb_unit)
		)
	}

	fun getNotPassedDeadline() =
		string(context, R.string.common_not_passed_in_the_deadline_text)

	/**
	 * The resource text serves as the String.format pattern, and the date is substituted into it.
	 */
	fun getUntil(date: String) = String.format(string(context, R.string.common_until_s_text), date)

	fun getNotPassedDeadlineLowerCase() =
		string(context, R.string.common_not_passed_in_the_deadline_lowercase_text)

	fun getPassedDeadline() =
		string(context, R.string.common_passed_in_the_deadline_text)

	fun getPassedDeadlineLowerCase() =
		string(context, R.string.common_passed_in_the_deadline_lowercase_text)

	fun getPassByDeadline(date: String) =
		string(context, R.string.common_pass_by_date_text, date)

	/**
	 * toInt narrows the Long only to pick the plural form. The full Long is still passed as the
	 * format argument.
	 */
	fun getCountDays(count: Long) =
		quantityString(context, R.plurals.common_d_days_text, count.toInt(), count)

	fun getCountHours(count: Long) =
		quantityString(context, R.plurals.common_d_hours_text, count.toInt(), count)

	/**
	 * Minutes use the plural resource common_seconds_number_text_who, the same one getMinutes uses
	 * with an Int count.
	 */
	fun getCountMinutes(count: Long) =
		quantityString(
			context,
			R.plurals.common_seconds_number_text_who,
			count.toInt(),
			count
		)

	fun getCountSeconds(count: Long): String =
		quantityString(context, R.plurals.common_seconds_number_text, count.toInt(), count)

	fun getMinutes(time: Int): String =
		quantityString(context, R.plurals.common_seconds_number_text_who, time, time)

	/**
	 * Progress and full size arrive as already formatted strings and fill the placeholders in
	 * order.
	 */
	fun getDownloading(progress: String, fullSize: String): String =
		string(context, R.string.common_download_progress_text, progress, fullSize)

	fun getDownloadingWithQuality(progress: String, fullSize: String, quality: String): String =
		string(
			context,
			R.string.common_download_progress_sd_hd_text,
			progress,
			fullSize,
			quality
		)

	/**
	 * Prepends the number and a space to the plural text, so 3 gives "3 " followed by the form
	 * chosen for 3.
	 */
	fun getSMaterials(count: Int): String =
		count.toString() + " " + quantityString(
			context,
			R.plurals.common_materials_plural_text,
			count,
			count
		)

	fun getRequired() = string(context, R.string.common_is_compulsory_text)

	/**
	 * Only current selects the plural form. Both current and max are passed as format arguments,
	 * in that order.
	 */
	fun getPointsFromPointsText(current: Int, max: Int): String =
		quantityString(
			context,
			R.plurals.common_point_number_fraction_text,
			current,
			current,
			max
		)

	fun getRegistrationButtonName() = string(context, R.string.auth_registration_button)

	fun getRegistrationButtonDescription() =
		string(context, R.string.auth_register_hint_text)
}
