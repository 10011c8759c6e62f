package com.elberex.discover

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
 * Draft (not yet in the build: discover does not compile in the compile set yet; it needs the
 * auth test support of /work/pending/auth_tests). The video channel from the drawer entry "Video
 * channel" (module 13 of the start seed) against the stand-in's messages_feed seed, signed in as
 * Anna (id 1).
 */
@RunWith(RobolectricTestRunner::class)
class DiscoverJobsTest {

    private lateinit var runner: AppRunner

    @Before
    fun start() {
        runner = AppRunner()
        runner.loginWithPassword("anna", "secret1")
        runner.tap("Video channel")
    }

    @After
    fun stop() {
        runner.close()
    }

    private val state get() = runner.server.seed("messages_feed").getAsJsonObject("state").getAsJsonObject("1")

    /** Category pager: the "all" tab first, then one tab a category, with the material cards. */
    @Test
    fun pagerShowsTheCategoriesAndCards() {
        assertTrue(runner.server.requests().any { it.startsWith("GET discovers") })
        assertNotNull(runner.screen(), runner.find("Onboarding"))
        assertNotNull(runner.screen(), runner.find("Our office"))
    }

    /** Like from the list: the like is sent and kept for the user. */
    @Test
    fun likeFromTheListIsKept() {
        runner.tap("likes")
        assertEquals(runner.screen(), 1, state.getAsJsonObject("discover_likes").get("11").asInt)
    }

    /** Material details: opening a material loads it and counts the view. */
    @Test
    fun materialDetailsCountTheView() {
        runner.tap("Our office")
        assertTrue(runner.server.requests().any { it.startsWith("GET discovers/11") })
        assertTrue(runner.screen(), state.getAsJsonObject("discover_views").has("11"))
    }

    /** Material comments: a comment is kept under the material. */
    @Test
    fun commentOnAMaterialIsKept() {
        runner.tap("comments")
        runner.type("message", "Great tour")
        runner.tap("send")
        val comments = runner.server.seed("messages_feed").getAsJsonObject("discover_comments").getAsJsonArray("11")
        assertEquals(runner.screen(), "Great tour", comments.last().asJsonObject.get("text").asString)
    }

    /** Deeplink: a video link opens the material over the pager. */
    @Test
    fun videoLinkOpensTheMaterial() {
        runner.launch("https://demo.local/video/12")
        assertTrue(runner.server.requests().any { it.startsWith("GET discovers/12") })
    }
}
