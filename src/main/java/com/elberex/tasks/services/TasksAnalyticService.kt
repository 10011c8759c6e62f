/*
 * Turns user actions and outcomes in the tasks feature into named analytics events and forwards
 * them to one AnalyticManager. The class is marked @Singleton, and it looks up its manager once,
 * when it is constructed, from the application's assembly. Most methods send a fixed event name
 * with no attributes. The GPS prompt methods attach the task name. The draft method attaches three
 * numbers as strings. The upload methods copy every entry of an AnalyticData map into attributes.
 * No method depends on another, and the tracker is the only state held.
 */
package com.elberex.tasks.services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticData
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.analytics.Attribute
import javax.inject.Singleton

@Singleton
class TasksAnalyticService {

    /**
     * Event names passed to sendAction, followed by attribute key names under the DATA_ prefix.
     * The string value is what gets sent, not the constant's name, so editing a value changes the
     * event that is recorded.
     */
    companion object {
        const val TASKS_MENU_BTN = "tasks_menu_btn"
        const val TASKS_VIEW_TASK_CELL = "tasks_view_task_cell"
        const val TASKS_VIEW_DESCRIPTION_BTN = "tasks_view_description_btn"
        const val TASKS_SCAN_OPEN_BTN = "tasks_scan_open_btn"
        const val TASKS_SCAN_SUCCESS_EVENT = "tasks_scan_success_event"
        const val TASKS_SEND_ANSWER_BTN = "tasks_send_answer_btn"
        const val TASKS_VIEW_TASK_AGAIN_BTN = "tasks_view_task_again_btn"
        const val TASKS_HISTORY_TAB_BTN = "tasks_history_tab_btn"
        const val TASKS_HISTORY_VIEW_ANSWER_CELL = "tasks_history_view_answer_cell"
        const val TASKS_HISTORY_VIEW_TASK_AGAIN_BTN = "tasks_history_view_task_again_btn"
        const val TASKS_VIEW_EXPIRED_LIMIT_BTN = "tasks_view_expired_limit_btn"
        /**
         * The constant's name breaks the TASKS_ pattern, but the value sent is the
         * "tasks_add_to_favorite_btn" string.
         */
        const val TASK_ADD_TO_FAVORITE_ACTION = "tasks_add_to_favorite_btn"
        const val TASKS_ASK_GPS_CANCEL_BTN = "tasks_ask_gps_cancel_btn"
        const val TASKS_ASK_GPS_SWITCHON_BTN = "tasks_ask_gps_switchon_btn"
        const val TASKS_ASK_GPS_WINDOW = "tasks_ask_gps_window"
        const val TASKS_GEOLOCATION_FAKE = "tasks_geolocation_fake"
        /**
         * These values use a "tasks_gps_..." form with no "switch_off" in them; the method names
         * that send them follow the constant names instead.
         */
        const val TASKS_SWITCH_OFF_GPS_ON_START_SETTINGS_BTN =
            "tasks_gps_on_start_settings_btn"
        const val TASKS_SWITCH_OFF_GPS_AT_PICTURE_SETTINGS_BTN =
            "tasks_gps_at_picture_settings_btn"
        const val TASKS_SWITCH_OFF_GPS_WHILE_SENDING_TASK_SETTINGS_BTN =
            "tasks_gps_on_sending_task_settings_btn"
        const val TASKS_SWITCH_OFF_GPS_ON_START_EXIT_BTN = "tasks_gps_on_start_exit_btn"
        const val TASKS_SWITCH_OFF_GPS_AT_PICTURE_EXIT_BTN = "tasks_gps_at_picture_exit_btn"
        const val TASKS_SWITCH_OFF_GPS_WHILE_SENDING_EXIT_BTN =
            "tasks_gps_on_sending_task_exit_btn"
        const val TASKS_ACCESS_DENIED_SETTINGS_BTN = "tasks_access_denied_settings_btn"
        const val TASKS_ACCESS_DENIED_EXIT_BTN = "tasks_access_denied_exit_btn"
        const val TASKS_SERVER_NOT_RESPONDING_WINDOW = "tasks_server_not_responding_window"
        const val TASKS_NO_GEOLOCATION_DATA_WINDOW = "tasks_no_geolocation_data_window"
        const val TASKS_HISTORY_ANSWER_COMMENT_SHOW = "tasks_history_view_answer_cmnt_show_btn"
        const val TASKS_HISTORY_ANSWER_COMMENT_HIDE = "tasks_history_view_answer_cmnt_hide_btn"
        const val TASKS_VIEW_FILTER = "tasks_view_filter"
        const val TASKS_HISTORY_VIEW_FILTER = "tasks_history_view_filter"
        const val TASKS_WIDGET_OPEN_TASK = "tasks_widget_open_task_cell"
        const val TASKS_SEND_IMPROVEMENT_ANSWER = "tasks_send_improvement_answer_btn"
        const val TASKS_CLICK_CONTINUE_BTN = "task_draft_continue_btn"
        const val TASKS_CLICK_RESTART_BTN = "task_draft_restart_btn"
        const val TASKS_DRAFT_CREATED = "task_draft_created"
        const val DATA_REQUEST_PATH = "request_path"
        const val DATA_REQUEST_DURATION = "request_duration"
        const val DATA_REQUEST_DURATION_STRING = "request_duration_string"
        const val DATA_ERROR_CODE = "error_code"
        const val DATA_LOCALIZED_ERROR = "localized_error"
        const val DATA_TASK_ID = "task_id"
        const val DATA_IS_DRAFT = "is_draft"
        const val DATA_TASK_LOCATION_FROM = "task_location_source"
        const val DATA_TASK_LOCATION_SOURCE_SEND = "task_location_source_sending"
        const val DATA_TASK_LOCATION_SOURCE_START = "task_location_source_start"
        const val DATA_TASK_LOCATION_SOURCE_IMAGE = "task_location_source_image"
        const val DATA_FILE_PATH = "file_path"
        const val DATA_FILE_SIZE = "file_size"
        const val DATA_FILE_EXIST = "file_exist"
        const val DATA_TASK_TITLE = "task_title"
        const val DATA_CONNECTION_TYPE = "connection_type"
    }

