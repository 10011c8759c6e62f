package com.elberex.attestation

import com.elberex.auth.signIn
import com.elberex.auth.waitFor
import com.elberex.testing.AppTest
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The evaluations module from the drawer: tests, surveys and competency tests, run against the stand-in. */
class EvaluationsJobsTest : AppTest() {

    /** Opens the module (and the tab) and waits for the list, which the tab's own sync fills. */
    private fun openEvaluations(tab: String? = null, shown: String = "Product knowledge") {
        runner.signIn().openModule("Evaluations")
        tab?.let { runner.tap(it) }
        runner.waitFor { find(shown) != null }
    }

    private fun assertShows(vararg texts: String) {
        val screen = runner.screen()
        texts.forEach { assertTrue("$it not in\n$screen", screen.contains(it)) }
    }

    /** Job 1: the home shows the tests, surveys and competencies tabs. */
    @Test
    fun homeShowsItsTabs() {
        openEvaluations()
        assertShows("Tests", "Surveys", "Competencies")
    }

    /** Job 2: the tests tab lists the synced tests under their levels. */
    @Test
    fun testsAreListedByLevel() {
        openEvaluations()
        assertTrue(runner.server.requests().contains("GET evaluations/tests"))
        assertShows("Basics", "Product knowledge", "Attempt 0 of 3")
    }

    /** Job 3: the surveys tab lists the surveys. */
    @Test
    fun surveysAreListed() {
        openEvaluations("Surveys", "Team climate")
        assertShows("Team climate")
    }

    /** Job 4: the competencies tab lists the competency tests with their attempts. */
    @Test
    fun competencyTestsAreListed() {
        openEvaluations("Competencies", "Communication")
        assertShows("Communication", "Attempt 0 of 2")
    }

    /** Job 5: a test opens its details with the start button. */
    @Test
    fun testOpensItsDetails() {
        openEvaluations()
        runner.tap("Product knowledge")
        assertShows("Check what you know about the range.")
        assertNotNull(runner.find("button_start"))
    }

    /** Job 6: in strict mode the start first warns not to leave the app, then starts the test. */
    @Test
    fun strictModeWarnsBeforeTheTest() {
        runner.server.seed("start").getAsJsonObject("companies").getAsJsonObject("1")
            .getAsJsonObject("settings").addProperty("tests_without_interruptions", "true")
        openEvaluations()
        runner.tap("Product knowledge").tap("button_start")
        assertShows("Strict mode. Leaving the app ends the test.")
        runner.tap("start")
        assertShows("1 of 2")
    }

    /** Job 11: a survey opens its details. */
    @Test
    fun surveyOpensItsDetails() {
        openEvaluations("Surveys", "Team climate")
        runner.tap("Team climate")
        assertShows("Tell us how you feel at work.")
    }

    /** Job 14: a competency test not taken yet opens its details. */
    @Test
    fun competencyTestOpensItsDetails() {
        openEvaluations("Competencies", "Communication")
        runner.tap("Communication")
        assertShows("How you work with others.")
    }

    /** Taps the options with these texts that the page in front offers. */
    private fun choose(vararg options: String) =
        options.filter { runner.find(it)?.isClickable == true }.forEach { runner.tap(it) }

    /** Jobs 7 and 8: a test is answered question by question (shuffled options) to its result. */
    @Test
    fun testIsTakenToItsResult() {
        openEvaluations()
        runner.tap("Product knowledge").tap("button_start")
        choose("Blue", "Apple", "Pear")
        runner.tap("Check")
        assertShows("Correct")
        runner.tap("Next")
        choose("Blue", "Apple", "Pear")
        runner.tap("Check").tap("button_finish")
        assertShows("Completed", "Try again")
        // Job 21: the statistic is kept on the device and sent by the next sync (syncs are at least 5 s apart)
        Thread.sleep(5_000)
        runner.tap("end").waitFor { kept("tests").contains("\"id\":11") }
        assertTrue(kept("tests").contains("\"id\":11"))
    }

    /** Jobs 12 and 13: a survey is answered with an option and a comment and ends on the "finished" screen. */
    @Test
    fun surveyIsTakenToTheEnd() {
        openEvaluations("Surveys", "Team climate")
        runner.tap("Team climate").tap("button_start")
        runner.tap("Good").type("comment", "A calm week").tap("button_finish")
        assertShows("Thank you for taking the survey \"Team climate\".")
    }

    /** Jobs 15 and 16: a competency test is taken to its result, which the server scored and kept. */
    @Test
    fun competencyTestIsTakenToItsResult() {
        openEvaluations("Competencies", "Communication")
        runner.tap("Communication").tap("button_start").tap("Help at once").tap("Check").tap("button_finish")
        assertShows("Your result: 100%")
        assertTrue(kept("competencies").contains("\"percent\":100"))
    }

    /** What the stand-in keeps of the user's statistics of a kind (tests, interviews, competencies). */
    private fun kept(kind: String) = runner.server.seed("evaluations").getAsJsonObject("statistic").get(kind).toString()
}
