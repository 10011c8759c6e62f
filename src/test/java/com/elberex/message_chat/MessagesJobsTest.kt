package com.elberex.message_chat

import com.elberex.auth.signIn
import com.elberex.auth.waitFor
import com.elberex.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.time.Duration

/**
 * The Messages module from the drawer entry "Messages" (module 7 of the start seed) against the stand-in's
 * messages_feed seed, signed in as Anna (id 1). The core's blocking messages of the core_data seed come first and
 * are read through.
 */
class MessagesJobsTest : AppTest() {

    @Before
    fun open() {
        runner.signIn().openModule("Messages")
        runner.waitFor { find("count_message") != null }
        while (runner.find("count_message") != null) runner.tap("ok")
        runner.waitFor { find("Welcome") != null }
    }

    private val core get() = runner.server.seed("core_data")

    /** The module opens on the messages tab, beside the feed and contacts tabs. */
    @Test
    fun moduleOpensOnTheMessagesTab() {
        assertNotNull(runner.screen(), runner.find("Welcome"))
        assertNotNull(runner.find("Feed"))
        assertNotNull(runner.find("Contact us"))
    }

    /** A like on a card reaches the stand-in and is kept for Anna. */
    @Test
    fun likeOnAMessageIsKept() {
        runner.tap("likes")
        runner.waitFor { core.getAsJsonObject("likes").has("1") }
        assertEquals(runner.screen(), 1, core.getAsJsonObject("likes").getAsJsonObject("1").get("1").asInt)
    }

    /** A message shown for the read timeout is marked read, and the mark is kept. */
    @Test
    fun shownMessageIsMarkedRead() {
        runner.advance(Duration.ofSeconds(4))
        runner.waitFor { core.getAsJsonObject("cleared").getAsJsonObject("1")?.getAsJsonObject("message")?.has("1") == true }
        assertTrue(runner.server.requests().toString(), core.getAsJsonObject("cleared").getAsJsonObject("1").getAsJsonObject("message").has("1"))
    }

    /** The feed tab shows the posts, a survey with its question among them. */
    @Test
    fun feedShowsThePosts() {
        runner.tap("Feed")
        runner.waitFor { find("Choose a place") != null }
        assertNotNull(runner.screen(), runner.find("Where shall we hold the team day?"))
        assertTrue(runner.server.requests().any { it.startsWith("GET news?page=1") })
    }
}