    /**
     * Resolved eagerly, once per instance, so BaseApp.getApplication() and its assembly must
     * already be set up when this class is first created.
     */
    private val tracker =
        BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)

    /**
     * Each one-line method like this is an expression body, so it returns whatever sendAction
     * returns and sends only the event name.
     */
    fun sendTasksOpenEvent() = tracker.sendAction(TASKS_MENU_BTN)

    fun sendTaskDetailsOpenEvent() = tracker.sendAction(TASKS_VIEW_TASK_CELL)

    fun sendTaskDescriptionOpenEvent() = tracker.sendAction(TASKS_VIEW_DESCRIPTION_BTN)

    fun sendScanOpenClickEvent() = tracker.sendAction(TASKS_SCAN_OPEN_BTN)

    fun sendScanSuccessEvent() = tracker.sendAction(TASKS_SCAN_SUCCESS_EVENT)

    fun sendAnswerSendEvent() = tracker.sendAction(TASKS_SEND_ANSWER_BTN)

    fun sendRunTaskAgainEvent() = tracker.sendAction(TASKS_VIEW_TASK_AGAIN_BTN)

    fun sendHistoryAnswersOpenEvent() = tracker.sendAction(TASKS_HISTORY_TAB_BTN)

    fun sendAnswersDetailsOpenEvent() = tracker.sendAction(TASKS_HISTORY_VIEW_ANSWER_CELL)

    fun sendRunTaskAgainFromHistoryEvent() = tracker.sendAction(TASKS_HISTORY_VIEW_TASK_AGAIN_BTN)

    fun sendTaskAddToFavoriteAction() = tracker.sendAction(TASK_ADD_TO_FAVORITE_ACTION)

    fun sendTasksExpiredLimitOpenEvent() = tracker.sendAction(TASKS_VIEW_EXPIRED_LIMIT_BTN)

    /**
     * The task name goes under the literal key "content_name", not a companion constant, and is
     * passed unchanged, even if it is empty.
     */
    fun sendAskGpsCancelEvent(taskName: String) = tracker.sendAction(
        TASKS_ASK_GPS_CANCEL_BTN,
        Attribute("content_name", taskName)
    )

    /**
     * Same "content_name" attribute as the cancel event, so the two outcomes of the GPS prompt can
     * be matched by task name.
     */
    fun sendAskGpsSwitchonEvent(taskName: String) = tracker.sendAction(
        TASKS_ASK_GPS_SWITCHON_BTN,
        Attribute("content_name", taskName)
    )

    /**
     * Sent for the prompt window itself; the cancel and switch-on events above record which button
     * followed it.
     */
    fun sendAskGpsWindowEvent(taskName: String) = tracker.sendAction(
        TASKS_ASK_GPS_WINDOW,
        Attribute("content_name", taskName)
    )

    /**
     * Uses the same "content_name" attribute with its own event name.
     */
    fun sendGeolocationFakeEvent(taskName: String) = tracker.sendAction(
        TASKS_GEOLOCATION_FAKE,
        Attribute("content_name", taskName)
    )

    /**
     * The six GPS switch-off methods pair three moments (start, taking a picture, sending) with
     * two buttons (settings, exit); each pair has its own constant.
     */
    fun sendActionSwitchOffGpsOnStartSettingsEvent() =
        tracker.sendAction(TASKS_SWITCH_OFF_GPS_ON_START_SETTINGS_BTN)

    fun sendActionSwitchOffGpsAtPictureSettingsEvent() =
        tracker.sendAction(TASKS_SWITCH_OFF_GPS_AT_PICTURE_SETTINGS_BTN)

    fun sendActionSwitchOffGpsWhileSendingTaskSettingsEvent() =
        tracker.sendAction(TASKS_SWITCH_OFF_GPS_WHILE_SENDING_TASK_SETTINGS_BTN)

    fun sendActionSwitchOffGpsOnStartExitEvent() =
        tracker.sendAction(TASKS_SWITCH_OFF_GPS_ON_START_EXIT_BTN)

    fun sendActionSwitchOffGpsAtPictureExitEvent() =
        tracker.sendAction(TASKS_SWITCH_OFF_GPS_AT_PICTURE_EXIT_BTN)

    fun sendActionSwitchOffGpsWhileSendingExitEvent() =
        tracker.sendAction(TASKS_SWITCH_OFF_GPS_WHILE_SENDING_EXIT_BTN)

    /**
     * The access-denied window's settings and exit buttons are reported as separate events.
     */
    fun sendActionAccessDeniedSettingsEvent() = tracker.sendAction(TASKS_ACCESS_DENIED_SETTINGS_BTN)

    fun sendActionAccessDeniedExitEvent() = tracker.sendAction(TASKS_ACCESS_DENIED_EXIT_BTN)

    fun sendActionServerNotRespondingWindowEvent() = tracker.sendAction(TASKS_SERVER_NOT_RESPONDING_WINDOW)

    fun sendActionNoGeolocationDataWindowEvent() = tracker.sendAction(TASKS_NO_GEOLOCATION_DATA_WINDOW)

    /**
     * Expand and collapse are separate events rather than one event with a state attribute.
     */
    fun sendActionExpandAnswerCommentEvent() = tracker.sendAction(TASKS_HISTORY_ANSWER_COMMENT_SHOW)

    fun sendActionCollapseAnswerCommentEvent() = tracker.sendAction(TASKS_HISTORY_ANSWER_COMMENT_HIDE)

    fun sendActionFilterFromTaskList() = tracker.sendAction(TASKS_VIEW_FILTER)

    fun sendActionFilterFromHistoryList() = tracker.sendAction(TASKS_HISTORY_VIEW_FILTER)

    fun sendActionOpenTaskFromWidget() = tracker.sendAction(TASKS_WIDGET_OPEN_TASK)

    fun sendActionSendImprovementAnswer() = tracker.sendAction(TASKS_SEND_IMPROVEMENT_ANSWER)

    fun sendActionClickOnContinueBtn() = tracker.sendAction(TASKS_CLICK_CONTINUE_BTN)

    fun sendActionClickOnRestartBtn() = tracker.sendAction(TASKS_CLICK_RESTART_BTN)

    fun sendActionDraftCreated() = tracker.sendAction(TASKS_DRAFT_CREATED)

    /**
     * The event name is a literal here, so a search of the companion constants will not find it.
     */
    fun sendShareClick() = tracker.sendAction("tasks_item_share_btn")

    /**
     * Each Int becomes its decimal string. For example, taskId 42, draftId 7 and createdAt
     * 1700000000 are sent as "42", "7" and "1700000000", and a negative value keeps its minus
     * sign. The key "task_id" matches the value of DATA_TASK_ID but is written out as a literal.
     */
    fun sendTaskDraft(taskId: Int, draftId: Int, createdAt: Int) = tracker.sendAction(
        "task_count_draft",
        Attribute("task_id", taskId.toString()),
        Attribute("draft_id", draftId.toString()),
        Attribute("draft_creation_timestamp", createdAt.toString())
    )

    /**
     * Literal event name with no attributes; the same applies to task_deleted below.
     */
    fun sendTaskDownloaded() = tracker.sendAction("task_downloaded")

    fun sendTaskDeleted() = tracker.sendAction("task_deleted")

    /**
     * Maps each entry of data.data, destructured into key and value, to Attribute(key,
     * value.toString()) and spreads the array into sendAction's varargs. For example, {"file_size"
     * to 2048, "file_exist" to true} becomes ("file_size", "2048") and ("file_exist", "true"). An
     * empty map still sends the event, just with no attributes, and attribute order follows the
     * map's iteration order.
     */
    fun sendUploadFileError(data: AnalyticData) = tracker.sendAction(
        "task_file_upload_error",
        *data.data.map { (key, value) ->
            Attribute(key, value.toString())
        }.toTypedArray()
    )

    /**
     * Same conversion as the error event above; only the event name differs, so both should be
     * given the same AnalyticData keys.
     */
    fun sendUploadFileSuccess(data: AnalyticData) = tracker.sendAction(
        "task_file_upload_success",
        *data.data.map { (key, value) ->
            Attribute(key, value.toString())
        }.toTypedArray()
    )

    /**
     * Same key/value conversion, sent under the answers-update error event name.
     */
    fun sendUploadAnswersError(data: AnalyticData) = tracker.sendAction(
        "task_update_answers_error",
        *data.data.map { (key, value) ->
            Attribute(key, value.toString())
        }.toTypedArray()
    )

    /**
     * Same conversion again. These four upload methods repeat one mapping, so a change to how
     * values are turned into strings has to be made in all four.
     */
    fun sendUploadAnswersSuccess(data: AnalyticData) = tracker.sendAction(
        "task_update_answers_success",
        *data.data.map { (key, value) ->
            Attribute(key, value.toString())
        }.toTypedArray()
    )
}
