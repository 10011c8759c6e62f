package com.elberex.learningprograms

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.content.Intent
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.view.ContextThemeWrapper
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.auth.inject
import com.elberex.auth.remindAfterLeaving
import com.elberex.auth.screenJob
import com.elberex.auth.shows
import com.elberex.auth.signIn
import com.elberex.auth.waitFor
import com.elberex.certification.data.AccordanceQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.AccordanceAnswer
import com.elberex.certification.data.answers.AccordanceValue
import com.elberex.certification.widgets.answers.accordance.AccordanceItemViewHolder
import com.elberex.certification.widgets.pager.QuestionListener
import com.elberex.certification.widgets.pager.accordance.AccordancePagerViewHolder
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.events.AppEventBus
import com.elberex.core.data.CategoryTitleComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.FullSyncService
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.models.ReviewHeadModel
import com.elberex.learningprograms.deeplinks.LearningProgramFormatter
import com.elberex.learningprograms.deeplinks.LearningProgramFormatterArguments
import com.elberex.learningprograms.screens.reviews.review_list.ReviewListViewModel
import com.elberex.learningprograms.services.repo.LearningProgramConverter
import com.elberex.learningprograms.services.repo.LearningProgramsDatabase
import com.elberex.learningprograms.services.StatusMaterialProvider
import com.elberex.profile.givePdf
import com.elberex.profile.giveStorage
import com.elberex.reminder.ReminderService
import com.elberex.stubs.server.StubServer
import com.elberex.testing.AppRunner
import com.elberex.testing.AppTest
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.DragEventBuilder
import java.time.Duration

/**
 * The learning jobs of module 2 ("Learning"), opened by its web links, against the stand-in's
 * learningprograms seed: the track "First steps" with the programs "Company basics" (link
 * "Welcome", test "Check yourself") and "Selling the product"; five other users have reviewed the
 * track and "Company basics"; "Safety at work" (SCORM course "Safety course") can be downloaded whole.
 */
class LearningProgramsJobsTest : AppTest() {

    private val seed get() = runner.server.seed("learningprograms")

    private fun openList(): AppRunner = runner.signIn().launch("https://learning.example.com/1/lm/2").waitFor { find("First steps") != null }

    private fun openTrack(until: AppRunner.() -> Boolean = { find("2. Selling the product") != null }): AppRunner =
        runner.signIn().launch("https://learning.example.com/1/lm/2/learning_track/1").waitFor(until)

    private fun openProgram(): AppRunner =
        runner.signIn().launch("https://learning.example.com/1/lm/2/learning_program/10").waitFor { find("Welcome") != null }

    /** Taps the rating bar in front (of a dialog or a screen) at this star, as a finger does. */
    private fun rate(star: Int): AppRunner = runner.rate("rating_bar", star)

    /** Waits for the rating sheet that a finished program slides up, and rates the program there. */
    private fun rateProgram(star: Int): AppRunner {
        val sheet = BottomSheetBehavior.from(runner.find("rating_bar_container") as CardView)
        runner.waitFor { sheet.state == BottomSheetBehavior.STATE_EXPANDED }
        assertEquals(runner.screen(), BottomSheetBehavior.STATE_EXPANDED, sheet.state)
        return rate(star)
    }

    /** The current user's review of the entity, as the server keeps it. */
    private fun ownReview(entity: String) = seed.getAsJsonArray("feedback").map { it.asJsonObject }
        .single { it.get("entity").asString == entity && it.get("user_id").asInt == 1 }

    /** The module's link opens the list; it loads the items and shows them by category. */
    @Test
    fun listShowsTheLearningItems() {
        openList()
        assertTrue(runner.server.requests().any { it.startsWith("POST learning-items?") })
        assertNotNull(runner.screen(), runner.find("Onboarding"))
        assertNotNull(runner.screen(), runner.find("First steps"))
    }

    /** A web link to a track opens the track over the list, with its nodes in order and its points. */
    @Test
    fun trackLinkOpensTheTrackWithItsNodes() {
        openTrack()
        assertTrue(runner.server.requests().contains("GET learning-items/learning_track_1/nodes?module_id=2&page=1"))
        assertNotNull(runner.screen(), runner.find("1. Company basics"))
        assertNotNull(runner.screen(), runner.find("0 of 20 points"))
    }

    /** A card's favourite in the list is kept on the server. */
    @Test
    fun listCardFavouriteIsKept() {
        val favorites = { runner.server.seed("core_data").getAsJsonObject("favorites").getAsJsonArray("1")?.map { it.asJsonObject.get("entity_id").asInt } ?: emptyList() }
        val before = openList().let { favorites() }
        runner.tap("favorite_card_container").waitFor { favorites().size > before.size }
        assertEquals(before.size + 1, favorites().size)
    }

    /** The filter screen's type filter keeps only the courses, so the track leaves the list. */
    @Test
    fun filterByTypeHidesTheTrack() {
        openList().tap("lp_filter").tap("Courses").tap("done_btn")
        assertNull(runner.screen(), runner.find("First steps"))
    }

