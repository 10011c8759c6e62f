package com.elberex.attestation

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.graphics.Color
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.GradientDrawable
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.elberex.R
import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test.TestQuestionProvider
import com.elberex.attestation.support_services.AttestationReminderHandler
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.attestation.sync.competencies.CompetenciesSynchronizationService
import com.elberex.auth.frontScreen
import com.elberex.auth.inject
import com.elberex.auth.signIn
import com.elberex.auth.waitFor
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.screens.PagerAndroidScreen
import com.elberex.core.features.is_new.data.IsNewEntityRepository
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.core.view.ElberexImageProgressComponentView
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.profile.giveStorage
import com.elberex.reminder.ReminderService
import com.elberex.reminder.ReminderThread
import com.elberex.reminder.db.EventsProvider
import com.elberex.reminder.db.RemindersDbHelper
import com.elberex.testing.AppTest
import com.google.gson.JsonParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** The evaluations module from the drawer: tests, surveys and competency tests, run against the stand-in. */
class EvaluationsJobsTest : AppTest() {

    /** Opens the module (and the tab) and waits for the list, which the tab's own sync fills. */
    private fun openEvaluations(tab: String? = null, shown: String = "Product knowledge") {
        runner.signIn().openModule("Evaluations")
        tab?.let { runner.tap(it) }
        runner.waitFor { find(shown) != null }
    }

    /** Taps a row of the list in front, scrolled into view first as a user does: the phone screen shows few rows. */
    private fun tapRow(row: String) = runner.scrollTo(row).tap(row)

    private fun assertShows(vararg texts: String) {
        val screen = runner.screen()
        texts.forEach { assertTrue("$it not in\n$screen", screen.contains(it)) }
    }

    /** The home shows the tests, surveys and competencies tabs. */
    @Test
    fun homeShowsItsTabs() {
        openEvaluations()
        assertShows("Tests", "Surveys", "Competencies")
    }

    /** The tests tab lists the synced tests under their levels. */
    @Test
    fun testsAreListedByLevel() {
        openEvaluations()
        assertTrue(runner.server.requests().contains("GET evaluations/tests"))
        assertShows("Basics", "Product knowledge", "Attempt 0 of 3")
    }

    /** The surveys tab lists the surveys. */
    @Test
    fun surveysAreListed() {
        openEvaluations("Surveys", "Team climate")
        assertShows("Team climate")
    }

    /** The competencies tab lists the competency tests with their attempts. */
    @Test
    fun competencyTestsAreListed() {
        openEvaluations("Competencies", "Communication")
        assertShows("Communication", "Attempt 0 of 2")
    }

    /** A test opens its details with the start button. */
    @Test
    fun testOpensItsDetails() {
        openEvaluations()
        tapRow("Product knowledge")
        assertShows("Check what you know about the range.")
        assertNotNull(runner.find("button_start"))
    }

    /** A test whose question has a picture opens, and its question shows the picture the server sent. */
    @Test
    fun testWithAPictureShowsIt() {
        openEvaluations()
        tapRow("Customer care").tap("button_start")
        runner.waitFor { (find("preview_image") as? ElberexImageProgressComponentView)?.isImageLoaded() == true }
        assertTrue(runner.screen(), (runner.find("preview_image") as ElberexImageProgressComponentView).isImageLoaded())
    }

    /** A test's pictures are downloaded from its details, whose button then reads Downloaded. */
    @Test
    fun testPicturesAreDownloaded() {
        downloadCustomerCarePictures()
        assertShows("Downloaded")
    }

    /** Downloads the pictures of the test "Customer care" from its details, until its button reads Downloaded. */
    private fun downloadCustomerCarePictures() {
        runner.giveStorage()
        openEvaluations()
        tapRow("Customer care").tap("download_content").tap("Continue")
        runner.waitFor { find("Downloaded") != null }
    }

    /** In strict mode the start first warns not to leave the app, then starts the test. */
    @Test
    fun strictModeWarnsBeforeTheTest() {
        runner.server.seed("start").getAsJsonObject("companies").getAsJsonObject("1")
            .getAsJsonObject("settings").addProperty("tests_without_interruptions", "true")
        openEvaluations()
        tapRow("Product knowledge").tap("button_start")
        assertShows("Strict mode. Leaving the app ends the test.")
        runner.tap("start")
        assertShows("1 of 2")
    }

    /** A survey opens its details. */
    @Test
    fun surveyOpensItsDetails() {
        openEvaluations("Surveys", "Team climate")
        tapRow("Team climate")
        assertShows("Tell us how you feel at work.")
    }

