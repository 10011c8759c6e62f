package com.elberex.discover

import com.elberex.auth.signIn
import com.elberex.auth.waitFor
import com.elberex.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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

    private fun firstTitle() = (runner.find("title") as android.widget.TextView).text.toString()

    /** Category pager (job 21): sorting by rating puts the most liked first; search narrows the cards. */
    @Test
    fun pagerSortsAndSearches() {
        runner.tap("sort")
        val choices = (runner.dialog as androidx.appcompat.app.AlertDialog).listView
        choices.performItemClick(choices.getChildAt(2), 2, 2)
        runner.tap("button1")
        assertEquals(runner.screen(), "Our office", firstTitle())
        runner.tap("search").type("search_src_text", "team")
        assertNotNull(runner.screen(), runner.find("Meet the team"))
        assertNull(runner.screen(), runner.find("Our office"))
    }

    /** Category pager (job 21): past five tags the row ends in "More…", which lists them all; the one picked filters the cards. */
    @Test
    fun moreTagListsAllTagsAndFilters() {
        assertNull(runner.screen(), runner.find("welcome"))
        runner.tap("More…").tap("updates")
        assertEquals(runner.screen(), "The new app", firstTitle())
        assertNull(runner.screen(), runner.find("Our office"))
    }

    /** Material list (job 22): a favourite is kept and comes back on the next load; a tag filters the cards. */
    @Test
    fun listKeepsFavouritesAndFiltersByTag() {
        runner.tap("favorite")
        runner.openModule("Gift store").openModule("Video channel")
        assertTrue(runner.screen(), runner.find("favorite")!!.isSelected)
        runner.tap("office")
        assertEquals(runner.screen(), "Our office", firstTitle())
        assertNotNull(runner.screen(), runner.find("selected_tag"))
    }

    /**
     * Video material details (job 23): a card opens the material (after the mobile network question); like,
     * favourite and share. The test host plays no video, so the player's error alert is awaited and put aside first.
     */
    @Test
    fun materialDetailsLikeFavouriteAndShare() {
        runner.tap("Meet the team").tap("button1").waitFor { dialog != null }.back()
        assertTrue(runner.server.requests().contains("GET discovers/12"))
        runner.tap("frame_likes")
        assertEquals(runner.screen(), 1, state.getAsJsonObject("discover_likes").get("12").asInt)
        runner.tap("favorite")
        val favorites = runner.server.seed("core_data").getAsJsonObject("favorites").getAsJsonArray("1")
        assertTrue(favorites.toString(), favorites.any { it.asJsonObject.get("entity_type").asString == "discover" && it.asJsonObject.get("entity_id").asInt == 12 })
        runner.activity!!.findViewById<androidx.appcompat.widget.Toolbar>(R.id.frame_toolbar).menu.performIdentifierAction(R.id.share, 0)
        val shared = org.robolectric.Shadows.shadowOf(runner.app).nextStartedActivity
        val link = shared.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!.getStringExtra(android.content.Intent.EXTRA_TEXT)
        assertTrue(link, link!!.contains("/video/12"))
    }

    /** Video material details (job 23): with both files the quality is offered; HD chosen plays in HD. */
    @Test
    fun materialQualityIsChosen() {
        runner.tap("office").tap("Our office").tap("button1").waitFor { dialog != null }.back()
        val quality = runner.find("frame_quality") as android.widget.TextView
        assertEquals(runner.screen(), "SD", quality.text)
        runner.tap("frame_quality").tap("HD")
        assertEquals(runner.screen(), "HD", quality.text)
    }

    /** Discover deeplinks (job 25): a web link to a material, opened while the app runs, shows it. */
    @Test
    fun videoLinkOpensTheMaterial() {
        runner.launch("https://learning.example.com/1/video/12").waitFor { dialog != null }.back()
        assertTrue(runner.server.requests().contains("GET discovers/12"))
        assertNotNull(runner.screen(), runner.find("Onboarding"))
        assertNotNull(runner.screen(), runner.find("frame_likes"))
    }
}