    /** A category's title opens all its items under their tags, with the filter button. */
    @Test
    fun categoryTitleOpensAllItsItems() {
        openList().tap("Onboarding").waitFor { (find("list") as RecyclerView).adapter?.itemCount == 3 }
        (runner.find("list") as RecyclerView).scrollToPosition(2)
        runner.settle()
        assertNotNull(runner.screen(), runner.find("program_filter"))
        assertNotNull(runner.screen(), runner.find("Company basics"))
    }

    /** A track's share hands another app the track's web link. */
    @Test
    fun trackShareHandsTheTrackLink() {
        openTrack().tap("share_container")
        val link = runner.outside.last().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(link, link.endsWith("/lm/2/learning_track/1"))
    }

    /** "more about" a track shows its description and its points. */
    @Test
    fun moreAboutShowsTheTrackDescription() {
        openTrack().tap("more_about").waitFor { find("Everything a new colleague") != null }
        assertNotNull(runner.screen(), runner.find("0 of 20 points"))
    }

    /** The ratings link of "more about" lists the others' reviews of the track. */
    @Test
    fun ratingsLinkListsTheReviews() {
        openTrack().tap("more_about").waitFor { find("Everything a new colleague") != null }
        runner.tap("ratings")
        runner.waitFor { find("Boris: useful") != null }
        assertTrue(runner.server.requests().any { it.startsWith("GET learning-items/learning_track_1/feedback?") })
        assertNotNull(runner.screen(), runner.find("Boris: useful"))
        // its title and back arrow show over the list, and a pull asks the server again
        val title = runner.app.getString(com.elberex.R.string.common_review_ratings_and_reviews_title)
        assertTrue(runner.screen(), Regex("\\n *-: $title").containsMatchIn(runner.screen()))
        val asked = runner.server.requests().count { it.startsWith("GET learning-items/learning_track_1/feedback?") }
        runner.pull("swipe_layout").waitFor { server.requests().count { it.startsWith("GET learning-items/learning_track_1/feedback?") } > asked }
    }

    /** A later page of reviews that fails to load keeps the reviews shown; the page after it is added to them. */
    @Test
    fun reviewsStayAfterAFailedPage() {
        runner.signIn()
        var failing = false
        runner.server.filter { call -> if (failing && call.path.endsWith("/feedback")) throw StubServer.ApiError(1003, "Server error") else null }
        val model = inject(ReviewListViewModel::class.java)
        fun load(page: Int): ReviewListViewModel.Result {
            val before = model.dataFlow.value
            model.getData(1, "trajectory", 2, page, false, true, true)
            return runner.waitFor { model.dataFlow.value !== before }.let { model.dataFlow.value }
        }
        assertTrue(load(1) is ReviewListViewModel.Result.Success)
        failing = true
        assertTrue(load(2) is ReviewListViewModel.Result.Error)
        failing = false
        val items = (load(3) as ReviewListViewModel.Result.Success).items
        assertTrue(items.toString(), items.first() is ReviewHeadModel)
    }

    /** On a finished track she has reviewed, the reviews list opens her review, and its Rate is refused until she changes it. */
    @Test
    fun ownTrackReviewNeedsAChangeToSend() {
        seed.getAsJsonArray("statistics")[0].asJsonObject.addProperty("status", "completed")
        seed.getAsJsonArray("feedback").add(JsonParser.parseString(
            """{"id": 100, "entity": "learning_track_1", "learning_program_id": 1, "user_id": 1, "user_name": "Anna Petrova", "image": {}, "status": "active", "created_at": 1764583200, "mark": 4, "comment": "Clear and short", "updated_at": 1764583200}"""))
        openTrack { dialog != null }.back().tap("more_about").waitFor { find("Everything a new colleague") != null }
        runner.tap("ratings").waitFor { find("Boris: useful") != null }
        runner.tap("change_assessment").waitFor { (find("review_input") as? TextView)?.text?.toString() == "Clear and short" }
        assertEquals(runner.screen(), 4f, (runner.find("rating_bar") as RatingBar).rating)
        assertFalse(runner.screen(), runner.find("mark_button")!!.isEnabled)
    }

    /** A finished track asks for stars; the review then written is kept on the server. */
    @Test
    fun finishedTrackReviewIsKept() {
        seed.getAsJsonArray("statistics")[0].asJsonObject.addProperty("status", "completed")
        openTrack { dialog != null }
        rate(4).waitFor { find("review_input") != null }.type("review_input", "Clear and short").tap("mark_button")
        val review = ownReview("learning_track_1")
        assertEquals(4, review.get("mark").asInt)
        assertEquals("Clear and short", review.get("comment").asString)
    }