    /** A competency test not taken yet opens its details. */
    @Test
    fun competencyTestOpensItsDetails() {
        openEvaluations("Competencies", "Communication")
        runner.tap("Communication")
        assertShows("How you work with others.")
    }

    /**
     * A competency test once opened is no longer new: the server keeps the mark the app sends, so the
     * competencies sync (joined here once the app's own mark has gone through) reads the test back as seen.
     */
    @Test
    fun openedCompetencyTestIsNoLongerNew() {
        openEvaluations("Competencies", "Communication")
        runner.tap("Communication").waitFor {
            server.requests().contains("POST competencies/tests/clear-is-new") && !inject(IsNewEntityRepository::class.java).hasPendingIsNew()
        }
        var synced = false
        inject(CompetenciesSynchronizationService::class.java).syncAndWaitOnMainThread(object : UpdateListener {
            override fun onEndUpdate() { synced = true }
            override fun onError(e: Exception) = throw e
        })
        runner.waitFor { synced }
        assertFalse(inject(CompetenciesProvider::class.java).list.single { it.name == "Communication" }.isNew)
    }

    /** Takes "Product knowledge" to its result, every answer right (the pages come shuffled). */
    private fun takeTest() {
        openEvaluations()
        tapRow("Product knowledge").tap("button_start")
        choose("Blue", "Apple", "Pear")
        runner.tap("Check")
        assertShows("Correct")
        runner.tap("Next")
        choose("Blue", "Apple", "Pear")
        runner.tap("Check").tap("button_finish")
    }

    /** Takes the competency test "Communication" to its result, with the right answer. */
    private fun takeCompetencyTest() {
        openEvaluations("Competencies", "Communication")
        runner.tap("Communication").tap("button_start").tap("Help at once").tap("Check")
        finishCompetencyTest()
    }

    /** Finishes the competency test in front: its result opens once the attempt's sync ends on a background thread, which can outlast the tap. */
    private fun finishCompetencyTest() = runner.tap("button_finish").waitFor { find("Your result") != null }

    /** Taps the options with these texts that the page in front offers. */
    private fun choose(vararg options: String) =
        options.filter { runner.find(it)?.isClickable == true }.forEach { runner.tap(it) }

    /** A running test's "2 of 2" lists its questions in a sheet, whose row opens its question. */
    @Test
    fun questionSheetOpensAQuestion() {
        openEvaluations()
        tapRow("Product knowledge").tap("button_start")
        choose("Blue", "Apple", "Pear")
        runner.tap("Check").tap("Next").tap("question_index")
        assertNotNull(runner.screen(), runner.find("Question 2"))
        runner.tap("Question 1")
        assertShows("1 of 2")
    }

    /** A tapped answer fills blue; after Check the right answer fills green and the wrong one chosen red. */
    @Test
    fun checkedAnswersShowTheRightOne() {
        openEvaluations()
        tapRow("Product knowledge").tap("button_start")
        val wrong = listOf("Red", "Carrot").first { runner.find(it) != null }
        val fill = { text: String -> (runner.find(text)!!.background?.current as? GradientDrawable)?.color?.defaultColor }
        runner.tap(wrong)
        assertEquals(0xFFBBDEFB.toInt(), fill(wrong))
        runner.tap("Check")
        assertEquals(0xFFC8E6C9.toInt(), fill(if (wrong == "Red") "Blue" else "Apple"))
        assertEquals(0xFFFFCDD2.toInt(), fill(wrong))
    }

    /** The check bar's buttons draw as their styles: Check light grey until answered, then blue with white words; Next after it white with blue words on the status bar. */
    @Test
    fun checkBarButtonsDrawTheirStyles() {
        openEvaluations()
        tapRow("Product knowledge").tap("button_start")
        val looks = { (runner.find("button_continue") as TextView).let { listOf((it.background?.colorFilter as? PorterDuffColorFilter)?.color, it.currentTextColor) } }
        assertEquals(listOf(0xFFE0E0E0.toInt(), 0xFF757575.toInt()), looks())
        runner.tap(listOf("Red", "Carrot").first { runner.find(it) != null })
        assertEquals(listOf(0xFF1E88E5.toInt(), Color.WHITE), looks())
        runner.tap("Check")
        assertEquals(runner.screen(), listOf(Color.WHITE, 0xFF1E88E5.toInt()), looks())
    }

