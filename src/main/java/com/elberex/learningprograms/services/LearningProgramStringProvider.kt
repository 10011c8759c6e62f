/*
 * Turns string and plural resources into display text for learning-program screens, mostly through
 * the Context given at construction. Most getters read this module's R. Three read the core
 * module's R through Context.getString instead of the string helper. Count-based texts go through
 * quantityString, where one argument picks the plural form and the rest fill the placeholders.
 * Date and time texts hand the value to ElberexTimeHandler or RemainingTimeProviderImpl.
 */
package com.elberex.learningprograms.services

import android.content.Context

import com.elberex.core.providers.RemainingTimeProviderImpl
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.quantityString
import com.elberex.core.string
import com.elberex.learning_programs.R

class LearningProgramStringProvider(private val context: Context) {

    fun getHtmlDescription() = context.string(R.string.lj_interactive_presentation_text)

    fun getLinkDescription() = context.string(R.string.lj_link_lowcase_text)

    fun getScormDescription() = context.string(R.string.lj_digital_course_short_lowcase_text)

    fun getPassedText() = context.string(R.string.common_passed_text)

    fun getNotPassedText() = context.string(R.string.common_failed_text)

    /**
     * current both picks the plural form and fills the first placeholder, and max fills the
     * second. For example, 3 and 10 select the form for 3 and show both numbers.
     */
    fun getPointsFromPointsWithDividerText(
        current: Int,
        max: Int
    ) = context.quantityString(
        R.plurals.common_point_number_fraction_text,
        current,
        current,
        max
    )

    /**
     * Takes the same arguments as getPointsFromPointsWithDividerText, with current picking the
     * plural form, but reads a different plural resource.
     */
    fun getPointsFromPointsText(current: Int, max: Int) = context.quantityString(
        R.plurals.common_d_from_d_points_text,
        current,
        current,
        max
    )

    /**
     * points is both the count that picks the plural form and the only value shown.
     */
    fun getCanEarnPointsText(points: Int) = context.quantityString(
        R.plurals.lj_can_get_points_text,
        points,
        points
    )

    fun getPdfDescription() = context.string(R.string.common_pdf_text)

    fun getLockedDescription() = context.string(R.string.lj_closed_status_text)

    /**
     * Unlike the points texts, the plural form follows attemptsCount, not attempt. Attempt 1 of 3
     * uses the form for 3 while still showing both numbers.
     */
    fun getAttemptsString(attempt: Int, attemptsCount: Int) = context.quantityString(
        R.plurals.common_attempt_number_fraction_text,
        attemptsCount,
        attempt,
        attemptsCount
    )

    fun getOnCheckingString() = context.string(R.string.common_under_check_status_text)

    fun getTitleDialogTest() = context.string(R.string.learn_final_test_chck_knwge_alert_title)

    /**
     * percent is passed as an Int format argument, so the resource's placeholder must accept an
     * integer.
     */
    fun getPercent(percent: Int) =
        context.string(R.string.learn_final_test_details_popup_title, percent)

    fun getCheckKnowledge() = context.string(R.string.learn_final_test_chck_knwge_alert_text)

    /**
     * percent arrives as a String, so any number formatting happens before this call and the
     * resource must take a string placeholder.
     */
    fun getThreshold(percent: String) =
        context.string(R.string.common_from_d_to_pass_text, percent)

    fun getStartTest() = context.string(R.string.learn_course_start_button)

    fun getStartAgain() = context.string(R.string.learn_fin_test_try_again_button)

    fun getDetails() = context.string(R.string.common_details_final_test_button)

    fun getCommentAnswerHint() = context.string(R.string.common_enter_answer_hint_text)

    fun getOpenQuestionDescription() =
        context.string(R.string.tests_more_points_for_open_question_hint_text)

    fun getCheckingOpenQuestionDescription() =
        context.string(R.string.tests_answers_requires_check_will_let_know_text)

    fun getThankYou() = context.string(R.string.common_thank_you_title_text)

    /**
     * The same points value is used for the plural choice and the placeholder, so 1 and 5 can
     * produce differently worded texts.
     */
    fun getPoints(points: Int) = context.quantityString(
        R.plurals.common_point_number_text,
        points,
        points
    )

    fun getNecessaritySyncOpenQuestion() = context.string(R.string.tests_results_not_sent_connect_internet_error_text)

    fun getNecessaritySyncForManager() = context.string(R.string.common_no_internet_to_update_data_error_long_text)

    fun getExit() = context.string(R.string.common_exit_button)

    /**
     * count both selects the plural form and is the number shown.
     */
    fun getCountMaterials(count: Int) =
        context.quantityString(R.plurals.common_d_materials_text_caps, count, count)

    fun getCertificateTitle() = context.string(R.string.common_certificate_text)

    fun getNotEnoughMarksText() = context.string(R.string.common_review_few_ratings_text)

    fun getAllUsersWillSeeText() = context.string(R.string.common_review_all_users_will_see_review_hint)

    fun getOnlyAdminWillSeeText() =
        context.string(R.string.common_review_only_admin_will_see_review_hint)

    fun getReviewTerribleText() = context.string(R.string.common_review_terrible_text)

    fun getReviewBadText() = context.string(R.string.common_review_bad_text)

    fun getReviewOKText() = context.string(R.string.common_review_ok_text)