    /**
     * A finished program's rating bar opens the rating screen; the rating is kept
     * on the server and, with five reviews there before it, the reviews screen lists them.
     */
    @Test
    fun finishedProgramRatingIsKept() {
        finishProgram()
        rateProgram(4).advance(Duration.ofSeconds(1)).waitFor { find("review_input") != null }
        runner.type("review_input", "Good program").tap("mark_button").waitFor { find("Boris: useful") != null }
        assertEquals("Good program", ownReview("learning_program_10").get("comment").asString)
        assertNotNull(runner.screen(), runner.find("Boris: useful"))
    }

    /** The Rate button's bar and word colours, as its state colours them. */
    private fun rateLooks() = (runner.find("mark_button") as TextView).let { listOf((it.background.colorFilter as PorterDuffColorFilter).color, it.currentTextColor) }

    /** On a passed program, Rate of "Ratings and reviews" is refused (and looks it) with no star; with a star the rating is kept. */
    @Test
    fun passedProgramRateNeedsAStar() {
        finishProgram()
        val sent = runner.server.requests().size
        runner.launch("https://learning.example.com/1/lm/2/learning_program/10")
            .waitFor { server.requests().drop(sent).any { it.startsWith("POST materials/scorm/list") } }
        runner.tap("more_about").waitFor { find("ratings") != null }.tap("ratings").waitFor { find("change_assessment") != null }.tap("change_assessment")
        assertFalse(runner.screen(), runner.find("mark_button")!!.isEnabled)
        val disabled = rateLooks()
        rate(4)
        rateLooks().zip(disabled).forEach { (enabled, disabled) -> assertNotEquals(runner.screen(), disabled, enabled) }
        runner.tap("mark_button").waitFor { find("Boris: useful") != null }
        assertEquals(4, ownReview("learning_program_10").get("mark").asInt)
    }

    /** A passed and rated program is recounted by the server for its user, so "About the program" shows its points and the new rating count. */
    @Test
    fun passedProgramShowsItsPointsAndRatings() {
        finishProgram()
        rateProgram(4).advance(Duration.ofSeconds(1)).waitFor { find("review_input") != null }
        runner.tap("mark_button").waitFor { find("Boris: useful") != null }
        // the page shows its cached program at once and reloads it from the server behind it (last its SCORM list)
        val sent = runner.server.requests().size
        runner.launch("https://learning.example.com/1/lm/2/learning_program/10")
            .waitFor { server.requests().drop(sent).any { it.startsWith("POST materials/scorm/list") } }
        runner.tap("more_about").waitFor { (find("mark") as? TextView)?.text?.contains("6 ratings") == true }
        assertEquals(runner.screen(), "10 of 10 points", (runner.find("points") as TextView).text.toString())
        assertTrue(runner.screen(), (runner.find("mark") as TextView).text.contains("6 ratings"))
        // what she sent counts for her alone
        assertEquals(setOf(1), seed.getAsJsonArray("material_statistics").map { it.asJsonObject.get("user_id").asInt }.toSet())
    }

    /** The search asks the server for the grouped results of the query and lists them. */
    @Test
    fun searchFindsTheProgram() {
        openList().tap("lp_action_search").type("search_src_text", "Sell").advance(Duration.ofSeconds(2))
        assertTrue(runner.server.requests().contains("GET search-grouped?search=Sell"))
        assertNotNull(runner.screen(), runner.find("Selling the product"))
    }

    /** The back key and the search's collapse arrow each leave the search with the list in front. */
    @Test
    fun backAndArrowLeaveTheSearch() {
        openList().tap("lp_action_search").type("search_src_text", "quiz").back()
        assertNull(runner.screen(), runner.find("search_src_text"))
        runner.tap("lp_action_search").tap("navigation")
        assertNull(runner.screen(), runner.find("search_src_text"))
        assertNotNull(runner.screen(), runner.find("First steps"))
    }

    /** A material found by the search opens through the program that holds it (the link counts as viewed). */
    @Test
    fun searchedMaterialOpens() {
        openList().tap("lp_action_search").type("search_src_text", "Welc").advance(Duration.ofSeconds(2))
        runner.tap("Welcome").waitFor { server.requests().contains("POST materials/stat/update") }
        val stats = runner.server.seed("learningprograms").getAsJsonArray("material_statistics")
        assertTrue(stats.toString(), stats.any { it.asJsonObject.get("id").asInt == 1000 })
    }

    /** The list shows the seven most used tags and a "more" chip, which opens the screen of every tag. */
    @Test
    fun moreChipOpensTheTags() {
        openList()
        assertNull(runner.screen(), runner.find("service"))
        runner.tap(runner.app.getString(com.elberex.R.string.common_more_dots_text)).waitFor { find("service") != null }
        assertNotNull(runner.screen(), runner.find("service"))
    }

    /** A node not yet open shows the locked dialog instead of the program. */
    @Test
    fun lockedNodeShowsTheLockedDialog() {
        openTrack().scrollTo("2. Selling the product").tap("2. Selling the product")
        assertNotNull(runner.screen(), runner.dialog)
    }

