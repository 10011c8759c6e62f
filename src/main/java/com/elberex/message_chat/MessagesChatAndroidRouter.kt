/*
 * Routes navigation inside the messages feature, turning navigation objects, deep links and direct
 * calls into screen transitions through the inherited forward and setRoot helpers. On start it
 * first resolves MessagesFeatureApi from the assembly, then parses an optional deep link into a
 * tab, post id and comment id. It queues screens with addScreenToBuffer, placing the main screen
 * as root before any detail screens. Navigation types it does not match are passed on to
 * BaseRouter, and the companion builds the navigation objects callers hand to navigate.
 */
package com.elberex.message_chat

import com.elberex.common_utils.navigation.LegacyNavigation
import com.elberex.common_utils.navigation.Navigation
import com.elberex.core.app.BaseApp
import com.elberex.core.experemental.navigation.ScreenNavigation
import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.comments.CommentsArguments
import com.elberex.core.screens.cropper_screen.CropperAndroidScreen
import com.elberex.core.screens.cropper_screen.CropperScreenArguments
import com.elberex.core.screens.cropper_screen.CropperScreenCallback
import com.elberex.message_chat.deeplinks.MessagesParser
import com.elberex.message_chat.deeplinks.WebUrlConsts
import com.elberex.message_chat.screens.contact_us_write.ContactUsWriteScreen
import com.elberex.message_chat.screens.main.MessagesArguments
import com.elberex.message_chat.screens.main.MessagesMainScreen
import com.elberex.message_chat.screens.messages.article.MessageArticleScreen
import com.elberex.message_chat.screens.messages.comments.MessagesCommentsScreen
import com.elberex.message_chat.screens.news_feed.comments.FeedCommentsScreen
import com.elberex.message_chat.screens.news_feed.news_edit.NewsEditScreen
import com.elberex.message_chat.screens.news_feed.news_edit.NewsEditScreenArguments
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.routing.ScreenRouterState

import javax.inject.Inject

