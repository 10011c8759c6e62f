/*
 * Records analytics for the learning-programs screens. Most methods send one fixed action name
 * through a lazily fetched AnalyticManager; others attach Attribute pairs built from ids, names
 * and an AnalyticData map, and a few time loads through TimeLogger or PerformanceManager. Each
 * content-start method calls sendContentAction for a shared "started_learning_content" action. It
 * then adds a per-type trajectory action when its AnalyticData holds a TRACK_ID key. Performance
 * methods come in start/stop pairs that build the same Metric from a class name and a fixed metric
 * name, so each stop must get the className its start got.
 */
package com.elberex.learningprograms.services

import android.util.Log
import com.elberex.core.services.CodeException
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.analytics.Attribute
import com.elberex.core.services.analytics.Metric
import com.elberex.core.services.analytics.PerformanceManager
import com.elberex.core.services.repository.Source
import com.elberex.core.utils.TimeLogger
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService.AnalyticData
import java.io.Serializable
import javax.inject.Singleton

@Singleton
class LearningProgramsAnalyitcService {

    /**
     * Resolved on first read by the closure object, which asks the application assembly. Kotlin's
     * lazy defaults to synchronized mode, so concurrent first calls still run that lookup once.
     * Every send method in the class goes through this tracker, so nothing is fetched until the
     * first event.
     */
    private val tracker: AnalyticManager by lazy(LearningProgramsAnalyitcServiceSpecialInlinedLazyInjectClosure)
    /**
     * Read only by the two LOGGER methods, both under the TIME_LEARNING_PROGRAMS key.
     */
    private val timeLogger: TimeLogger by lazy(LearningProgramsAnalyitcServiceSpecialInlinedLazyInjectClosure2)
    /**
     * Read by the screen-load and track-loading start/stop methods, each of which builds a Metric
     * from a class name supplied by the caller.
     */
    private val performanceManager: PerformanceManager by lazy(LearningProgramsAnalyitcServiceSpecialInlinedLazyInjectClosure3)

    /**
     * Constants used by the methods below and by callers. They are content-type values sent as
     * content_type and spliced into trajectory action names, attribute keys, question-type
     * suffixes, and the keys looked up in AnalyticData.
     */
    companion object ContentType {
        const val VIDEO = "lj_video"
        const val VIDEO_INTERACTION = "lj_video_interaction"
        const val TEST = "lj_test"
        const val SCORM = "lj_scorm"
        const val PDF = "lj_pdf"
        const val DOCUMENT = "lj_document"
        const val LONGREAD = "lj_longread"
        const val LINK = "lj_link"
        const val HTML = "lj_html"
        const val TYPE = "lj_type"
        const val COUNT = "lj_count"
        const val SOURCE = "lj_source"

        // Suffixes meant for sendQuestionShowedAction; for example QUESTION_TYPE_SEQUENCE gives
        // the action lj_test_qtype_seq_used.
        const val QUESTION_TYPE_IMAGE = "pic"
        const val QUESTION_TYPE_ACCORDANCE = "match"
        const val QUESTION_TYPE_FILL_INPUT = "fill_blanks"
        const val QUESTION_TYPE_OPEN = "open"
        const val QUESTION_TYPE_SELECT_FROM_LIST = "list_select"
        const val QUESTION_TYPE_MCQ = "mcq"
        const val QUESTION_TYPE_SEQUENCE = "seq"

        // Prefix for sendErrorGetDataCompoundRepository, which appends an underscore and the
        // caller's source tag.
        const val ERROR_GET_DATA_COMPOUND_REPOSITORY = "lj_sync_err"
        const val ERROR_LOADING_PROGRAMS = "lj_send_error_loading_programs"
        const val ERROR_STRING = "error_string"
        // TRACK_ID through PROGRAM_NAME are AnalyticData keys read by sendContentAction. Whether
        // TRACK_ID is present as a key, whatever its value, decides if a start method also sends
        // its trajectory action.
        const val TRACK_ID = "track_id"
        const val TRACK_NAME = "track_name"
        const val PROGRAM_ID = "program_id"
        const val PROGRAM_NAME = "program_name"
        const val UNSUPPORTED = "lj_unsupported"
        // Event key shared by startCategoriesLoadEvent and checkpointMaterialsLoadEvent, so both
        // address the same timer entry.
        const val TIME_LEARNING_PROGRAMS = "lj"
    }

/////////////////////////////////////////CLICK ACTION//////////////////////////////////////////////