    /** A comment written on a track is kept on the server under the track, shows in the open list, and the track counts it. */
    @Test
    fun trackCommentIsKept() {
        openTrack().tap("comment_container").type("input", "Great track").tap("send")
        val comments = runner.server.seed("learningprograms").getAsJsonObject("comments").getAsJsonArray("learning_track/1")
        assertEquals(runner.screen(), "Great track", comments.single().asJsonObject.get("text").asString)
        assertNotNull(runner.screen(), runner.find("Great track"))
        runner.back().waitFor { (find("comment_badge") as? TextView)?.text == "1" }
        assertEquals(runner.screen(), "1", (runner.find("comment_badge") as? TextView)?.text?.toString())
    }

    /** A program opened by its link lists its sections and materials; a link material opened counts as viewed on the server. */
    @Test
    fun programLinkOpensTheProgramAndItsMaterial() {
        openProgram()
        assertNotNull(runner.screen(), runner.find("Introduction"))
        runner.scrollTo("Welcome").tap("Welcome")
        val stats = runner.server.seed("learningprograms").getAsJsonArray("material_statistics")
        assertTrue(stats.toString(), stats.any { it.asJsonObject.get("id").asInt == 1000 })
    }

    /** The program page's favourite is kept on the server, and its share hands another app the program's web link. */
    @Test
    fun programFavouriteIsKeptAndShared() {
        openProgram().tap("ic_favorite_container").tap("share_container")
        val favorites = runner.server.seed("core_data").getAsJsonObject("favorites").getAsJsonArray("1")
        assertTrue(favorites.toString(), favorites.any { it.asJsonObject.get("entity_id").asInt == 10 })
        val link = runner.outside.last().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(link, link.endsWith("lp/2-link/10-link"))
    }

    /** The sign-in sync stores the programs and their sections for offline use. */
    @Test
    fun syncStoresTheProgramsForOffline() {
        runner.signIn()
        val programs = inject(LearningProgramsCompoundProvider::class.java)
        runner.waitFor { programs.getLearningPrograms().size == 3 }
        assertEquals(listOf("Company basics", "Safety at work", "Selling the product"), programs.getLearningPrograms().map { it.name }.sorted())
        assertEquals(listOf("Introduction", "Safety", "The product"), programs.getSections().map { it.name }.sorted())
    }

    /** Categories at the same order each keep their own programs under their own title (after the tags). */
    @Test
    fun categoriesOfOneOrderKeepTheirPrograms() {
        runner.signIn()
        val programs = inject(LearningProgramsCompoundProvider::class.java)
        runner.waitFor { programs.getLearningPrograms().size == 3 }
        val converter = inject(LearningProgramConverter::class.java).apply { setArgs() }
        val groups = converter.convert(LearningProgramsDatabase(programs.getLearningPrograms().onEach { it.category.order = 0 }))
            .get<ListComponent>()!!.items
        assertEquals(listOf("Onboarding", "Sales", "Safety"), groups.mapNotNull { it.get<CategoryTitleComponent>()?.title })
    }

    /** A data drop (a new user signs in) clears the synced programs. */
    @Test
    fun dataDropClearsTheStoredPrograms() {
        openProgram()
        val programs = inject(LearningProgramsCompoundProvider::class.java)
        assertEquals(3, programs.getLearningPrograms().size)
        inject(AppEventBus::class.java).fireEvent(CoreEvents.DataDrop())
        runner.settle()
        assertTrue(programs.getLearningPrograms().isEmpty())
    }

    /** Web links to a program carry the "-link" ids of the web form. */
    @Test
    fun programWebLinkHasTheWebForm() {
        val link = LearningProgramFormatter().formatWebUrl(LearningProgramFormatterArguments(moduleId = 2, learningProgramId = 10))
        assertTrue(link, link.endsWith("lp/2-link/10-link"))
    }

    /** The status rules the lists rest on: tests, documents and videos each read their own field. */
    @Test
    fun materialStatusFollowsTheType() {
        val provider = inject(StatusMaterialProvider::class.java)
        fun stat(type: String, init: LearningProgramMaterialStatistic.() -> Unit) =
            LearningProgramMaterialStatistic().apply { this.type = type; init() }
        assertEquals(StatusMaterial.NONE, provider.getStatusMaterial(null as LearningProgramMaterialStatistic?))
        assertEquals(StatusMaterial.FAILURE, provider.getStatusMaterial(stat("test") { status = "failure" }))
        assertEquals(StatusMaterial.NONE, provider.getStatusMaterial(stat("test") { status = "appointed" }))
        assertEquals(StatusMaterial.SUCCESS, provider.getStatusMaterial(stat("document") { startTime = 5 }))
        assertEquals(StatusMaterial.SUCCESS, provider.getStatusMaterial(stat("video") { percent = 96 }))
        assertEquals(StatusMaterial.IN_PROGRESS, provider.getStatusMaterial(stat("video") { percent = 50 }))
    }

