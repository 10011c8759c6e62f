/*
 * Reports messages and news screen actions by passing a fixed action name, and for some events
 * Attribute pairs, to an AnalyticManager fetched from the application container. Each method sends
 * exactly one action, except sendIsNewMessages, which sends one per id. Nothing is cached or
 * counted here.
 */
package com.elberex.core.services.analytics

import com.elberex.core.app.BaseApp

import javax.inject.Singleton

@Singleton
class MessagesAnalyticService {
    companion object {
        const val READ_MESSAGE_TIME = 3
    }

    /**
     * Resolved once when the service is constructed, so BaseApp.getApplication() and its assembly
     * must already be usable before the first injection. Every send method reuses this instance.
     */
    private val tracker: AnalyticManager =
        BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)

    fun sendNotificationsViewOpenEvent() {
        tracker.sendAction("messages_notifications_view_btn")
    }

    fun sendImageShowEvent() {
        tracker.sendAction("messages_show_img_btn")
    }

    fun sendNewsTabOpenEvent() {
        tracker.sendAction("news_tab_open_btn")
    }

    fun sendNewsItemExpandEvent() {
        tracker.sendAction("news_item_expand_btn")
    }

    fun sendNewsItemCollapseEvent() {
        tracker.sendAction("news_item_collapse_btn")
    }

    fun sendNewsImageShowEvent() {
        tracker.sendAction("news_show_img_btn")
    }

    fun sendNewsSurveyAnswerClickEvent() {
        tracker.sendAction("news_survey_answer_btn")
    }

    fun sendNewsDocOpenEvent() {
        tracker.sendAction("news_doc_open_btn")
    }

    fun sendNewsDocDownloadEvent() {
        tracker.sendAction("news_doc_download_btn")
    }

    fun sendNewsDocDeleteByUserEvent() {
        tracker.sendAction("news_doc_delete_btn")
    }

    fun sendNewsCreateEvent() {
        tracker.sendAction("news_create_btn")
    }

    fun sendNewsImageAddEvent() {
        tracker.sendAction("news_add_img_btn")
    }

    fun sendNewsSurveyAddEvent() {
        tracker.sendAction("news_add_survey_btn")
    }

    fun sendNewsDocAddEvent() {
        tracker.sendAction("news_add_doc_btn")
    }

    fun sendNewsImageDeleteEvent() {
        tracker.sendAction("news_delete_img_btn")
    }

    fun sendNewsSurveyDeleteEvent() {
        tracker.sendAction("news_delete_survey_btn")
    }

    fun sendNewsDocDeleteByManagerEvent() {
        tracker.sendAction("news_delete_doc_btn")
    }

    fun sendNewsPublishEvent() {
        tracker.sendAction("news_publish_btn")
    }

    fun sendNewsEditEvent() {
        tracker.sendAction("news_edit_btn")
    }

    fun sendNewsChangesSaveEvent() {
        tracker.sendAction("news_save_changes_btn")
    }

    /**
     * The like, view-comments and send-comment methods from here to sendCommentSendClickEvent send
     * news_ names. Their messages_ counterparts start at sendMessageLikeBtnEvent, so pick the
     * method by screen, not by the word Like or Comment alone.
     */
    fun sendLikeClickEvent() {
        tracker.sendAction("news_like_btn")
    }

    fun sendViewCommentsClickEvent() {
        tracker.sendAction("news_view_comments_btn")
    }

    fun sendCommentSendClickEvent() {
        tracker.sendAction("news_send_comment_btn")
    }

    fun sendSendMessageContactUsClickEvent() {
        tracker.sendAction("messages_contact_us_send_btn")
    }

    fun sendMessageLikeBtnEvent() {
        tracker.sendAction("messages_like_btn")
    }

    fun sendMessageViewCommentsBtnEvent() {
        tracker.sendAction("messages_view_comments_btn")
    }

    fun sendMessageCommentBtnEvent() {
        tracker.sendAction("messages_send_comment_btn")
    }

    fun sendReadBlockingMessageClickEvent() {
        tracker.sendAction("messages_block_read_btn")
    }

    fun sendTagMoreClickEvent() {
        tracker.sendAction("messages_tag_more_btn")
    }

    fun sendTagClickEvent() {
        tracker.sendAction("messages_tag_btn")
    }

    fun sendClearTagClickEvent() {
        tracker.sendAction("messages_tag_cancel_btn")
    }

    fun sendMessageTagClickEvent() {
        tracker.sendAction("messages_message_tag_btn")
    }

    /**
     * The id is sent as its decimal string, so entity 42 becomes entity_id "42".
     * sendMarkDownOpenEvent below follows the same shape under its own action name.
     */
    fun sendHtmlOpenEvent(entityId: Int) {
        tracker.sendAction(
            "messages_html_page_open",
            Attribute("entity_id", entityId.toString())
        )
    }

    fun sendMarkDownOpenEvent(entityId: Int) {
        tracker.sendAction(
            "messages_md_page_open",
            Attribute("entity_id", entityId.toString())
        )
    }

    fun sendShareClick() {
        tracker.sendAction("news_item_share_btn")
    }

    /**
     * Sends one action per id in list order, with message_id and entity_id both set to that id.
     * For example, ids [5, 7] produce two actions, the first carrying "5" twice and the second "7"
     * twice. An empty list sends nothing, and a repeated id is sent again each time it appears.
     */
    fun sendIsNewMessages(ids: List<Int>) {
        ids.forEach {
            tracker.sendAction(
                "messages_message_view_in_list",
                Attribute("message_id", it.toString()),
                Attribute("entity_id", it.toString())
            )
        }
    }
}
