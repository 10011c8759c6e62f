/*
 * Defines distinct string keys for history task detail actions: multiple choice, file, image and
 * two kinds of scroll-back.
 */
package com.elberex.tasks.screens.history_task_detalization

class HistoryTaskDetailsActions {

    /**
     * Compile-time constants, read as HistoryTaskDetailsActions.ACTION_FILE without creating an
     * instance.
     */
    companion object {
        const val ACTION_MULTIPLE_CHOICE = "action_multiple_choice"
        const val ACTION_FILE = "action_file"
        const val ACTION_IMAGE = "action_image"
        const val ACTION_SCROLL_BACK = "action_scroll_back"
        const val ACTION_SCROLL_BACK_USER_COMMENT = "action_scroll_back_user_comment"
    }

}