    /** A timed test: its title, the time left, turns from dark to red for the last 30 seconds. */
    @Test
    fun timedTestTitleTurnsRedAtTheEnd() {
        runner.server.seed("evaluations").getAsJsonArray("tests")[0].asJsonObject.addProperty("time_limit", 1)
        openEvaluations()
        tapRow("Product knowledge").tap("button_start")
        val title = { (runner.find("question_index")!!.parent as android.view.View).findViewById<TextView>(R.id.title) }
        assertEquals(title().text.toString(), 0xFF212121.toInt(), title().currentTextColor)
        runner.advance(Duration.ofSeconds(35))
        assertEquals(title().text.toString(), 0xFFE53935.toInt(), title().currentTextColor)
    }

    /** A test is answered question by question (shuffled options) to its result, which back leaves for the list. */
    @Test
    fun testIsTakenToItsResult() {
        takeTest()
        assertShows("Completed", "Try again")
        // The statistic is kept on the device and sent by the next sync (syncs are at least 5 s apart)
        Thread.sleep(5_000)
        runner.back().waitFor { kept("tests").contains("\"id\":11") }
        assertTrue(kept("tests").contains("\"id\":11"))
        // the attempt's start reaches the server in seconds, as the result cards read it
        val start = Regex("\"id\":11,[^}]*\"start_time\":(\\d+)").find(kept("tests"))!!.groupValues[1].toLong()
        assertTrue(kept("tests"), Math.abs(System.currentTimeMillis() / 1000 - start) < 3600)
        assertShows("Evaluations", "Product knowledge")
        assertNull(runner.screen(), runner.find("button_finish"))
    }

    /**
     * A survey is answered with an option and a comment and ends on the "finished" screen,
     * which back leaves for the module's home, as its done button does.
     */
    @Test
    fun surveyIsTakenToTheEnd() {
        openEvaluations("Surveys", "Team climate")
        tapRow("Team climate").tap("button_start")
        // the question takes a comment but no files: no attach row, nor "Show all" with nothing to show
        assertNull(runner.screen(), runner.find("add_file_click") ?: runner.find("see_all_btn"))
        runner.tap("Good").type("comment", "A calm week").tap("button_finish")
        assertShows("Thank you for taking the survey \"Team climate\".")
        runner.back()
        assertShows("Evaluations", "Product knowledge")
        assertNull(runner.screen(), runner.find("button_finish"))
    }

    /** Back in a running survey leaves it for the module's home; back in a running test asks first. */
    @Test
    fun runningSurveyAndTestAreLeftWithBack() {
        openEvaluations("Surveys", "Team climate")
        tapRow("Team climate").tap("button_start").back()
        assertShows("Evaluations", "Product knowledge")
        runner.tap("Tests")
        tapRow("Product knowledge").tap("button_start").back()
        assertShows(runner.app.getString(R.string.common_alert_message_cancel_final_test))
        runner.tap("button1").waitFor { find("Attempt 1 of 3, 0/4 points") != null }
        assertShows("Evaluations", "Attempt 1 of 3, 0/4 points")
    }

    /** A competency test is taken to its result, which the server scored and kept. */
    @Test
    fun competencyTestIsTakenToItsResult() {
        takeCompetencyTest()
        assertShows("Your result: 100%")
        assertTrue(kept("competencies").contains("\"percent\":100"))
    }

    /** The result's answers open the grid of the attempt, and a cell opens that answered question. */
    @Test
    fun testAnswersOpenFromTheResult() {
        takeTest()
        runner.tap("details")
        assertShows("1.", "2.", "Try again")
        runner.tap("index")
        assertShows("1 of 2", "Correct")
    }

