package com.elberex.message_chat

import com.elberex.auth.loginWithPassword
import com.elberex.testing.AppRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Draft (not yet in the build: message_chat does not compile in the compile set yet; it needs the
 * auth test support of /work/pending/auth_tests). The Messages module from the drawer entry
 * "Messages" against the stand-in's messages_feed seed, signed in as Anna (id 1).
 */
@RunWith(RobolectricTestRunner::class)
class MessagesJobsTest {

    private lateinit var runner: AppRunner

    @Before
    fun start() {
        runner = AppRunner()
        runner.loginWithPassword("anna", "secret1")
        runner.tap("Messages")
    }

    @After
    fun stop() {
        runner.close()
    }

    private val feed get() = runner.server.seed("messages_feed")

    /** Module start: the messages tab opens first and lists the admin messages of page 1. */
    @Test
    fun messagesTabListsTheAdminMessages() {
        assertTrue(runner.server.requests().any { it.startsWith("POST messages?page=1") })
        assertNotNull(runner.screen(), runner.find("The safety week starts on Monday."))
    }

    /** Tag filter: a tag chip reloads the list with that tag only. */
    @Test
    fun tagChipFiltersTheList() {
        runner.tap("Safety")
        assertNotNull(runner.screen(), runner.find("The safety week starts on Monday."))
        assertEquals(runner.screen(), null, runner.find("Welcome to the company channel."))
    }

    /** Like: the like goes through the core likes call and the server keeps it. */
    @Test
    fun likingAMessageIsKept() {
        runner.tap("likes")
        val likes = runner.server.seed("core_data").getAsJsonObject("likes").getAsJsonObject("1")
        assertEquals(runner.screen(), 1, likes.get("1").asInt)
    }

    /** Article: a message with an article opens it and marks the message read. */
    @Test
    fun articleOpensAndMarksTheMessageRead() {
        runner.tap("read_article_btn")
        assertTrue(runner.server.requests().any { it.startsWith("GET messages/2") })
        assertNotNull(runner.screen(), runner.find("web_view"))
    }

    /** Message comments: sending a comment keeps it under the message. */
    @Test
    fun commentOnAMessageIsKept() {
        runner.tap("comments")
        runner.type("message", "Thanks!")
        runner.tap("send")
        val comments = feed.getAsJsonObject("message_comments").getAsJsonArray("1")
        assertEquals(runner.screen(), "Thanks!", comments.last().asJsonObject.get("text").asString)
    }

    /** News feed: the feed tab lists the posts, newest first, with the survey. */
    @Test
    fun feedTabListsThePosts() {
        runner.tap(runner.app.getString(R.string.messages_newsfeed_tab_name))
        assertTrue(runner.server.requests().any { it.startsWith("GET news?page=1") })
        assertNotNull(runner.screen(), runner.find("Where shall we hold the team day?"))
    }

    /** Survey vote: a vote is counted once and comes back chosen. */
    @Test
    fun voteInAFeedSurveyIsCounted() {
        runner.tap(runner.app.getString(R.string.messages_newsfeed_tab_name))
        runner.tap("Park")
        val answers = feed.getAsJsonArray("news")[1].asJsonObject.getAsJsonObject("body")
            .getAsJsonObject("survey").getAsJsonArray("answers")
        assertEquals(runner.screen(), 3, answers[0].asJsonObject.get("count").asInt)
    }

    /** Feed comments: a comment on a post is kept and counted. */
    @Test
    fun commentOnAPostIsKept() {
        runner.tap(runner.app.getString(R.string.messages_newsfeed_tab_name))
        runner.tap("comments")
        runner.type("message", "Nice")
        runner.tap("send")
        val comments = feed.getAsJsonObject("news_comments").getAsJsonArray("2")
        assertEquals(runner.screen(), "Nice", comments.last().asJsonObject.getAsJsonObject("body").get("message").asString)
    }

    /** Contacts tab: the support block of the configuration is shown. */
    @Test
    fun contactsTabShowsTheSupportWays() {
        runner.tap(runner.app.getString(com.elberex.core.R.string.common_contact_us_text))
        assertNotNull(runner.screen(), runner.find("support_mail_field"))
    }

    /** Write to support: the message goes to the server with the chosen subject. */
    @Test
    fun writeToSupportSendsTheFeedback() {
        runner.tap(runner.app.getString(com.elberex.core.R.string.common_contact_us_text))
        runner.tap("support_mail_field")
        runner.tap("subject")
        runner.tap(runner.app.getString(R.string.messages_subject_report_bug_text))
        runner.type("message", "The app is slow")
        runner.tap("send")
        val sent = runner.server.seed("small").getAsJsonArray("feedback").last().asJsonObject
        assertEquals(runner.screen(), "The app is slow", sent.get("body").asString)
    }

    /** Deeplink: a message link opens its article over the messages tab. */
    @Test
    fun messageLinkOpensTheArticle() {
        runner.launch("https://demo.local/messages/2")
        assertTrue(runner.server.requests().any { it.startsWith("GET messages/2") })
    }
}