    fun sendModuleOpenEvent() {
        // Each method in this block sends one fixed action with no attributes; the action string
        // is the only data sent, so editing it changes what gets recorded.
        tracker.sendAction("lj_menu_btn")
    }

    fun sendSearchClickEvent() {
        tracker.sendAction("lj_search_btn")
    }

    fun sendTagClickEvent() {
        tracker.sendAction("lj_tag_btn")
    }

    fun sendTagCancelEvent() {
        tracker.sendAction("lj_tag_cancel_btn")
    }

    fun sendTagMoreClickEvent() {
        tracker.sendAction("lj_tag_more_btn")
    }

    fun sendSearchTagClickEvent() {
        tracker.sendAction("lj_search_tag_btn")
    }

    fun sendViewMoreClickEvent() {
        tracker.sendAction("lj_view_more_btn")
    }

    fun sendProgramOpenEvent() {
        tracker.sendAction("lj_program_open_btn")
    }

    fun sendProgramDownloadImmediatelyEvent() {
        tracker.sendAction("downloads_download_first_btn")
    }

    fun sendProgramDownloadEvent() {
        tracker.sendAction("lj_download_btn")
    }

    fun sendProgramDeleteEvent() {
        tracker.sendAction("lj_delete_btn")
    }

    fun sendProgramDescriptionClickEvent() {
        tracker.sendAction("lj_description_btn")
    }

    fun sendAlertOpenUnavailableMaterialEvent() {
        tracker.sendAction("lj_material_open_unavailable_alert")
    }

    fun sendVideoOpenEvent() {
        tracker.sendAction("lj_video_open_btn")
    }

    fun sendVideoPlayClickEvent() {
        tracker.sendAction("lj_video_play_btn")
    }

    fun sendVideoQualityClickEvent() {
        tracker.sendAction("lj_video_quality_btn")
    }

    fun sendPdfOpenEvent() {
        tracker.sendAction("lj_pdf_open_btn")
    }

    fun sendDocumentOpenEvent() {
        tracker.sendAction("lj_document_open_btn")
    }

    fun sendLinkOpenEvent() {
        tracker.sendAction("lj_link_open_btn")
    }

    fun sendHtmlOpenEvent() {
        tracker.sendAction("lj_html_open_btn")
    }

    fun sendScormOpenEvent() {
        tracker.sendAction("lj_scorm_open_btn")
    }

    fun sendTestOpenEvent() {
        tracker.sendAction("lj_test_open_btn")
    }

    fun sendTestIsCheckedAlertEvent() {
        tracker.sendAction("lj_test_is_checked_alert")
    }

    fun sendTestDetailsClickEvent() {
        tracker.sendAction("lj_test_details_btn")
    }

    fun sendTestCloseEvent() {
        tracker.sendAction("lj_test_close_btn")
    }

    fun sendTestHardModeInterruptionEvent() {
        tracker.sendAction("lj_test_hard_mode_interruption")
    }

    fun sendLongreadOpenEvent() {
        tracker.sendAction("lj_longread_open_btn")
    }

    fun sendLongreadChangePageEvent() {
        tracker.sendAction("lj_longread_change_page_btn")
    }

    fun sendLongreadFinishedEvent() {
        tracker.sendAction("lj_longread_complete_btn")
    }

    fun sendLongreadCloseEvent() {
        tracker.sendAction("lj_longread_close_btn")
    }