    /** Back in a running competency test asks before leaving it; back on its result returns to the list. */
    @Test
    fun competencyTestBackAsksAndTheResultGoesHome() {
        openEvaluations("Competencies", "Communication")
        runner.tap("Communication").tap("button_start").back()
        assertEquals(runner.app.getString(R.string.common_alert_message_cancel_final_test),
            (runner.dialog as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString())
        runner.back().tap("Help at once").tap("Check")
        finishCompetencyTest().back()
        assertShows("Evaluations", "100%, Attempt 1 of 2")
        assertNull(runner.screen(), runner.find("Help at once"))
    }

    /** "see all" lists every competency of the result with its percent. */
    @Test
    fun allCompetenciesOfTheResultAreListed() {
        takeCompetencyTest()
        runner.scrollTo("button_see_all").tap("button_see_all")
        assertShows("Competencies", "Teamwork", "100%")
    }

    /** The result's answers open the competency answers grid, and a cell opens that answer. */
    @Test
    fun competencyAnswersOpenFromTheResult() {
        takeCompetencyTest()
        runner.tap("button_details")
        assertShows("1.", "Exit", "Try again")
        runner.tap("index")
        assertShows("A colleague asks for help. You:", "1 of 1", "Correct")
    }

    /** In strict mode a competency test warns first, then fetches its questions and starts. */
    @Test
    fun strictModeWarnsBeforeTheCompetencyTest() {
        runner.server.seed("start").getAsJsonObject("companies").getAsJsonObject("1")
            .getAsJsonObject("settings").addProperty("tests_without_interruptions", "true")
        openEvaluations("Competencies", "Communication")
        runner.tap("Communication").tap("button_start")
        assertShows("Strict mode. Leaving the app ends the test.")
        runner.tap("start")
        assertTrue(runner.server.requests().contains("GET competencies/tests/31/questions"))
        assertShows("A colleague asks for help. You:")
    }

    /** A competency result the server keeps (taken elsewhere) reaches the list and the result screen. */
    @Test
    fun competencyStatisticIsSynced() {
        keepCompetencyResult(1, """[{"id":1,"name":"Teamwork","percent":50}]""")
        openEvaluations("Competencies", "50%, Attempt 1 of 2")
        runner.tap("Communication")
        assertShows("Your result: 50%", "1 attempt left", "06.12.2025")
    }

    /** All competencies of a result come best first; the sort dialog orders them A to Z. */
    @Test
    fun allCompetenciesAreSorted() {
        keepCompetencyResult(1, """[{"id":1,"name":"Teamwork","percent":90},{"id":2,"name":"Accuracy","percent":40}]""")
        openEvaluations("Competencies", "Communication")
        runner.tap("Communication").scrollTo("button_see_all").tap("button_see_all")
        assertTrue(runner.screen(), runner.screen().indexOf("Teamwork") < runner.screen().indexOf("Accuracy"))
        runner.tap("sort")
        val rows = (runner.dialog as AlertDialog).listView
        rows.performItemClick(rows.getChildAt(2), 2, 2L)
        runner.tap("button1")
        assertTrue(runner.screen(), runner.screen().indexOf("Accuracy") < runner.screen().indexOf("Teamwork"))
    }

    /** With every attempt used, the competency result says so and offers no retry. */
    @Test
    fun competencyResultWithoutAttemptsOffersNoRetry() {
        keepCompetencyResult(2, """[{"id":1,"name":"Teamwork","percent":50}]""")
        openEvaluations("Competencies", "Communication")
        runner.tap("Communication")
        assertShows("Your result: 50%", runner.app.getString(R.string.common_no_attempts_left_text))
        assertNull(runner.find("button_again"))
    }

    /** A data drop (another user signs in) empties the stored tests, surveys and competency tests. */
    @Test
    fun dataDropEmptiesTheEvaluations() {
        openEvaluations()
        inject(AppEventBus::class.java).fireEvent(CoreEvents.DataDrop())
        runner.settle()
        assertTrue(inject(TestProvider::class.java).list.isEmpty())
        assertTrue(inject(InterviewProvider::class.java).list.isEmpty())
        assertTrue(inject(CompetenciesProvider::class.java).list.isEmpty())
    }

    /** A data drop also deletes the downloaded pictures of the tests' questions. */
    @Test
    fun dataDropDeletesTheDownloadedPictures() {
        downloadCustomerCarePictures()
        val downloads = inject(DownloadServiceBinder::class.java)
        val pictures = inject(TestQuestionProvider::class.java).list.map { it.image }.filter { downloads.isDownloaded(it) }
        assertTrue(pictures.isNotEmpty())
        inject(AppEventBus::class.java).fireEvent(CoreEvents.DataDrop())
        runner.settle()
        assertTrue(pictures.none { downloads.isDownloaded(it) })
    }

    /** Leaving the module for another cancels the work that the tests tab's list launched. */
    @Test
    fun leftTestListCancelsItsWork() {
        openEvaluations()
        val list = (runner.frontScreen() as PagerAndroidScreen<*, *, *, *, *>).getScreens()[0].presenter as CoroutineScope
        runner.openModule("Video channel")
        assertFalse(list.isActive)
    }

    /** Starting a test reaches the analytics, as one of the company's tracked actions (its seed lists them). */
    @Test
    fun startingATestReachesTheAnalytics() {
        openEvaluations()
        tapRow("Product knowledge").tap("button_start")
        val logged = ShadowLog.getLogsForTag("Kibana").map { it.msg }
        assertTrue(logged.toString(), logged.contains("started_learning_content content_name=[11] Product knowledge, content_type=evaluation_test"))
    }

    /**
     * A test the user has opened (so no longer new, which the server keeps) and left unfinished elsewhere
     * (an attempt under the pass mark, attempts left, kept by the server) can still be improved: the next sync reads
     * it back as seen, and the reminder service's periodic check (brought forward) starts its "can improve" reminder.
     */
    @Test
    fun improvableTestGetsItsReminder() {
        openEvaluations()
        tapRow("Product knowledge").waitFor { !inject(IsNewEntityRepository::class.java).hasPendingIsNew() }
        assertTrue(runner.server.requests().contains("POST evaluations/tests/clear-is-new"))
        runner.server.seed("evaluations").getAsJsonObject("statistic").add("tests", JsonParser.parseString(
            """{"1":[{"id":11,"completed":1,"current_turn":1,"timestamp":1765000000,"start_time":1764990000,"complete_date":1765000000,"user_scores":0,"is_checking":0,"user_results":[]}]}"""))
        Thread.sleep(5_000) // syncs are at least 5 s apart
        syncTests()
        assertFalse(inject(TestProvider::class.java).list.single { it.id == 11 }.isNew)
        // the reminder service the sign-in started; its 15-minute check comes at once
        val service = runner.service(ReminderService::class.java)
        val thread = Thread.getAllStackTraces().keys.filterIsInstance<ReminderThread>().single()
        thread.interrupt()
        val events = EventsProvider(RemindersDbHelper(runner.app))
        runner.waitFor { events.getEvent(AttestationReminderHandler.TYPE_TEST_CAN_IMPROVE, 11) != null }
        service.destroy()
        thread.interrupt()
        thread.join()
        assertNotNull(events.getEvent(AttestationReminderHandler.TYPE_TEST_CAN_IMPROVE, 11))
    }

    /**
     * A seeded test anna can still improve (an attempt under the pass mark, attempts left), as the start command shows it:
     * she signs in and leaves the app; an hour on, the reminder service's check runs the full sync, which finds the test,
     * and the next check, 15 minutes on, shows its reminder under the period of the server's reminder config.
     */
    @Test
    fun seededImprovableTestIsReminded() {
        runner.signIn()
        shadowOf(runner.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        while (runner.activity != null) runner.back()
        runner.advance(Duration.ofHours(1)).wakeServices().advance(Duration.ofMinutes(15)).wakeServices()
        val shown = shadowOf(runner.app.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals(listOf("You can still improve your result in Customer care"), shown.map { it.extras.getString(Notification.EXTRA_TEXT) })
    }

    /** A test among the profile's favourites opens its details here, through this module's link. */
    @Test
    fun favoriteTestOpensFromTheProfile() {
        runner.signIn()
        runner.server.seed("core_data").getAsJsonObject("favorites").getAsJsonArray("1").add(JsonParser.parseString(
            """{"entity_id": 11, "entity_type": "test", "name": "Product knowledge", "module_id": 14, "created_at": 1765000000}"""))
        // the details wait only for a tests sync already running, and the sign-in's may not have started yet: one runs to its end first
        syncTests()
        runner.tap("profile").tap("Favorites").tap("Product knowledge")
        runner.waitFor { find("Check what you know about the range.") != null }
        assertShows("Check what you know about the range.")
    }

    /** Runs the tests' sync (which sends the kept statistics) to its end. */
    private fun syncTests() {
        var synced = false
        inject(AttestationSynchronizationService::class.java).syncAndWaitOnMainThread(object : UpdateListener {
            override fun onEndUpdate() { synced = true }
            override fun onError(e: Exception) = throw e
        })
        runner.waitFor { synced }
    }

    /** Gives Anna a result of the competency test "Communication" kept on the server, after [turns] attempts. */
    private fun keepCompetencyResult(turns: Int, competencies: String) =
        runner.server.seed("evaluations").getAsJsonObject("statistic").add("competencies", JsonParser.parseString(
            """{"1":[{"id":31,"completed":1,"current_turn":$turns,"completed_current_turns":$turns,"timestamp":1765000000,"start_time":1764990000,"completed_date":1765022400,"percent":50,"competencies":$competencies,"user_results":[]}]}"""))

    /** What the stand-in keeps of the user's statistics of a kind (tests, interviews, competencies). */
    private fun kept(kind: String) = runner.server.seed("evaluations").getAsJsonObject("statistic").get(kind).toString()
}
