/*
 * Sends the discover module's analytics actions through one AnalyticManager, which is fetched from
 * the application's assembly when the service is built. Most methods forward a fixed action name
 * with no attributes. Only startVideo adds attributes: one label made from the content id and
 * name, and a content type taken from the companion constant. The tracker is the only state, and
 * the methods may be called in any order.
 */
package com.elberex.discover.services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.analytics.Attribute

import javax.inject.Singleton

@Singleton
class DiscoverAnalyticService {
    /**
     * Resolved during construction, so the application and its assembly must already be set up
     * when this service is created.
     */
    private val tracker: AnalyticManager =
        BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)

    fun startVideo(contentId: Int, contentName: String?) {
        tracker.sendAction(
            "started_learning_content",
            Attribute("content_name", String.format("[%d] %s", contentId, contentName)),
            Attribute("content_type", DiscoverAnalytic.START_VIDEO)
        )
    }

    fun sendDiscoverModuleOpenEvent() {
        tracker.sendAction("discover_module_open")
    }

    fun sendDiscoverOpenEvent() {
        tracker.sendAction("discover_open_btn")
    }

    fun sendVideolLikeEvent() {
        tracker.sendAction("discover_video_like_btn")
    }

    fun sendSearchClickEvent() {
        tracker.sendAction("discover_search_btn")
    }

    fun sendSortClickEvent() {
        tracker.sendAction("discover_sort_btn")
    }

    fun sendAddToFavoriteEvent() {
        tracker.sendAction("discover_add_to_favorite_btn")
    }

    fun sendTagFilterClickEvent() {
        tracker.sendAction("discover_tag_btn")
    }

    fun sendCancelTagFilterClickEvent() {
        tracker.sendAction("discover_tag_cancel_btn")
    }

    fun sendSeeMoreTagsClickEvent() {
        tracker.sendAction("discover_tag_more_btn")
    }

    fun sendOnTagClickFromSearchEvent() {
        tracker.sendAction("discover_search_tag_btn")
    }

    fun sendTabClickEvent() {
        tracker.sendAction("discover_category_btn")
    }

    fun sendImageOpenEvent() {
        tracker.sendAction("discover_images_open_btn")
    }

    fun sendSeeCommentsEvent() {
        tracker.sendAction("discover_view_comments_btn")
    }

    fun sendSendCommentsEvent() {
        tracker.sendAction("discover_send_comment_btn")
    }

    fun sendShareClick() {
        tracker.sendAction("discover_item_share_btn")
    }
    /**
     * The companion is named, so DiscoverAnalytic.START_VIDEO above refers to this constant.
     */
    companion object DiscoverAnalytic {
        const val START_VIDEO: String = "discover_video"
    }

}