    fun sendAssessmentsAndReviewsOpenEvent() {
        tracker.sendAction("lj_view_rating_btn")
    }

    fun sendFiltersChangeEvent() {
        tracker.sendAction("lj_filters_btn")
    }

    fun sendSortChangeEvent() {
        tracker.sendAction("lj_sort_btn")
    }

    fun sendNewRatingNoCommentEvent() {
        tracker.sendAction("lj_send_rating_no_comment_btn")
    }

    fun sendNewRatingWithCommentEvent() {
        tracker.sendAction("lj_send_rating_with_comment_btn")
    }

    fun sendChangeRatingEvent() {
        tracker.sendAction("lj_change_rating_btn")
    }

    fun sendUnsupportedMaterialTapEvent() {
        tracker.sendAction("lj_unsupported_open_btn")
    }

    fun sendLearningProgramAddToFavoriteAction() {
        tracker.sendAction("lj_add_to_favorite_btn")
    }

    fun sendLikeAppYesBtnAction() {
        tracker.sendAction("common_rate_app_like_btn")
    }

    fun sendLikeAppNoBtnAction() {
        tracker.sendAction("common_rate_app_dislike_btn")
    }

    fun sendNotLikeAppToldBtnAction() {
        tracker.sendAction("common_rate_app_dislike_tell_us_btn")
    }

    fun sendNotLikeAppLaterBtnAction() {
        tracker.sendAction("common_rate_app_dislike_later_btn")
    }

    fun sendGetScormWebLinkBtnInDialogAction() {
        tracker.sendAction("lj_scorm_window_link_btn")
    }

    /**
     * Builds the action name from whatever string it receives. An unlisted type therefore yields a
     * new action name rather than an error.
     */
    fun sendQuestionShowedAction(type: String) {
        tracker.sendAction("lj_test_qtype_${type}_used")
    }

    /**
     * Overload of the no-argument dialog action above: same action name, plus content and parent
     * attributes formatted as "[id] name". A null id or name prints as "null", so (7, null, 3,
     * "Course") gives "[7] null" and "[3] Course".
     */
    fun sendGetScormWebLinkBtnInDialogAction(
        contentId: Int?,
        contentName: String?,
        parentId: Int?,
        parentName: String?
    ) {
        val contentString = String.format("[%d] %s", contentId, contentName)
        val parentIdString = String.format("[%d] %s", parentId, parentName)

        tracker.sendAction(
            "lj_scorm_window_link_btn",
            Attribute("content_name", contentString),
            Attribute("parent_object_name", parentIdString)
        )
    }




    /**
     * No-argument form of the string-link action; the overload further down sends the same name
     * with content and parent attributes.
     */
    fun sendGetScormWebLinkBtnAction() {
        tracker.sendAction("lj_scorm_string_link_btn")
    }


    //////////////////////////////////////////BUGS//////////////////////////////////////////////////

    fun sendLPEmptyQuestionsOrAnswersEvent() {
        tracker.sendAction("android_lp_test_no_questions")
    }

    fun sendLPLoadNoQuestionsEvent() {
        tracker.sendAction("android_lp_test_load_no_questions")
    }

    fun sendLPLoadNoSectionsEvent() {
        tracker.sendAction("android_lp_test_load_no_sections")
    }

    /**
     * Sends the count as a decimal string under COUNT, with source under SOURCE and type under
     * TYPE. sendLPSectionRealCount uses the same three keys under a different action name, so both
     * carry one attribute layout.
     */
    fun sendLPSectionUpdateCount(source: String, type: String, count: Int) {
        tracker.sendAction(
            "android_lp_section_updated_at_request_count",
            Attribute(SOURCE, source),
            Attribute(TYPE, type),
            Attribute(COUNT, count.toString())
        )
    }

    fun sendLPSectionRealCount(source: String, type: String, count: Int) {
        tracker.sendAction(
            "android_lp_section_real_count",
            Attribute(SOURCE, source),
            Attribute(TYPE, type),
            Attribute(COUNT, count.toString())
        )
    }