    /**
     * Opens the test "Check yourself" of "Company basics" (by the program's link, or from the track)
     * as a user does: its link "Welcome" is opened first and left with back.
     */
    private fun openTest(fromTrack: Boolean = false): AppRunner {
        if (!fromTrack) runner.openMaterial(10, "Welcome") else openTrack().scrollTo("1. Company basics").tap("1. Company basics").tapMaterial("Welcome")
        // the program page shows its cached state at once and reloads from the server behind it; a reload that ends
        // after the next material is opened counts as the return from that material, so the user waits for it: for its
        // last request, then for its answer to reach the page
        val sent = runner.server.requests().size
        runner.back().waitFor { server.requests().drop(sent).any { it.startsWith("POST materials/scorm/list") } }.settle()
        return runner.tapMaterial("Check yourself")
    }

    /** Finishes "Company basics" with its test (opened as [openTest] does) and leaves the test's result for the program. */
    private fun finishProgram(fromTrack: Boolean = false): AppRunner =
        openTest(fromTrack).tap("dialog_start").tap("Monday").tap("button_continue").tap("button_finish")
            .waitFor { find("dialog_exit") != null }.scrollTo("dialog_exit").tap("dialog_exit")

    /** A test answered wrong is below the program test's pass mark, so its result says it is not passed. */
    @Test
    fun wrongTestAnswerIsNotPassed() {
        openTest().tap("dialog_start").tap("Friday").tap("button_continue").tap("button_finish").waitFor { find("dialog_exit") != null }
        assertEquals(runner.app.getString(com.elberex.R.string.tests_congratulations_below_70_percent), (runner.find("dialog_description") as TextView).text.toString())
        // the percentage shows on the phone screen, above the buttons
        assertTrue(runner.screen(), Regex("\n *dialog_title: \\d+%").containsMatchIn(runner.screen()))
    }

    /**
     * A track's program finished with its test shows the node-complete dialog, which offers the next program;
     * the server works the track's current node out from what the app sent, so the offer opens the next program.
     */
    @Test
    fun finishedProgramOfATrackShowsTheNodeDialog() {
        finishProgram(fromTrack = true).waitFor { find("btn_confirm") != null }
        val next = runner.app.getString(com.elberex.R.string.common_trajectories_lp_next_go_to_next_program_text)
        assertTrue(runner.screen(), runner.shows(next))
        runner.tap(next).waitFor { find("Product slides") != null }
        assertNotNull(runner.screen(), runner.find("Product slides"))
    }

    /** A material of a type the app cannot play (audio) opens the "not available" screen. */
    @Test
    fun audioMaterialOpensTheNotAvailableScreen() {
        runner.openMaterial(11, "Sales podcast")
        assertNotNull(runner.screen(), runner.find("This material will be available in the next versions of the app."))
    }

    /**
     * Opens the program's video past the mobile network warning: it plays, offers its clip at its first second, which is
     * skipped, and is paused by its play/pause while the bars show (three seconds of playback; a tap here runs on five, so
     * the skip is clicked directly).
     */
    private fun openPausedVideo(): AppRunner {
        runner.openMaterial(11, "Product video").tap("button1").waitFor { find("skip") != null }.find("skip")!!.performClick()
        return runner.touch("video_center_button")
    }

    /**
     * A video material opens the player (after the mobile network warning), whose menu
     * lists its interactions; the one opened is answered and checked, and goes back to the video.
     */
    @Test
    fun videoInteractionIsAnsweredFromThePlayer() {
        openPausedVideo().tap("show_menu").scrollTo("Quick check").tap("Quick check").tap("Yes").tap("button_continue")
        assertEquals(runner.screen(), "Correct", (runner.find("status") as TextView).text.toString())
        runner.tap("button_finish")
        assertNotNull(runner.screen(), runner.find("video_view"))
    }

    /** A video's question (once answered) and its clip (once watched), opened from the player's menu and left, stop the work they have running. */
    @Test
    fun leftVideoInteractionsStopTheirWork() {
        openPausedVideo().tap("show_menu").scrollTo("Quick check").tap("Quick check").tap("Yes").tap("button_continue")
        val question = runner.screenJob()
        runner.back().tap("show_menu").scrollTo("Short clip").tap("Short clip").waitFor { find("continue_training") != null }
        val clip = runner.screenJob()
        runner.tap("continue_training")
        assertTrue(question.isCancelled && clip.isCancelled)
    }

    /** A finger on the player's seek bar (core's video player) while the video is paused leaves it paused. */
    @Test
    fun pausedVideoStaysPausedWhenSeeked() {
        assertFalse(openPausedVideo().screen(), runner.find("video_center_button")!!.isSelected)
        assertEquals(runner.touch("seekbarVideo").screen(), false, runner.find("video_center_button")?.isSelected)
    }

