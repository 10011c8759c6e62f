package com.elberex.discover

import android.app.Notification
import android.os.SystemClock
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.elberex.auth.inject
import com.elberex.auth.remindAfterLeaving
import com.elberex.auth.screenJob
import com.elberex.auth.signIn
import com.elberex.auth.waitFor
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.discover.data.providers.DiscoversProvider
import com.elberex.reminder.ReminderService
import com.elberex.reminder.db.EventsProvider
import com.elberex.reminder.db.RemindersDbHelper
import com.elberex.reminder.db.RemindersProvider
import com.elberex.reminder.db.items.EventBean
import com.elberex.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/**
 * The video channel from the drawer entry "Video
 * channel" (module 13 of the start seed) against the stand-in's messages_feed seed, signed in as
 * Anna (id 1).
 */
class DiscoverJobsTest : AppTest() {

    @Before
    fun start() {
        runner.server.seed("start").getAsJsonObject("companies").getAsJsonObject("1").getAsJsonObject("settings")
            .addProperty("android_elastic_trackable_events_names", "discover_module_open, discover_video_like_btn, started_learning_content")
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

    /** Analytics: opening the channel, a like and a material started reach the analytics the company tracks. */
    @Test
    fun actionsReachTheAnalytics() {
        runner.tap("likes").tap("Meet the team").tap("button1")
        assertEquals(listOf("discover_module_open ", "discover_video_like_btn ", "started_learning_content content_name=[12] Meet the team, content_type=discover_video"),
            ShadowLog.getLogsForTag("Kibana").map { it.msg }.distinct())
    }

    /** Storage: a material kept for offline use (its name, for reminders) is forgotten on a data drop. */
    @Test
    fun dataDropForgetsTheKeptMaterials() {
        runner.tap("Meet the team").tap("button1")
        val materials = inject(DiscoversProvider::class.java)
        assertEquals("Meet the team", materials.getDiscoverName(12))
        inject(AppEventBus::class.java).fireEvent(CoreEvents.DataDrop())
        assertNull(materials.getDiscoverName(12))
    }

    /**
     * Material comments: a comment is kept under the material, and shows in the open list with those before it; back on
     * the list, and on the material's page, its comments count shows "you commented", another material's not.
     */
    @Test
    fun commentOnAMaterialIsKept() {
        runner.tap("comments")
        runner.type("input", "Great tour")
        runner.tap("send")
        val comments = runner.server.seed("messages_feed").getAsJsonObject("discover_comments").getAsJsonArray("12")
        assertEquals(runner.screen(), "Great tour", comments.last().asJsonObject.get("text").asString)
        assertNotNull(runner.screen(), runner.find("Great tour"))
        runner.type("input", "See you there")
        runner.tap("send")
        val texts = Regex("message: (.*)").findAll(runner.screen()).map { it.groupValues[1] }.toList()
        assertEquals(runner.screen(), comments.map { it.asJsonObject.get("text").asString }, texts)
        runner.back().waitFor { find("comments")!!.isSelected }
        assertTrue(runner.screen(), runner.find("comments")!!.isSelected)
        assertFalse(runner.screen(), runner.find("comments#2")!!.isSelected)
        runner.tap("Meet the team").tap("button1")
        assertTrue(runner.screen(), runner.find("frame_comments")!!.isSelected)
    }

    private fun firstTitle() = (runner.find("title") as android.widget.TextView).text.toString()

    /** Category pager: search narrows the cards; after it, sorting by rating puts the most liked first. */
    @Test
    fun pagerSortsAndSearches() {
        runner.tap("search").type("search_src_text", "team")
        assertNotNull(runner.screen(), runner.find("Meet the team"))
        assertNull(runner.screen(), runner.find("Our office"))
        runner.back().tap("sort").tap("By rating").tap("button1")
        assertEquals(runner.screen(), "Our office", firstTitle())
    }

    /** Category pager: past five tags the row ends in "More…", which lists them all; the one picked filters the cards. */
    @Test
    fun moreTagListsAllTagsAndFilters() {
        assertNull(runner.screen(), runner.find("welcome"))
        runner.tap("More…").tap("updates")
        assertEquals(runner.screen(), "The new app", firstTitle())
        assertNull(runner.screen(), runner.find("Our office"))
    }

    /** Material list: a favourite is kept and comes back on the next load; a tag filters the cards. */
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
     * Video material details: a card opens the material (after the mobile network question), whose video the
     * player reads from the server; like, favourite and share, and back by the arrow, all on the screen's own toolbar
     * (no action bar above it).
     */
    @Test
    fun materialDetailsLikeFavouriteAndShare() {
        // the app's own bar (hidden while the video plays) shows the duration the player read
        val duration = { runner.activity!!.findViewById<android.widget.TextView>(R.id.frame_duration).text.toString() }
        runner.tap("Meet the team").tap("button1").waitFor { duration().endsWith("02:00") }
        assertTrue(runner.screen(), duration().endsWith("02:00"))
        assertNull(runner.dialog)
        assertFalse(runner.screen(), (runner.activity as AppCompatActivity).supportActionBar!!.isShowing)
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
        runner.tap("navigation")
        assertNull(runner.screen(), runner.find("frame_likes"))
    }

    /**
     * Video material details: the framed player goes full screen, whose bar keeps the material a favourite, and
     * back to its frame by its button or the back key; in each, a finger on the play button reaches it.
     */
    @Test
    fun materialPlayerGoesFullScreenAndBack() {
        runner.tap("Meet the team").tap("button1")
        runner.tap("frame_minimize")
        val window = runner.activity!!.window
        assertNotNull(runner.screen(), runner.find("full_video_content"))
        assertNull(runner.find("frame_video_content"))
        assertTrue(window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        // a finger on the play button pauses the video in full screen, and plays it again in the frame
        assertFalse(runner.touch("video_center_button").find("video_center_button")!!.isSelected)
        runner.tap("favorite")
        val favorites = runner.server.seed("core_data").getAsJsonObject("favorites").getAsJsonArray("1")
        assertTrue(favorites.toString(), favorites.any { it.asJsonObject.get("entity_type").asString == "discover" && it.asJsonObject.get("entity_id").asInt == 12 })
        runner.tap("minimize")
        assertNotNull(runner.screen(), runner.find("frame_video_content"))
        assertTrue(window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN == 0)
        val play = runner.find("frame_video_center_button")!!
        assertTrue(runner.touch("frame_video_center_button").screen(), play.isSelected && runner.find("frame_video_content") != null)
        runner.tap("frame_minimize").back()
        assertNotNull(runner.screen(), runner.find("frame_video_content"))
    }

    /** Video material details: the material's view is counted on the server; a touch on the video brings up its bars, whose speed picked is shown. */
    @Test
    fun materialViewIsCountedAndSpeedChosen() {
        runner.tap("Meet the team").tap("button1")
        runner.waitFor { server.seed("messages_feed").getAsJsonObject("state").getAsJsonObject("1")?.has("discover_views") == true }
        assertTrue(runner.screen(), state.getAsJsonObject("discover_views").has("12"))
        // the bars hide after three seconds of playback: once the video has ended, a touch on it brings them up to stay
        runner.advance(Duration.ofMinutes(2)).tap("frame_video_view").scrollTo("frame_speed").tap("frame_speed").tap("1,5×")
        assertEquals(runner.screen(), "1,5×", (runner.find("frame_speed") as android.widget.TextView).text.toString())
    }

    /** Video material details: back from a material cancels the work its screen launched. */
    @Test
    fun leftMaterialCancelsItsWork() {
        runner.tap("Meet the team").tap("button1")
        val details = runner.screenJob()
        runner.back()
        assertFalse(details.isActive)
    }

    /** Video material details: with both files the quality is offered; HD chosen plays in HD. */
    @Test
    fun materialQualityIsChosen() {
        runner.tap("office").tap("Our office").tap("button1")
        // the playing video's bars hide a moment after they show, so their buttons are reached directly
        val quality = runner.activity!!.findViewById<android.widget.TextView>(R.id.frame_quality)
        assertEquals(runner.screen(), "SD", quality.text)
        quality.performClick()
        runner.settle().tap("HD")
        assertEquals(runner.screen(), "HD", quality.text)
    }

    /** Material details: a material with a picture and no video shows its picture and none of the player's controls; a tap opens the picture full size. */
    @Test
    fun pictureMaterialShowsNoPlayer() {
        val picture = { (runner.find("frame_material_image") as? android.widget.ImageView)?.drawable }
        runner.scrollTo("Floor plan").tap("Floor plan").waitFor { picture() != null }
        assertNotNull(runner.screen(), picture())
        assertNull(runner.screen(), runner.find("frame_minimize") ?: runner.find("frame_video_bottom_control"))
        // a tap on the picture opens the viewer, which loads it at its full size
        val full = { (runner.find("full_image") as? android.widget.ImageView)?.drawable }
        runner.tap("frame_material_image").waitFor { full() != null }
        assertNotNull(runner.screen(), full())
    }

    /** Discover deeplinks: a web link to a material, opened while the app runs, shows it. */
    @Test
    fun videoLinkOpensTheMaterial() {
        runner.launch("https://learning.example.com/1/video/12")
        assertTrue(runner.server.requests().contains("GET discovers/12"))
        assertNotNull(runner.screen(), runner.find("Onboarding"))
        assertNotNull(runner.screen(), runner.find("frame_likes"))
    }

    /** Discover deeplinks: a material opened by its link goes from full screen back to its frame with the back key. */
    @Test
    fun linkedMaterialLeavesFullScreenByBack() {
        runner.launch("https://learning.example.com/1/video/12").tap("frame_minimize").back()
        assertNotNull(runner.screen(), runner.find("frame_video_content"))
    }

    /**
     * Reminders: the reminder service that the login starts loads the reminder config, and the video channel
     * keeps its material reminders (48 hours); a material's reminder that is due while the app is closed becomes a
     * notification naming the material and linking to it. Nothing in the app fires that event for a material, so the
     * test stores it, fired two days ago, in the reminders' database.
     */
    @Test
    fun materialReminderBecomesANotification() {
        runner.tap("Meet the team").tap("button1")
        shadowOf(runner.app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        val service = runner.service(ReminderService::class.java)
        runner.waitFor { server.requests().contains("GET notifications/config") }.settle()
        val database = RemindersDbHelper(runner.app)
        assertEquals(48 * 3600L, RemindersProvider(database).getByType(2231).single().intervalSeconds)
        EventsProvider(database).addObject(EventBean().apply { type = 2231; objectId = 12; firedAt = SystemClock.uptimeMillis() - Duration.ofHours(49).toMillis() })
        val notification = runner.remindAfterLeaving(service)
        assertEquals("You can still improve your result in Meet the team", notification.extras.getString(Notification.EXTRA_TEXT))
        assertTrue(shadowOf(notification.contentIntent).savedIntent.dataString!!.contains("/video/12"))
    }
}