    /**
     * Formats its arguments exactly like the dialog overload, but reports them under the
     * string-link action name.
     */
    fun sendGetScormWebLinkBtnAction(
        contentId: Int?,
        contentName: String?,
        parentId: Int?,
        parentName: String?
    ) {
        val contentString = String.format("[%d] %s", contentId, contentName)
        val parentIdString = String.format("[%d] %s", parentId, parentName)

        tracker.sendAction(
            "lj_scorm_string_link_btn",
            Attribute("content_name", contentString),
            Attribute("parent_object_name", parentIdString)
        )
    }

    /////////////////////////////////////////LOGGER/////////////////////////////////////////////////

    fun startCategoriesLoadEvent() {
        // Opens the timing that checkpointMaterialsLoadEvent later reads under the same key.
        timeLogger.startEvent(TIME_LEARNING_PROGRAMS)
    }

    /**
     * Writes to the Android log only and sends nothing to analytics. The value returned by
     * checkPointEvent for TIME_LEARNING_PROGRAMS is printed as milliseconds, labelled with the
     * caller's source string.
     */
    fun checkpointMaterialsLoadEvent(source: String) {
        Log.d(
            "TIME LOGGER",
            "Load materials from $source: ${timeLogger.checkPointEvent(TIME_LEARNING_PROGRAMS)} ms"
        )
    }

    /////////////////////////////////////////START CONTENT ACTION///////////////////////////////////

    fun sendVideoStartLearnEvent(
        contentId: Int?,
        contentName: String?,
        analyticData: AnalyticData?
    ) {
        // Pattern shared by every start method. The shared action goes first. Then, only if
        // analyticData is non-null and contains TRACK_ID, a second action is named from the type,
        // here lm_trajectory_lj_video_open_btn.
        sendContentAction(contentId, contentName, VIDEO, analyticData)
        analyticData?.let {
            if (it.contains(TRACK_ID)) {
                tracker.sendAction("lm_trajectory_${VIDEO}_open_btn")
            }
        }
    }

    fun sendVideoStartLearnInteractionEvent(
        contentId: Int?,
        contentName: String?,
        analyticData: AnalyticData?
    ) {
        // Same two-step pattern; with a track id present the second action is
        // lm_trajectory_lj_video_interaction_open_btn.
        sendContentAction(contentId, contentName, VIDEO_INTERACTION, analyticData)
        analyticData?.let {
            if (it.contains(TRACK_ID)) {
                tracker.sendAction("lm_trajectory_${VIDEO_INTERACTION}_open_btn")
            }
        }
    }

    fun sendDocumentStartEvent(
        contentId: Int?,
        contentName: String,
        analyticData: AnalyticData?
    ) {
        // contentName is non-null in this signature, unlike most start methods, but
        // sendContentAction accepts either.
        sendContentAction(contentId, contentName, DOCUMENT, analyticData)
        analyticData?.let {
            if (it.contains(TRACK_ID)) {
                // This sends the DOCUMENT trajectory action. Dashboards that
                // count trajectory opens per type see document opens under the DOCUMENT key.
                tracker.sendAction("lm_trajectory_${DOCUMENT}_open_btn")
            }
        }
    }

    fun sendPdfStartEvent(
        contentId: Int?,
        contentName: String,
        analyticData: AnalyticData?
    ) {
        // With a track id present this also sends lm_trajectory_lj_pdf_open_btn.
        sendContentAction(contentId, contentName, PDF, analyticData)
        analyticData?.let {
            if (it.contains(TRACK_ID)) {
                tracker.sendAction("lm_trajectory_${PDF}_open_btn")
            }
        }
    }

    fun sendLinkStartEvent(
        contentId: Int?,
        contentName: String?,
        analyticData: AnalyticData?
    ) {
        sendContentAction(contentId, contentName, LINK, analyticData)
        analyticData?.let {
            if (it.contains(TRACK_ID)) {
                tracker.sendAction("lm_trajectory_${LINK}_open_btn")
            }
        }
    }