class MessagesChatAndroidRouter @Inject constructor(router: Router<Screen<*, *, *, *, *>>) :
    BaseRouter(router) {

    /**
     * Turns a Deeplink into the tab, postId and commentId that start reads; one parser is kept per
     * router.
     */
    private val parser = MessagesParser()

    /**
     * Only the two LegacyNavigation subclasses from the companion are handled here. Everything
     * else goes to BaseRouter.navigate, including the ScreenNavigation.Forward built by
     * toMessageArticleScreen.
     */
    override fun navigate(navigation: Navigation) {
        when (navigation) {
            is ToCommentsScreen -> {
                // Comments are addressed by an entity type string plus an id, and every
                // MessagesCommentsScreen opened by this router uses the type "message".
                val arguments = CommentsArguments(
                    entityType = "message",
                    entityId = navigation.id
                )
                forward(MessagesCommentsScreen::class.java, arguments)
            }

            is ToSupportScreen -> {
                startSupportScreen()
            }

            else -> {
                super.navigate(navigation)
            }
        }
    }

    /**
     * With no deep link, the main screen becomes root with null arguments. With a link for the
     * MESSAGES tab, post 5 and comment -1, the buffer gets the main screen on tab 1 with postId 5,
     * then article 5, then the comments for post 5 with no target comment.
     */
    override fun start(deeplink: Deeplink?) {
        // Make sure the feature is assembled before any screen is opened
        BaseApp.application.assembly.getInstance(MessagesFeatureApi::class.java)

        if (deeplink != null) {
            val data = parser.parse(deeplink)
            // A tab that matches none of the three branches adds nothing to the buffer, so no
            // screen is queued.
            when (data.tab) {
                /*
                Obtaining messages through a deep link in the Messages section
                 */
                WebUrlConsts.Tab.MESSAGES -> {
                    // The root is buffered in its own block first, so the article and comments
                    // queued in the second block stack on top of it. Tab numbers used here are 1
                    // for messages, 2 for feed and 3 for contacts.
                    addScreenToBuffer {
                        startAdminScreen(
                            MessagesArguments(
                                currentTab = 1,
                                postId = data.postId
                            )
                        )
                    }
                    // The second buffered block exists only when the link names a post. It opens
                    // the article and, if a comment id is also present, the comments above it.
                    data.postId?.also { postId ->

                        addScreenToBuffer {
                            navigate(toMessageArticleScreen(postId))
                            data.commentId?.also { commentId ->
                                val arguments = CommentsArguments(
                                    entityType = "message",
                                    entityId = postId,
                                    commentId = commentId.takeIf { it != -1 }
                                )
                                forward(MessagesCommentsScreen::class.java, arguments)
                            }
                        }
                    }

                }
                /*
                Obtaining messages through the deeplink tab in the News Feed section
                 */
                WebUrlConsts.Tab.FEED -> {
                    addScreenToBuffer {
                        // The feed branch queues root and comments in one buffered block. The main
                        // screen gets no postId, comments open only when both postId and commentId
                        // are present, and commentId itself is not forwarded.
                        startAdminScreen(MessagesArguments(currentTab = 2))


                        data.postId?.also { postId ->
                            data.commentId?.also { commentId ->

                                val arguments = CommentsArguments(
                                    entityType = "feed",
                                    entityId = postId,
                                    commentId = null
                                )

                                forward(FeedCommentsScreen::class.java, arguments)
                            }
                        }
                    }
                }

                /*
                Obtaining messages through the deeplink tab in the Contacts ans Support section
                 */
                WebUrlConsts.Tab.CONTACTS -> {
                    addScreenToBuffer {
                        // The contacts tab only opens the main screen on tab 3, with nothing
                        // stacked above it.
                        startAdminScreen(MessagesArguments(currentTab = 3))
                    }
                }

                else -> {}
            }
        } else {
           addScreenToBuffer {
               startAdminScreen()
           }
        }

    }

    /**
     * setRoot makes the main screen the root. Arguments may be null, as in a start without a deep
     * link.
     */
    fun startAdminScreen(arguments: MessagesArguments? = null) {
        setRoot(MessagesMainScreen::class.java, arguments)
    }

    fun startContactUsWriteScreen() {
        forward(ContactUsWriteScreen::class.java)
    }

    /**
     * Opens feed comments for a news item using the entity type "feed".
     */
    fun startNewsCommetsScreen(newsId: Int, position: Int, hasNewComments: Boolean) {
        val arguments = CommentsArguments(
            entityType = "feed",
            entityId = newsId
        )
        forward(FeedCommentsScreen::class.java, arguments)
    }

    /**
     * An itemId of -1 opens the editor with no arguments. Any other id passes both the id and the
     * list position to the editor.
     */
    fun startEditScreen(itemId: Int, position: Int) {
        if (itemId != -1) {
            forward(NewsEditScreen::class.java, NewsEditScreenArguments(itemId, position))
        } else {
            forward(NewsEditScreen::class.java)
        }
    }

    /**
     * Forwards to the cropper with the image path and the caller's callback packed into
     * CropperScreenArguments.
     */
    fun startCropperScreen(path: String, callback: CropperScreenCallback) {
        forward(
            CropperAndroidScreen::class.java, CropperScreenArguments(
                path,
                callback,
                true,
                false
            )
        )
    }

    fun startMessagesCommentScreen(id: Int) {
        val arguments = CommentsArguments(
            entityType = "message",
            entityId = id
        )
        forward(MessagesCommentsScreen::class.java, arguments)
    }

    /**
     * Returning null means this router contributes no ScreenRouterState of its own.
     */
    override fun createState(): ScreenRouterState? = null

    companion object {

        /**
         * Builds a ScreenNavigation.Forward rather than a LegacyNavigation, so navigate hands it
         * straight to BaseRouter.
         */
        fun toMessageArticleScreen(
            id: Int
        ) = ScreenNavigation.Forward(
            clazz = MessageArticleScreen::class.java,
            args = MessageArticleScreen.Arguments(id)
        )

        fun toCommentsScreen(
            id: Int
        ) = ToCommentsScreen(id)

        /**
         * Marker class matched by type in navigate, where its id becomes the comment entity id.
         */
        class ToCommentsScreen(val id: Int) : LegacyNavigation()

        fun toSupportScreen() = ToSupportScreen()

        /**
         * Marker class with no data; navigate answers it with startSupportScreen.
         */
        class ToSupportScreen : LegacyNavigation()
    }
}
