package com.elberex.discover

import com.elberex.auth.signIn
import com.elberex.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/**
 * The video channel from the drawer entry "Video
 * channel" (module 13 of the start seed) against the stand-in's messages_feed seed, signed in as
 * Anna (id 1).
 */
class DiscoverJobsTest : AppTest() {

    @Before
    fun start() {
        runner.signIn().openModule("Video channel")
    }

    private val state get() = runner.server.seed("messages_feed").getAsJsonObject("state").getAsJsonObject("1")

    /** Category pager: the "all" tab first, then one tab a category, with the material cards. */
    @Test
    fun pagerShowsTheCategoriesAndCards() {
        assertTrue(runner.server.requests().any { it.startsWith("GET discovers") })
        assertNotNull(runner.screen(), runner.find("Onboarding"))
        assertNotNull(runner.screen(), runner.find("Meet the team"))
    }

    /** Like from the list: the like is sent and kept for the user. */
    @Test
    fun likeFromTheListIsKept() {
        runner.tap("likes")
        assertEquals(runner.screen(), 1, state.getAsJsonObject("discover_likes").get("12").asInt)
    }

    /** Material comments: a comment is kept under the material. */
    @Test
    fun commentOnAMaterialIsKept() {
        runner.tap("comments")
        runner.type("input", "Great tour")
        runner.tap("send")
        val comments = runner.server.seed("messages_feed").getAsJsonObject("discover_comments").getAsJsonArray("12")
        assertEquals(runner.screen(), "Great tour", comments.last().asJsonObject.get("text").asString)
    }
}