    fun sendScormStartEvent(
        contentId: Int?,
        contentName: String?,
        analyticData: AnalyticData?
    ) {
        // With a track id present this also sends lm_trajectory_lj_scorm_open_btn.
        sendContentAction(contentId, contentName, SCORM, analyticData)
        analyticData?.let {
            if (it.contains(TRACK_ID)) {
                tracker.sendAction("lm_trajectory_${SCORM}_open_btn")
            }
        }
    }

    fun sendHtmlStartEvent(
        contentId: Int?,
        contentName: String?,
        analyticData: AnalyticData?
    ) {
        sendContentAction(contentId, contentName, HTML, analyticData)
        analyticData?.let {
            if (it.contains(TRACK_ID)) {
                tracker.sendAction("lm_trajectory_${HTML}_open_btn")
            }
        }
    }

    fun sendTestStartEvent(
        contentId: Int?,
        contentName: String?,
        analyticData: AnalyticData?
    ) {
        // With a track id present this also sends lm_trajectory_lj_test_open_btn.
        sendContentAction(contentId, contentName, TEST, analyticData)
        analyticData?.let {
            if (it.contains(TRACK_ID)) {
                tracker.sendAction("lm_trajectory_${TEST}_open_btn")
            }
        }
    }

    fun sendLongreadStartEvent(
        contentId: Int?,
        contentName: String?,
        analyticData: AnalyticData?
    ) {
        sendContentAction(contentId, contentName, LONGREAD, analyticData)
        analyticData?.let {
            if (it.contains(TRACK_ID)) {
                tracker.sendAction("lm_trajectory_${LONGREAD}_open_btn")
            }
        }
    }


    fun sendUnsupportedMaterialClickEvent(
        contentId: Int?,
        contentName: String,
        analyticData: AnalyticData?
    ) {
        // Unsupported materials use the same shared action, with content_type set to
        // lj_unsupported.
        sendContentAction(contentId, contentName, UNSUPPORTED, analyticData)
        analyticData?.let {
            if (it.contains(TRACK_ID)) {
                tracker.sendAction("lm_trajectory_${UNSUPPORTED}_open_btn")
            }
        }
    }

    /**
     * Builds one started_learning_content action with four attributes. Program and track become
     * "[id] name" when their id key exists, and "" otherwise. Example: contentId 12, name "Intro"
     * and data {PROGRAM_ID: 5, PROGRAM_NAME: "Basics"} give content_name "[12] Intro",
     * parent_object_name "[5] Basics" and trajectory_name "".
     */
    private fun sendContentAction(
        contentId: Int?,
        contentName: String?,
        type: String,
        analyticData: AnalyticData?
    ) {
        // Java's formatter prints a null argument to %d as "null", so a missing id gives "[null]
        // name" rather than throwing.
        val contentString = String.format("[%d] %s", contentId, contentName)

        // The let block runs only when PROGRAM_ID is present, so analyticData is non-null inside
        // it. A missing PROGRAM_NAME still prints "null", as in "[5] null".
        val programId = analyticData?.get(PROGRAM_ID)
            ?.let { String.format("[%s] %s", it, analyticData[PROGRAM_NAME]) } ?: ""

        // Same rule for the track: "[id] name" when TRACK_ID is present, "" when it is absent or
        // analyticData is null.
        val trackId = analyticData?.get(TRACK_ID)
            ?.let { String.format("[%s] %s", it, analyticData[TRACK_NAME]) } ?: ""

        tracker.sendAction(
            "started_learning_content",
            Attribute("content_name", contentString),
            Attribute("parent_object_name", programId),
            Attribute("content_type", type),
            Attribute("trajectory_name", trackId)
        )
    }

    /////////////////////////OTHER///////////////////////////////////////