    /** The player's speed control (core's video player) opens the speed sheet, which marks the current speed, and the speed chosen there is shown on the control. */
    @Test
    fun videoSpeedIsChosenInThePlayer() {
        val rows = (openPausedVideo().tap("speed").find("check")!!.parent.parent as ViewGroup).run { (0 until childCount).map { getChildAt(it) } }
        val marked = rows.filter { it.findViewById<View>(com.elberex.R.id.check).isShown }
        assertEquals(runner.screen(), listOf("1×"), marked.map { it.findViewById<TextView>(com.elberex.R.id.title).text.toString() })
        assertTrue(marked[0].findViewById<ImageView>(com.elberex.R.id.check).drawable is GradientDrawable)
        runner.tap("1,5×")
        assertEquals(runner.screen(), "1,5×", (runner.find("speed") as TextView).text.toString())
    }

    /** The player (core's video player) shows only the app's own controls; once the video has loaded, its centre bar shows play/pause and no loading mark shows. */
    @Test
    fun videoPlayerShowsOnlyItsOwnControls() {
        openPausedVideo()
        assertNull(runner.screen(), runner.find("exo_controller") ?: runner.find("video_buffering"))
        assertNotNull(runner.screen(), runner.find("video_center_button"))
    }

    /** A rating given offline stays on the device and reaches the server with the next sync. */
    @Test
    fun offlineRatingIsSentBySync() {
        finishProgram()
        rateProgram(4).advance(Duration.ofSeconds(1)).waitFor { find("review_input") != null }
        val manager = runner.app.getSystemService(ConnectivityManager::class.java)
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, null)
        runner.type("review_input", "Written on the train").tap("mark_button")
        assertFalse(runner.server.requests().any { it.startsWith("POST learning-programs/feedback") })
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
        inject(FullSyncService::class.java).sync()
        runner.waitFor { server.requests().any { it.startsWith("POST learning-programs/feedback") } }
        assertEquals("Written on the train", ownReview("learning_program_10").get("comment").asString)
    }

    /** A SCORM material opens in the player, which plays the package online, or the downloaded one in the shipped player. */
    @Test
    fun scormMaterialOpensInThePlayer() {
        runner.openMaterial(11, "Product quiz")
        val web = runner.activity!!.findViewById<WebView>(com.elberex.R.id.web_layout)
        assertTrue(runner.screen(), shadowOf(web).lastLoadedUrl.endsWith("?courseDirectory=/quiz&mode=normal"))
        // a downloaded course plays in the player the app ships (its assets' zip, unpacked on first use)
        val course = java.io.File(runner.app.filesDir, "quiz").path
        val page = kotlinx.coroutines.runBlocking { inject(com.elberex.core.screens.presentation.scorm.ScormPlayer::class.java).getScormUri(course) }
        assertTrue(page, page.endsWith("/player.htm?courseDirectory=$course&mode=normal"))
        assertTrue(page, java.io.File(page.removePrefix("file:///").substringBefore("?")).readText().contains("appInterface.postMessage"))
    }

    /** A SCORM course the server marks as not made for phones opens under a sheet whose Get link hands out the course's web link. */
    @Test
    fun phoneIncompatibleCourseSheetHandsItsLink() {
        runner.openMaterial(11, "Product quiz").tap("Get link")
        val link = runner.outside.last().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(link, link.endsWith("/11-link/scorm/1104-link"))
    }

    /**
     * "Safety at work", whose materials can all be downloaded, downloads from its page (the SCORM course's zip
     * the server serves among them); its course then opens, unpacked, in the player the app ships.
     */
    @Test
    fun downloadedCourseOpensInTheShippedPlayer() {
        val size = java.net.URL(runner.server.url() + "/v1/files/scorm/safety.zip").readBytes().size.toLong()
        runner.giveStorage().signIn().launch("https://learning.example.com/1/lm/2/learning_program/12").waitFor { find("Safety course") != null }
        val zip = java.io.File(runner.app.filesDir, "safety.zip")
        // the page's button follows the download to its end: the completed icon, with the offline mark
        val button = runner.activity!!.findViewById<android.view.View>(com.elberex.R.id.download_progress)
        runner.tap("download_container").waitFor { zip.length() == size && com.elberex.commonresources.R.attr.state_download_completed in button.drawableState }
        assertTrue(runner.screen(), com.elberex.commonresources.R.attr.state_download_completed in button.drawableState && runner.find("is_offline") != null)
        runner.tapMaterial("Safety course").waitFor { find("web_layout") != null }
        val page = shadowOf(runner.activity!!.findViewById<WebView>(com.elberex.R.id.web_layout)).lastLoadedUrl
        val course = java.io.File(runner.app.filesDir, "safety")
        assertTrue(page, page.endsWith("/player.htm?courseDirectory=${course.path}&mode=normal"))
        assertTrue(java.io.File(course, "imsmanifest.xml").readText().contains("href=\"index.html\""))
    }

    /** Without a title in the company's configuration the drawer shows the module's own title, and it opens the list. */
    @Test
    fun drawerShowsTheDefaultTitle() {
        runner.server.seed("start").getAsJsonArray("modules")[1].asJsonObject.addProperty("title", "")
        runner.signIn().openModule("Learning").waitFor { find("First steps") != null }
        assertNotNull(runner.screen(), runner.find("First steps"))
    }
    /** A test taken in a program is checked on the device; its result reaches the server with the next sync. */
    @Test
    fun testTakenInAProgramIsSent() {
        openTest().tap("dialog_start").tap("Monday").tap("button_continue")
        assertNotNull(runner.screen(), runner.find("Correct"))
        runner.tap("button_finish")
        val sent = runner.syncedStatistic(1001)
        assertEquals(sent.toString(), 100, sent.get("percent").asInt)
    }

    /** Back in a running test asks first; leaving it counts the attempt and returns to the program. */
    @Test
    fun testLeftWithBackAsksFirst() {
        openTest().tap("dialog_start").back()
        assertTrue(runner.screen(), runner.shows(runner.app.getString(com.elberex.R.string.common_alert_message_cancel_final_test)))
        runner.tap("button1").waitFor { find("0%, 0 of 10 points, Attempt 1 of 3") != null }
        assertNotNull(runner.screen(), runner.find("0%, 0 of 10 points, Attempt 1 of 3"))
    }

    /** The answers' review opened from a finished test's details, left with back, stops the work it has running. */
    @Test
    fun leftAnswersReviewStopsItsWork() {
        openTest().tap("dialog_start").tap("Monday").tap("button_continue").tap("button_finish")
        runner.waitFor { find("dialog_details") != null }.scrollTo("dialog_details").tap("dialog_details").tap("Correct, +10")
        val job = runner.screenJob()
        runner.back()
        assertTrue(job.isCancelled)
    }

    /** A finished test's details show the answers grid, and its cell opens the question as answered. */
    @Test
    fun finishedTestShowsItsAnswers() {
        openTest().tap("dialog_start").tap("Monday").tap("button_continue").tap("button_finish")
        runner.waitFor { find("dialog_details") != null }.scrollTo("dialog_details").tap("dialog_details")
        runner.tap("Correct, +10")
        assertEquals(runner.screen(), "Correct, +10", (runner.find("status") as TextView).text.toString())
        assertNotNull(runner.screen(), runner.find("1. Which day does the week start on?"))
    }

    /**
     * A test's page that the pager reuses for another matching question reports a swap of two rows for the
     * question it shows now.
     */
    @Test
    fun reusedMatchingPageReportsItsOwnQuestion() {
        fun question(id: Int) = AccordanceQuestion(id, "Question $id", null, null,
            listOf(AccordanceAnswer(1, 1, "Key 1", null), AccordanceAnswer(2, 2, "Key 2", null)),
            listOf(AccordanceValue(1, "Value 1", null), AccordanceValue(2, "Value 2", null)), "", 10)
        val reported = mutableListOf<String?>()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = LayoutInflater.from(ContextThemeWrapper(host, com.elberex.R.style.AppTheme))
            .inflate(com.elberex.certification.R.layout.item_page_accordance, null)
        val page = AccordancePagerViewHolder(view, object : QuestionListener {
            override fun onSelect(item: Question<*>, position: Int, hasSelection: Boolean) { reported += item.title }
        }, null)
        val second = question(2)
        page.setItem(question(1), false)
        page.setItem(second, false)
        host.setContentView(view)
        runner.settle()
        // the first row's value is dragged onto the second row, as the phone delivers the drag to the row
        val rows = view.findViewById<ViewGroup>(com.elberex.certification.R.id.container)
        val dragged = rows.getChildAt(0).findViewById<ViewGroup>(com.elberex.certification.R.id.answer_container).getChildAt(0)
        val state = AccordanceItemViewHolder.DragLocalState(dragged, second.accordance[0])
        listOf(DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP).forEach { action ->
            rows.getChildAt(1).dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setLocalState(state).build())
        }
        assertEquals(listOf("Question 2"), reported)
    }

    // ----- the reminder, the long read, the PDF viewer, the comments link -----

    /**
     * A test of an opened program (opening syncs its materials) left in progress with attempts to
     * spare is found by the reminder service's periodic check (brought forward), which, once the app is
     * left, shows the "can improve" reminder naming the program and linking to it.
     */
    @Test
    fun testInProgressIsReminded() {
        seed.getAsJsonArray("material_statistics").add(JsonParser.parseString(
            """{"id": 1001, "type": "test", "status": "in_progress", "attempt": 1, "percent": 40, "points": 4, "start_time": 1764583300, "end_time": 1764583400, "updated_at": 1764583400}"""))
        runner.server.seed("small").getAsJsonArray("notification_config").add(JsonParser.parseString(
            """{"type": "can_improve_learning_program_statistics", "reminders": [{"hours": 0, "message": "You can still improve your result in #TITLE#"}]}"""))
        shadowOf(runner.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        openProgram().waitFor { inject(LearningProgramsCompoundProvider::class.java).getMaterialByIds(1001).firstOrNull()?.statistic != null }
        val service = runner.service(ReminderService::class.java)
        runner.waitFor { server.requests().contains("GET notifications/config") }.settle()
        val notification = runner.remindAfterLeaving(service)
        assertEquals("You can still improve your result in Company basics", notification.extras.getString(Notification.EXTRA_TEXT))
        val link = shadowOf(notification.contentIntent).savedIntent.dataString!!
        assertTrue(link, link.contains("program/10"))
    }

    /**
     * A program's long read opens in the reader at its first page, its text above the next page's title
     * and button at the page's foot; the contents sheet, its current page barred blue, moves to the second; the pages read reach the server with the next sync.
     */
    @Test
    fun longReadIsReadThroughItsContents() {
        runner.openMaterial(11, "Product handbook").waitFor { find("The product saves a team an hour a day.") != null }
        val page = runner.screen()
        assertTrue(page, page.indexOf("The product saves a team an hour a day.") in 0 until page.indexOf("Who buys it"))
        runner.find("button")!!.let { assertEquals(page, (it.parent as View).height, it.bottom) }
        (runner.find("toolbar") as Toolbar).menu.performIdentifierAction(com.elberex.R.id.pages, 0)
        val current = runner.settle().find("current_section")!!
        assertEquals(runner.screen(), 0xFF1E88E5.toInt(), (current.background as ColorDrawable).color)
        assertTrue(current.isShown)
        runner.tap("Who buys it").waitFor { find("Shops with five to fifty staff buy it most.") != null }
        runner.back().waitFor { inject(LearningProgramsCompoundProvider::class.java).getStatistic(1105) != null }
        val sent = runner.syncedStatistic(1105)
        assertEquals(sent.toString(), 100, sent.get("percent").asInt)
    }

    /**
     * A PDF material of a program is fetched for the PDF viewer. The viewer's renderer is native
     * (pdfium), which a JVM host can't load, so it reports the load error and goes back to the program.
     */
    @Test
    fun pdfMaterialIsFetchedForTheViewer() {
        runner.givePdf(11, "manual.pdf")
        seed.getAsJsonArray("material_statistics").add(JsonParser.parseString(
            """{"id": 1100, "type": "link", "status": "completed", "attempt": 0, "percent": 100, "points": 0, "start_time": 1764583300, "end_time": 1764583300, "updated_at": 1764583300}"""))
        runner.openMaterial(11, "Manual")
        assertEquals(2, runner.server.requests().count { it == "GET files/materials/manual.pdf" })
        assertTrue(runner.screen(), runner.shows(runner.app.getString(com.elberex.R.string.common_info_doc_downld_error_alert_text)))
        assertNotNull(runner.find("Selling the product"))
    }

    /** A program's web link to its comments (no particular comment: id -1) opens the program's comments. */
    @Test
    fun commentsLinkOpensTheProgramComments() {
        runner.signIn().launch("https://learning.example.com/1/lm/2/learning_program/10?target=comments&commentId=-1")
            .waitFor { find("send") != null }
        assertTrue(runner.server.requests().contains("GET learning_program/10/comments?offset=0"))
    }

    /** A comment answered by a swipe is kept with the answered one, whose quote shows above the answer after reopening. */
    @Test
    fun programCommentReplyShowsItsQuote() {
        val link = "https://learning.example.com/1/lm/2/learning_program/10?target=comments&commentId=-1"
        runner.signIn().launch(link).waitFor { find("send") != null }
        runner.type("input", "When is the test due?").tap("send").swipe("When is the test due?", left = true)
        runner.type("input", "On Friday").tap("send").back().launch(link).waitFor { find("On Friday") != null }
        val reply = seed.getAsJsonObject("comments").getAsJsonArray("learning_program/10")[1].asJsonObject
        assertEquals(reply.toString(), "When is the test due?", reply.getAsJsonObject("parent_comment").get("text").asString)
        assertEquals(runner.screen(), "When is the test due?", (runner.find("answer_text") as TextView).text.toString())
    }
}

/** Opens the program and scrolls its materials to the one with this title, and taps it. */
internal fun AppRunner.openMaterial(programId: Int, title: String): AppRunner {
    signIn().launch("https://learning.example.com/1/lm/2/learning_program/$programId")
    return tapMaterial(title)
}

/** Scrolls the open program's page down to the material with this title, and taps it. */
internal fun AppRunner.tapMaterial(title: String): AppRunner {
    waitFor { ((find("list") as? RecyclerView)?.adapter?.itemCount ?: 0) > 2 }
    return scrollTo(title).tap(title)
}

/** Runs the sync, and gives the statistic of this material that the server keeps once the sync has sent it. */
internal fun AppRunner.syncedStatistic(materialId: Int): JsonObject {
    inject(FullSyncService::class.java).sync()
    val stats = server.seed("learningprograms").getAsJsonArray("material_statistics")
    waitFor { stats.any { it.asJsonObject.get("id").asInt == materialId } }
    return stats.map { it.asJsonObject }.single { it.get("id").asInt == materialId }
}