    fun getReviewGoodText() = context.string(R.string.common_review_good_text)

    fun getReviewGreatText() = context.string(R.string.common_review_great_text)

    fun getUpdateAppText() =
        context.string(R.string.common_old_api_stub_update_app_title)

    fun getMaterialWillBeAvailableInNewVersionText() =
        context.string(R.string.common_old_api_stub_will_be_available_in_new_version_hint)

    fun getUpdateText() = context.string(R.string.common_old_api_stub_update_button)

    fun getMaterialWillBeAvailableInNextVersionsText() =
        context.string(R.string.common_old_api_stub_will_be_available_in_next_versions_hint)

    fun getConfirmText() = context.string(R.string.common_old_api_stub_understood_button)

    fun getNotAllMaterialAvailableInCurrentVersion() =
        context.string(R.string.common_old_api_stub_not_all_materials_available_in_current_version_hint)

    fun getDownloadAvailableMaterialsText() =
        context.string(R.string.common_old_api_stub_download_only_available_materials_button)

    fun getSomeMaterialsNotAvailableText() =
        context.string(R.string.common_old_api_stub_some_materials_cannot_be_downloaded_title)

    fun getFixInNearTimeText() =
        context.string(R.string.common_old_api_stub_they_will_become_available_in_next_versions_hint)

    fun getMaterialDetailsNotAvailableErrorText() =
        context.string(R.string.common_material_details_not_available_error_text)

    /**
     * Plain string formatting with two values and no plural selection, so the wording stays the
     * same whatever total is.
     */
    fun getPagesFromText(current: Int, total: Int) =
        context.string(R.string.common_d_pages_from_d_text, current, total)

    /**
     * nextPage is inserted as ready text, so the caller builds it beforehand.
     */
    fun getNextPageText(nextPage: String) = context.string(R.string.common_next_colon_s_text, nextPage)

    fun getCompleteText() = context.string(R.string.common_finish_button)

    fun getNextText() = context.string(R.string.common_next_page_button)

    fun getYesText() = context.string(R.string.common_yes_button)

    fun getNoText() = context.string(R.string.common_no_button)

    fun getLaterText() = context.string(R.string.common_later_btn_text)

    fun getToldText() = context.string(R.string.common_tell_us_btn_text)

    fun getNotLikeAppTitleText() =
        context.string(R.string.common_rate_app_dislike_dialogue_text)

    /**
     * Reads the template and the app name separately, then String.format inserts the app name
     * using the default locale.
     */
    fun getRateAppTitleText(): String = String.format(
        context.string(R.string.common_rate_app_dialogue_text),
        context.string(R.string.app_name)
    )

    fun getImageDescription() = context.string(R.string.lj_document_image_type_label_text)

    fun getDocumentDescription() = context.string(R.string.lj_document_document_type_label_text)

    fun getPresentationDescription() = context.string(R.string.lj_document_presentation_type_label_text)

    fun getTableDescription() = context.string(R.string.lj_document_table_type_label_text)

    fun getFileDescription() = context.string(R.string.lj_document_file_type_label_text)

    /**
     * This getter and the next two read the core module's R and declare String explicitly, while
     * the rest use this module's R through the string helper.
     */
    fun getLearningItemsText(): String =
        context.getString(com.elberex.core.R.string.common_lm_default_section_title)

    fun getLearningProgramsText(): String =
        context.getString(com.elberex.core.R.string.common_learning_journeys_text)

    fun getMaterialsText(): String =
        context.getString(com.elberex.core.R.string.common_search_learn_material_section_title)

    fun getOneAnswerText() =
        context.string(R.string.common_test_question_choose_the_only_answer)

    fun getSequenceAnswersText() =
        context.string(R.string.common_test_question_correct_order_hint)

    fun getAccordanceAnswersText() =
        context.string(R.string.common_test_question_match_elements)

    fun getMultipleAnswersText() =
        context.string(R.string.common_text_choose_one_or_more_answer_variants_text)

    fun getOpenQuestionText() =
        context.string(R.string.tests_test_question_open_answer)

    fun getDndDescriptionText() =
        context.string(R.string.learn_inter_drg_and_drop_hint_text)

    fun getQuestionsString() = context.string(R.string.common_questions_hint_text)

    /**
     * count is used as both the plural selector and the displayed number.
     */
    fun getCertificateDescription(count: Int) =
        context.quantityString(R.plurals.web_results_certificate_number_text, count, count)

    /**
     * date is passed straight through; its unit and any time-zone handling depend on the
     * ElberexTimeHandler passed in.
     */
    fun getNextNodeDate(timeHandler: ElberexTimeHandler, date: Int) =
        timeHandler.getRelativeDateWithoutDay(context, date.toLong())

    /**
     * The Int date is widened to Long as in getNextNodeDate, and the returned format depends
     * entirely on the handler passed in.
     */
    fun getNextNodeTime(timeHandler: ElberexTimeHandler, date: Int) =
        timeHandler.getTime(context, date.toLong())

    /**
     * Does not use the Context. It creates a new RemainingTimeProviderImpl on every call and
     * passes it the date widened to Long.
     */
    fun getNextNodeDateRelative(date: Int) =
        RemainingTimeProviderImpl().getTime(date.toLong())

}
