package com.elberex.message_chat

import androidx.recyclerview.widget.RecyclerView
import com.elberex.auth.signIn
import com.elberex.auth.waitFor
import com.elberex.testing.AppTest
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Duration

/**
 * The Messages module from the drawer entry "Messages" (module 7 of the start seed) against the stand-in's
 * messages_feed seed, signed in as Anna (id 1). The core's blocking messages of the core_data seed come first and
 * are read through.
 */
class MessagesJobsTest : AppTest() {

    private fun open() {
        runner.signIn().openModule("Messages")
        runner.waitFor { find("count_message") != null }
        while (runner.find("count_message") != null) runner.tap("ok")
        runner.waitFor { find("Welcome") != null }
    }

    private val core get() = runner.server.seed("core_data")
    private val feed get() = runner.server.seed("messages_feed")

    /** The module opens on the messages tab, beside the feed and contacts tabs; */
    @Test
    fun moduleOpensOnTheMessagesTab() {
        open()
        assertNotNull(runner.screen(), runner.find("Welcome"))
        assertNotNull(runner.find("Feed"))
        assertNotNull(runner.find("Contact us"))
    }

    /** A tag chip asks for the messages of that tag only. */
    @Test
    fun tagChipFiltersTheList() {
        open()
        runner.tap("Safety")
        runner.waitFor { find("Welcome to the company channel.") == null }
        assertNotNull(runner.screen(), runner.find("The safety week starts on Monday."))
        assertNull(runner.find("Welcome to the company channel."))
    }

    /** A like on a card reaches the stand-in and is kept for Anna. */
    @Test
    fun likeOnAMessageIsKept() {
        open()
        runner.tap("likes")
        runner.waitFor { core.getAsJsonObject("likes").has("1") }
        assertEquals(runner.screen(), 1, core.getAsJsonObject("likes").getAsJsonObject("1").get("1").asInt)
    }

    /** A message shown for the read timeout is marked read, and the mark is kept. */
    @Test
    fun shownMessageIsMarkedRead() {
        open()
        runner.advance(Duration.ofSeconds(4))
        runner.waitFor { core.getAsJsonObject("cleared").getAsJsonObject("1")?.getAsJsonObject("message")?.has("1") == true }
        assertTrue(runner.server.requests().toString(), core.getAsJsonObject("cleared").getAsJsonObject("1").getAsJsonObject("message").has("1"))
    }

    /** The article of a message is fetched and shown. */
    @Test
    fun articleOpens() {
        open()
        runner.activity!!.findViewById<RecyclerView>(com.elberex.R.id.list).scrollToPosition(2)
        runner.settle().tap("Read the article")
        runner.waitFor { server.requests().contains("GET messages/2") }
        assertNotNull(runner.screen(), runner.find("share"))
    }

    /** Message comments: the comments of a message are shown and a posted one is kept. */
    @Test
    fun commentOnAMessageIsKept() {
        open()
        runner.tap("comments")
        runner.waitFor { find("Glad to be here!") != null }
        runner.type("input", "Thanks for the welcome")
        runner.tap("send")
        val comments = feed.getAsJsonObject("message_comments").getAsJsonArray("1")
        assertEquals(runner.screen(), "Thanks for the welcome", comments.last().asJsonObject.get("text").asString)
    }

    /** The feed tab shows the posts; a vote in a survey is kept. */
    @Test
    fun feedVoteIsKept() {
        open()
        runner.tap("Feed")
        runner.waitFor { find("Park") != null }
        assertTrue(runner.server.requests().any { it.startsWith("GET news?page=1") })
        runner.tap("Park")
        runner.waitFor { feed.getAsJsonObject("state").has("1") }
        assertEquals(runner.screen(), 1, feed.getAsJsonObject("state").getAsJsonObject("1").getAsJsonObject("votes").get("2").asInt)
    }

    /** A like on a post is kept. */
    @Test
    fun feedLikeIsKept() {
        open()
        runner.tap("Feed")
        runner.waitFor { find("Choose a place") != null }
        runner.tap("likes")
        runner.waitFor { feed.getAsJsonObject("state").has("1") }
        assertTrue(runner.screen(), feed.getAsJsonObject("state").getAsJsonObject("1").getAsJsonObject("news_likes").has("2"))
    }

    /** The contacts tab shows the company's support block; writing to support sends the message. */
    @Test
    fun contactsTabAndWriteToSupport() {
        runner.server.seed("start").getAsJsonObject("companies").getAsJsonObject("1").add("support",
            JsonParser.parseString("{\"phone_account\":\"+100200\",\"support_mail\":\"help@example.com\",\"faq_url\":null,\"telegram_account\":null}"))
        open()
        runner.tap("Contact us")
        assertNotNull(runner.screen(), runner.find("+100200"))
        runner.tap("Write to support").tap("subject")
        val topics = (runner.dialog as androidx.appcompat.app.AlertDialog).listView
        topics.performItemClick(topics.getChildAt(2), 2, 2)
        runner.tap("button1")
        runner.type("message", "The app logs me out")
        runner.tap("send")
        val sent = runner.server.seed("small").getAsJsonArray("feedback").last().asJsonObject
        assertEquals(runner.screen(), "Report a bug", sent.get("subject").asString)
        assertTrue(sent.get("body").asString, sent.get("body").asString.contains("The app logs me out"))
    }
}