    fun sendErrorGetDataCompoundRepository(from: String, error: Throwable) {
        // A CodeException reports its code and message; any other throwable reports its simple
        // class name and message. A null message becomes the string "null" through Kotlin's
        // nullable toString.
        val attributes =
            if (error is CodeException) {
                listOf("code" to error.code.toString(), "message" to error.message.toString())
            } else {
                listOf(
                    "type" to error::class.java.simpleName,
                    "message" to error.message.toString()
                )
            }
        // The action name carries the source tag, so from = "programs" gives lj_sync_err_programs.
        // The pairs are turned into Attributes and spread as the vararg.
        tracker.sendAction(
            "${ERROR_GET_DATA_COMPOUND_REPOSITORY}_$from",
            *attributes.map { Attribute(it.first, it.second) }.toTypedArray()
        )
    }

    fun sendErrorLoadingPrograms(error: String) {
        // Sends the given text unchanged as the ERROR_STRING attribute of a single fixed action.
        tracker.sendAction(ERROR_LOADING_PROGRAMS, Attribute(ERROR_STRING, error))
    }

    fun sendOpenCommentsEvent() {
        tracker.sendAction("lj_view_comments_btn")
    }

    fun sendSendCommentEvent() {
        tracker.sendAction("lj_send_comment_btn")
    }

    ///// Load Fragment

    fun startLoadContentScreenEvent(className: String) {
        // Paired with stopLoadContentScreenEvent; both build Metric(className, "load_content"), so
        // they must receive the same className.
        performanceManager.startEvent(Metric(className, "load_content"))
    }

    fun stopLoadContentScreenEvent(className: String) {
        performanceManager.stopEvent(
            Metric(className, "load_content")
        )
    }

    fun startFirstLoadScreenEvent(className: String) {
        // Paired with stopFirstLoadScreenEvent through the metric name "first_load".
        performanceManager.startEvent(Metric(className, "first_load"))
    }

    fun stopFirstLoadScreenEvent(className: String, source: Source) {
        // Unlike the other stops, this one attaches a "first_load" pair holding the data-source
        // label from getPerformanceSource.
        performanceManager.stopEvent(
            Metric(className, "first_load"),
            Pair("first_load", getPerformanceSource(source))
        )
    }

    fun startSecondLoadScreenEvent(className: String) {
        // Paired with stopSecondLoadScreenEvent through the metric name "second_load".
        performanceManager.startEvent(
            Metric(className, "second_load")
        )
    }

    fun stopSecondLoadScreenEvent(className: String) {
        performanceManager.stopEvent(Metric(className, "second_load"))
    }


    /**
     * Maps the three named Source values to lowercase labels; any other Source value gives an
     * empty string.
     */
    private fun getPerformanceSource(source: Source): String {
        return when (source) {
            Source.CACHE -> "cache"
            Source.NETWORK -> "network"
            Source.DATABASE -> "database"
            else -> ""
        }
    }

    fun sendMaterialTestFileAdded() {
        tracker.sendAction("tests_attach_file_btn")
    }

    fun sendMaterialTestFileShowed() {
        tracker.sendAction("lj_test_details_file_btn")
    }

    fun sendShareClick() {
        tracker.sendAction("lj_program_share_btn")
    }

    fun sendMaterialStatError(materialId: Int, message: String) {
        // The action name embeds both values, so material 42 with message "timeout" gives
        // lj_mat_stat_e_42_timeout. The same two values are also sent as attributes.
        tracker.sendAction(
            "lj_mat_stat_e_${materialId}_$message",
            Attribute("material_id", materialId.toString()),
            Attribute("error", message)
        )
    }

    ///// Track Fragment

    fun sendTrackOpenEvent() {
        // The track-screen methods below use the same tracker as the rest of the class, with
        // lm_-prefixed action names.
        this.tracker.sendAction("lm_trajectory_open_btn")
    }

    fun sendTrackDescriptionEvent() {
        this.tracker.sendAction("lm_trajectory_description_btn")
    }

    fun sendTrackOpenLockedEvent() {
        this.tracker.sendAction("lm_element_open_unavailable_alert")
    }

    fun sendTrackOpenProgramEvent() {
        this.tracker.sendAction("lm_trajectory_lj_open_btn")
    }

    fun sendTrackRatingOpenEvent() {
        this.tracker.sendAction("lm_trajectory_view_rating_btn")
    }

    fun sendTrackRatingSendEvent() {
        this.tracker.sendAction("lm_trajectory_send_rating_no_comment_btn")
    }

    fun sendTrackRatingSendCommentEvent() {
        this.tracker.sendAction("lm_trajectory_rating_with_comment_btn")
    }

    fun sendTrackRatingEditEvent() {
        this.tracker.sendAction("lm_trajectory_change_rating_btn")
    }

    fun sendTrackCommentsOpenEvent() {
        this.tracker.sendAction("lm_trajectory_view_comments_btn")
    }

    fun sendTrackCommentsSendEvent() {
        this.tracker.sendAction("lm_trajectory_send_comment_btn")
    }

    fun startTrackFirstLoading(className: String) {
        // Paired with stopTrackFirstLoading through className and the metric name
        // trajectory_first_preloading_time.
        this.performanceManager.startEvent(
            Metric(
                className,
                "trajectory_first_preloading_time"
            )
        )
    }

    fun stopTrackFirstLoading(className: String) {
        this.performanceManager.stopEvent(
            Metric(
                className,
                "trajectory_first_preloading_time"
            )
        )
    }

    fun startTrackSecondLoading(className: String) {
        // Paired with stopTrackSecondLoading through className and the metric name
        // trajectory_other_preloading_time.
        this.performanceManager.startEvent(
            Metric(
                className,
                "trajectory_other_preloading_time"
            )
        )
    }

    fun stopTrackSecondLoading(className: String) {
        this.performanceManager.stopEvent(Metric(className, "trajectory_other_preloading_time"))
    }

    /**
     * Each video-interaction question kind has its own fixed action with no attributes.
     */
    fun sendInteractionMcqShowed() {
        tracker.sendAction("video_interaction_mcq_used")
    }

    fun sendInteractionDndShowed() {
        tracker.sendAction("video_interaction_dnd_used")
    }

    fun sendInteractionSequenceShowed() {
        tracker.sendAction("video_interaction_seq_used")
    }








    /**
     * String-keyed bag of program and track details handed to the start methods. Values are stored
     * as Any and read back through toString, so numeric and string ids both work. Java
     * serialization of an instance succeeds only if every stored value is itself serializable.
     */
    class AnalyticData : Serializable {

        /**
         * Public and mutable, so holders can add entries after construction; the with extension
         * builds a new instance instead.
         */
        val data: MutableMap<String, Any>

        constructor() {
            data = mutableMapOf()
        }

        constructor(vararg items: Pair<String, Any>) {
            // Built with mutableMapOf, so on a duplicate key the later pair wins.
            this.data = mutableMapOf(*items)
        }

        constructor(map: Map<String, Any>) {
            // toMutableMap makes a new map, so later changes to the passed map do not reach this
            // instance.
            this.data = map.toMutableMap()
        }

        operator fun get(key: String): String? {
            // Null for a missing key; otherwise the value's string form, so a stored 5 reads as
            // "5".
            return data[key]?.toString()
        }

        fun contains(key: String): Boolean {
            // Tests the key only; the start methods rely on this to decide whether to send a
            // trajectory action.
            return data.containsKey(key)
        }
    }
}

/**
 * Merges onto existing data, and a null receiver starts from an empty map; on a duplicate key the
 * pair passed here wins. A pair with a null value is left out.
 */
internal fun AnalyticData?.with(vararg pair: Pair<String, Any?>) =
    AnalyticData(this?.data.orEmpty() + pair.mapNotNull { (key, value) -> value?.let { key to it } })
