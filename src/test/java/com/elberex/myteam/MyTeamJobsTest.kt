package com.elberex.myteam

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.auth.shows
import com.elberex.auth.signIn
import com.elberex.core.screens.profile.progress.ProfileProgressAdapter
import com.elberex.stubs.server.StubServer
import com.elberex.testing.AppTest
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

/**
 * The team jobs from the drawer entry "My team", signed in as Anna (id 1), the manager of Boris
 * and Dina.
 */
class MyTeamJobsTest : AppTest() {

    @Before
    fun start() {
        runner.signIn().openModule("My team")
    }

    /** The team home's employees tab shows the report widgets and the team from the server, each row with its passed and total counts. */
    @Test
    fun employeesTabListsTheTeam() {
        assertTrue(runner.server.requests().contains("GET myteam/employees?manager_id=1"))
        assertNotNull(runner.screen(), runner.find("67%"))
        assertNotNull(runner.screen(), runner.scrollTo("Dina Orlova").find("Dina Orlova"))
        assertNotNull(runner.screen(), runner.scrollTo("1 of 3 materials passed").find("1 of 3 materials passed"))
    }

    /** The employees search narrows the team list to the names that match; back closes it, and the team shows again. */
    @Test
    fun employeesSearchNarrowsTheList() {
        runner.tap("action_search").type("search_src_text", "Dina").advance(Duration.ofSeconds(2))
        assertNotNull(runner.screen(), runner.find("Dina Orlova"))
        assertNull(runner.find("Boris Ivanov"))
        runner.back().advance(Duration.ofSeconds(2))
        assertNull(runner.screen(), runner.find("search_src_text"))
        assertNotNull(runner.screen(), runner.find("Boris Ivanov"))
    }

    /** A sub-manager in the team opens that manager's own team. */
    @Test
    fun managerOpensTheirTeam() {
        runner.scrollTo("Boris Ivanov").tap("Boris Ivanov")
        assertTrue(runner.server.requests().contains("GET myteam/employees?manager_id=2"))
        assertNotNull(runner.screen(), runner.scrollTo("Egor Sokolov").find("Egor Sokolov"))
    }

    /** An employee opens the details with the results and contacts from the server. */
    @Test
    fun employeeOpensTheDetails() {
        runner.scrollTo("Dina Orlova").tap("Dina Orlova")
        assertTrue(runner.server.requests().any { it.startsWith("GET myteam/employees/4/info") })
        assertNotNull(runner.screen(), runner.find("Orlova Dina"))
        assertNotNull(runner.find("Results"))
        assertNotNull(runner.find("dina@example.com"))
    }

    /** An employee of a sub-manager's team opens the details too. */
    @Test
    fun subTeamEmployeeOpensTheDetails() {
        runner.scrollTo("Boris Ivanov").tap("Boris Ivanov").scrollTo("Egor Sokolov").tap("Egor Sokolov")
        assertTrue(runner.server.requests().any { it.startsWith("GET myteam/employees/5/info") })
        assertNotNull(runner.screen(), runner.find("Sokolov Egor"))
    }

    /** The filter chosen on the details is kept on the server under the details' own name, and its switch shows it on. */
    @Test
    fun detailsFilterIsKept() {
        runner.scrollTo("Boris Ivanov").tap("Boris Ivanov").scrollTo("manager_name").tap("manager_name").tap("filter")
        val onlyCompulsory = runner.app.getString(com.elberex.R.string.common_filters_only_compulsory_text)
        runner.tap(onlyCompulsory).tap("done_btn")
        val saved = runner.server.seed("myteam").getAsJsonArray("user_filters").last().asJsonObject
        assertEquals("team_user_materials", saved.get("name").asString)
        assertEquals(saved.toString(), 1, saved.getAsJsonObject("value").get("is_required").asInt)
        runner.tap("filter")
        assertTrue(runner.screen(), (runner.find(onlyCompulsory) as? android.widget.Checkable)?.isChecked == true)
    }

    /** The employee's results widget opens the employee's materials from the server. */
    @Test
    fun resultsOpenTheEmployeeMaterials() {
        runner.scrollTo("Dina Orlova").tap("Dina Orlova").scrollTo("Results").tap("Results")
        assertTrue(runner.server.requests().contains("GET myteam/employees/4/materials?manager_id=1"))
        assertNotNull(runner.screen(), runner.find("Safety test"))
    }

    /** A team member who passed a test opens the answers, grouped by correct, wrong and none. */
    @Test
    fun passedTestOpensTheAnswers() {
        runner.tap("Learning").scrollTo("Tests").tap("Tests").scrollTo("Safety test").tap("Safety test").scrollTo("Boris Ivanov").tap("Boris Ivanov")
        assertTrue(runner.server.requests().contains("GET myteam/tests/31/employees/2/answers?manager_id=1"))
        assertNotNull(runner.screen(), runner.scrollTo("Correct (1)").find("Correct (1)"))
    }

    /** A team member who has not started the test (the server answers 5410) gets the no-answers placeholder, not the connection error. */
    @Test
    fun notStartedTestShowsNoAnswers() {
        runner.tap("Learning").scrollTo("Tests").tap("Tests").scrollTo("Safety test").tap("Safety test").scrollTo("Dina Orlova").tap("Dina Orlova")
        assertTrue(runner.server.requests().contains("GET myteam/tests/31/employees/4/answers?manager_id=1"))
        runner.app.getString(com.elberex.R.string.common_nothing_here_error_text).let { assertNotNull(runner.screen(), runner.scrollTo(it).find(it)) }
        assertFalse(runner.screen(), runner.shows(runner.app.getString(com.elberex.R.string.common_internet_connect_error_alert_text)))
    }

    /** A finished survey opens the employee's answers; a question opens in the question viewer. */
    @Test
    fun surveyAnswersOpenAQuestion() {
        runner.scrollTo("Dina Orlova").tap("Dina Orlova").scrollTo("Results").tap("Results").scrollTo("Expand").tap("Expand").scrollTo("Team survey").tap("Team survey")
        assertTrue(runner.server.requests().contains("GET myteam/interviews/41/employees/4/answers?manager_id=1"))
        runner.scrollTo("How is the team doing?").tap("How is the team doing?")
        assertNotNull(runner.screen(), runner.find("1 of 1"))
        assertNotNull(runner.find("More meetings"))
    }

    /** The user activity widget opens the report with the active and inactive shares. */
    @Test
    fun activityReportShowsTheShares() {
        runner.scrollTo("Employee activity").tap("Employee activity")
        assertTrue(runner.server.requests().contains("GET myteam/reports/users_activity?manager_id=1"))
        assertNotNull(runner.screen(), runner.find("66.7%"))
    }

    /** The materials tab lists the modules; a module lists its materials. */
    @Test
    fun materialsTabListsTheModuleMaterials() {
        runner.tap("Learning").scrollTo("Tests").tap("Tests")
        assertTrue(runner.server.requests().any { it.startsWith("GET myteam/materials") })
        assertNotNull(runner.screen(), runner.find("Safety test"))
    }

    /** The people filter lists the form questions and groups, and opens a group's children; Reset all, Select all and Reset are blue only while they can act. */
    @Test
    fun peopleFilterOpensAGroup() {
        val color = { id: String -> (runner.find(id) as TextView).currentTextColor }
        assertEquals(0xFF757575.toInt(), runner.tap("action_filter").run { color("clear") })
        runner.tap("Company")
        assertTrue(runner.server.requests().any { it.startsWith("POST myteam/groups") })
        assertNotNull(runner.screen(), runner.find("Support"))
        assertEquals(listOf(0xFF1E88E5.toInt(), 0xFF757575.toInt()), listOf(color("select_all"), color("reset")))
        assertEquals(0xFF1E88E5.toInt(), runner.tap("container_main").run { color("reset") })
    }

    /** An answer ticked under a second form question that shares its text with the first one's counts by the second question. */
    @Test
    fun peopleFilterTicksTheAnswerOfItsOwnQuestion() {
        val myteam = runner.server.seed("myteam")
        myteam.getAsJsonObject("filters").getAsJsonArray("form_questions").add(JsonParser.parseString("""{"id": 2, "name": "Born in", "section_id": 1, "order": 2}"""))
        myteam.getAsJsonArray("employees").take(2).forEach { it.asJsonObject.getAsJsonArray("form_answers").add(JsonParser.parseString("""{"form_question_id": 2, "value": "Riga"}""")) }
        runner.tap("action_filter").tap("City").tap("navigation#2").tap("Born in").tap("container_main")
        assertNotNull(runner.screen(), runner.find("Show 2 employees"))
    }

    /** A material of the materials tab lists the team members by their status. */
    @Test
    fun materialDetailsListTheTeam() {
        runner.tap("Learning").scrollTo("Tests").tap("Tests").scrollTo("Safety test").tap("Safety test")
        assertTrue(runner.server.requests().contains("GET myteam/tests/31/employees?manager_id=1"))
        assertNotNull(runner.screen(), runner.find("Dina Orlova"))
    }

    /**
     * A task's status opens the attempts in that status, and an attempt the reviewer's answer screen; each screen's
     * arrow (and the filter panel's) leads back, to the team's home.
     */
    @Test
    fun statusListOpensTheAttempts() {
        runner.tap("Learning").scrollTo("Tasks").tap("Tasks").scrollTo("Weekly report").tap("Weekly report").scrollTo("Under review").tap("Under review")
        assertTrue(runner.server.requests().any { it.startsWith("GET myteam/tasks/attempts?material_id=51&status=checking") })
        assertNotNull(runner.screen(), runner.find("Orlova Dina"))
        runner.tap("Orlova Dina").tap("navigation").tap("filter").tap("navigation")
        assertNull(runner.screen(), runner.find("done_btn"))
        assertNotNull(runner.screen(), runner.find("Orlova Dina"))
        runner.tap("navigation").tap("navigation").tap("navigation")
        assertNotNull(runner.screen(), runner.find("tab_title"))
    }

    /** An attempt in a task's status list shows the date its answer was sent. */
    @Test
    fun attemptShowsItsAnswerDate() {
        runner.tap("Learning").scrollTo("Tasks").tap("Tasks").scrollTo("Weekly report").tap("Weekly report").scrollTo("Under review").tap("Under review")
        val date = SimpleDateFormat("dd.MM.yy", Locale.getDefault()).format(Date(1765000000 * 1000L))
        assertNotNull(runner.screen(), runner.find(runner.app.getString(com.elberex.R.string.myteam_tasks_data, date)))
    }

    /** A task's not-started status lists the team members who have not started it. */
    @Test
    fun notStartedStatusListsTheMembers() {
        runner.tap("Learning").scrollTo("Tasks").tap("Tasks").scrollTo("Monthly plan").tap("Monthly plan").scrollTo("status_title").tap("status_title")
        assertTrue(runner.server.requests().any { it.startsWith("GET myteam/tasks/52/employees?") && it.contains("status=not_started") })
        assertNotNull(runner.screen(), runner.find("Boris Ivanov"))
    }

    /** The favourite on an employee's details is kept by the server's favourites. */
    @Test
    fun employeeFavouriteIsKept() {
        runner.scrollTo("Dina Orlova").tap("Dina Orlova").scrollTo("myteam_favorite").tap("myteam_favorite")
        val favorites = runner.server.seed("core_data").getAsJsonObject("favorites").getAsJsonArray("1")
        assertTrue(runner.screen(), favorites.any { it.asJsonObject.get("entity_type").asString == "team" && it.asJsonObject.get("entity_id").asInt == 4 })
    }

    /** The employee's materials keep the module chosen in their filter, each material once. */
    @Test
    fun employeeMaterialsAreFilteredByModule() {
        runner.scrollTo("Dina Orlova").tap("Dina Orlova").scrollTo("Results").tap("Results").tap("filter").scrollTo("Tests").tap("Tests").tap("done_btn")
        assertEquals(runner.screen(), 1, runner.screen().split("Safety test").size - 1)
        assertNull(runner.find("Company basics"))
    }

    /** A filter that lets none of the employee's materials through shows its text and a Clear button, which clears it and lists them again. */
    @Test
    fun employeeMaterialsFilterClears() {
        runner.scrollTo("Dina Orlova").tap("Dina Orlova").scrollTo("Results").tap("Results").tap("filter").scrollTo("Events").tap("Events").tap("done_btn")
        assertNull(runner.screen(), runner.find("Safety test"))
        assertNotNull(runner.screen(), runner.find(runner.app.getString(com.elberex.R.string.common_search_no_results_error_stub_title_text)))
        runner.tap("clear")
        assertNotNull(runner.screen(), runner.find("Safety test"))
    }

    /** The answer waiting for a check is sent back for refinement with a field comment, which the server keeps. */
    @Test
    fun answerIsSentForRefinement() {
        runner.scrollTo("1 task to check").tap("1 task to check")
        assertTrue(runner.server.requests().any { it.contains("check_required_by_manager=1") })
        assertNotNull("the tasks to check are counted\n" + runner.screen(), runner.find("(1)"))
        runner.scrollTo("Weekly report").tap("Weekly report").scrollTo("reviewer_comment").type("reviewer_comment", "Good numbers").scrollTo("btn_accept").tap("btn_accept")
        runner.scrollTo("Needs improvement").tap("Needs improvement").type("comment", "Please add charts").tap("dialog_confirm")
        val attempt = runner.server.seed("myteam").getAsJsonArray("attempts")[0].asJsonObject
        assertEquals("refinement", attempt.get("status").asString)
        assertEquals("Please add charts", attempt.get("comment").asString)
        assertTrue(attempt.toString().contains("\"text\":\"Good numbers\""))
    }

    /** A program lists the employee's sections and materials; the failed test in it opens its answers. */
    @Test
    fun programOpensTheTestAnswers() {
        runner.scrollTo("Dina Orlova").tap("Dina Orlova").scrollTo("Results").tap("Results").scrollTo("Company basics").tap("Company basics")
        assertNotNull(runner.screen(), runner.find("Introduction"))
        runner.scrollTo("Check yourself").tap("Check yourself")
        assertTrue(runner.server.requests().contains("GET myteam/employee/4/progress/learning_program/10/material/1001?manager_id=1"))
        assertNotNull(runner.screen(), runner.find("Which day does the week start on?"))
    }

    /** A longread the employee read for less than a minute tells the time in seconds. */
    @Test
    fun programLongreadTellsTheReadingTimeInSeconds() {
        val program = runner.server.seed("myteam").getAsJsonObject("programs").getAsJsonObject("4/10")
        program.getAsJsonObject("learning_program").getAsJsonArray("sections")[0].asJsonObject.getAsJsonArray("materials")
            .add(JsonParser.parseString("""{"id": 1002, "name": "Read me", "order": 3, "is_required": 1}"""))
        program.getAsJsonObject("statistic").getAsJsonArray("materials")
            .add(JsonParser.parseString("""{"id": 1002, "type": "longread", "status": "in_progress", "percent": 50, "duration": 45, "updated_at": 100}"""))
        runner.scrollTo("Dina Orlova").tap("Dina Orlova").scrollTo("Results").tap("Results").scrollTo("Company basics").tap("Company basics")
        assertNotNull(runner.screen(), runner.scrollTo("Read me").find("50%, read for 45 seconds"))
    }

    /** A track shows its header with the progress and its nodes. */
    @Test
    fun trackShowsItsNodes() {
        runner.scrollTo("Dina Orlova").tap("Dina Orlova").scrollTo("Results").tap("Results").scrollTo("Expand").tap("Expand").scrollTo("Sales track").tap("Sales track")
        assertTrue(runner.server.requests().contains("GET myteam/employee/4/progress/learning_track/70?manager_id=1"))
        assertNotNull(runner.screen(), runner.find("50%, 4 of 10 points"))
        assertNotNull(runner.find("1. Company basics"))
    }

    /** A track that failed to load shows its nodes once pulled to refresh. */
    @Test
    fun trackLoadsAgainAfterAFailure() {
        var failing = true
        runner.server.filter { call -> if (failing && call.path.startsWith("myteam/employee/4/progress/learning_track")) throw StubServer.ApiError(1003, "Server error") else null }
        runner.scrollTo("Dina Orlova").tap("Dina Orlova").scrollTo("Results").tap("Results").scrollTo("Expand").tap("Expand").scrollTo("Sales track").tap("Sales track")
        assertNull(runner.screen(), runner.find("1. Company basics"))
        failing = false
        runner.pull("refresh_layout")
        assertNotNull(runner.screen(), runner.find("1. Company basics"))
    }

    /** A track whose last node is taken away says there is nothing here once pulled to refresh. */
    @Test
    fun trackWithoutNodesSaysSoAfterARefresh() {
        runner.scrollTo("Dina Orlova").tap("Dina Orlova").scrollTo("Results").tap("Results").scrollTo("Expand").tap("Expand").scrollTo("Sales track").tap("Sales track")
        runner.server.seed("myteam").getAsJsonObject("tracks").getAsJsonObject("4/70").getAsJsonArray("nodes").remove(0)
        runner.pull("refresh_layout")
        assertTrue(runner.screen(), runner.find(runner.app.getString(com.elberex.R.string.common_nothing_here_error_text))?.isShown == true)
    }

    /** The materials passing widget (second in the widgets row) opens the team's materials by status. */
    @Test
    fun materialsPassingReportListsTheMaterials() {
        val widgets = generateSequence(runner.find("percent")) { it.parent as? View }.first { it is RecyclerView } as RecyclerView
        widgets.scrollToPosition(1)
        runner.settle().tap("Progress in all materials")
        assertTrue(runner.server.requests().contains("GET myteam/reports/materials_passing?manager_id=1"))
        runner.scrollTo("Passed").tap("Passed")
        assertNotNull(runner.screen(), runner.find("Safety test"))
    }

    /** The answer waiting for a check is accepted, which the server keeps; the sheet fills the outcome chosen, and its Done is grey until then. */
    @Test
    fun answerIsAccepted() {
        runner.scrollTo("1 task to check").tap("1 task to check").scrollTo("Weekly report").tap("Weekly report").scrollTo("btn_accept").tap("btn_accept")
        val done = runner.find("dialog_confirm") as TextView
        assertEquals(0xFF9E9E9E.toInt(), done.currentTextColor)
        runner.tap("Accept")
        assertEquals(0xFFBBDEFB.toInt(), (runner.find("Accept")!!.background.current as GradientDrawable).color!!.defaultColor)
        assertNull(runner.find("Reject")!!.background.current)
        assertEquals(0xFF1E88E5.toInt(), done.currentTextColor)
        runner.tap("dialog_confirm")
        assertEquals("completed", runner.server.seed("myteam").getAsJsonArray("attempts")[0].asJsonObject.get("status").asString)
    }

    /**
     * The accepted answer leaves the task's "Under review" status for its "Accepted" one, which lists it, and the task
     * counts her as passed; opened again, it names its reviewer, as the field comment kept with it does.
     */
    @Test
    fun acceptedAnswerLeavesTheReviewStatus() {
        runner.tap("Learning").scrollTo("Tasks").tap("Tasks").tap("1 task to check").tap("Weekly report")
        runner.scrollTo("reviewer_comment").type("reviewer_comment", "Good numbers").scrollTo("btn_accept").tap("btn_accept")
        runner.tap("Accept").tap("dialog_confirm").back().pull("swipe_layout")
        assertNotNull(runner.screen(), runner.find("1 of 2 employees passed"))
        runner.tap("Weekly report")
        assertNotNull(runner.screen(), runner.find("Not done yet"))
        assertNull(runner.screen(), runner.find("Under review"))
        runner.tap("Accepted").tap("Orlova Dina")
        assertEquals(runner.screen(), "Anna Petrova", (runner.find("reviewer_name") as TextView).text.toString())
        assertEquals(runner.screen(), "Anna Petrova", (runner.find("user_name#2") as TextView).text.toString())
    }

    /** After a search of the tasks to check, the answer accepted is gone from the list on the return. */
    @Test
    fun answerAcceptedAfterASearchLeavesTheList() {
        runner.scrollTo("1 task to check").tap("1 task to check").tap("action_search").type("search_src_text", "week").advance(Duration.ofSeconds(2))
        runner.back().advance(Duration.ofSeconds(2)).scrollTo("Weekly report").tap("Weekly report").scrollTo("btn_accept").tap("btn_accept")
        runner.tap("Accept").tap("dialog_confirm")
        assertNull(runner.screen(), runner.find("Orlova Dina"))
    }

    /** The review of a several-answer field shows its options, the chosen ones ticked. */
    @Test
    fun reviewShowsTheChosenOptions() {
        runner.scrollTo("1 task to check").tap("1 task to check").scrollTo("Weekly report").tap("Weekly report").scrollTo("Letters")
        val ticked = listOf("Calls", "Letters", "Visits").map { ((runner.find(it)!!.parent as ViewGroup).getChildAt(0) as CheckBox).isChecked }
        assertEquals(runner.screen(), listOf(true, false, true), ticked)
    }

    /** A file the employee sent without an extension in its name shows in the answer under review. */
    @Test
    fun fileWithoutExtensionShowsInTheReview() {
        val file = """{"id": 3, "type": "file", "name": "Sales file", "value": "https://learning.example.com/files/sales", "file_size": 2048, "comment": null, "reviewer_comments": []}"""
        runner.server.seed("myteam").getAsJsonArray("attempts")[0].asJsonObject.getAsJsonArray("fields").add(JsonParser.parseString(file))
        runner.scrollTo("1 task to check").tap("1 task to check").scrollTo("Weekly report").tap("Weekly report").scrollTo("Sales file")
        assertNotNull(runner.screen(), runner.find("Sales file"))
    }

    /** The manager deletes an own comment on a field, and the server drops it. */
    @Test
    fun ownCommentIsDeleted() {
        runner.scrollTo("1 task to check").tap("1 task to check").scrollTo("Weekly report").tap("Weekly report").tap("actions")
        val windows = WindowManagerGlobal.getInstance()
        val delete = windows.viewRootNames.map { windows.getRootView(it) }.firstNotNullOf { texts(it).firstOrNull { v -> v.text == "Delete" } }
        generateSequence<View>(delete) { it.parent as? View }.first { it.isClickable }.performClick()
        runner.settle()
        assertTrue(runner.server.requests().toString(), runner.server.requests().any { it.startsWith("DELETE myteam/tasks/answer/601/delete-comment/701") })
        assertFalse(runner.server.seed("myteam").getAsJsonArray("attempts").toString().contains("Add the totals"))
    }

    private fun texts(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** A web link to a team member opens the details. */
    @Test
    fun webLinkOpensTheEmployee() {
        runner.launch("https://learning.example.com/1/my-team/users/4")
        assertTrue(runner.server.requests().any { it.startsWith("GET myteam/employees/4/info") })
        assertNotNull(runner.screen(), runner.find("Orlova Dina"))
    }

    /** A link to someone not in the team (the server answers 13001) says so. */
    @Test
    fun webLinkToAnUnknownEmployeeSaysSo() {
        runner.launch("https://learning.example.com/1/my-team/users/999")
        assertNotNull(runner.screen(), runner.find(runner.app.getString(com.elberex.R.string.myteam_user_not_found_13001_error_text)))
    }

    // The material filter's pickers and the badges of an employee's details.

    /** A task module's filter picks a category and an assigned user; the server keeps the filter and lists what it lets through. */
    @Test
    fun materialFilterPicksACategoryAndAUser() {
        runner.tap("Learning").scrollTo("Tasks").tap("Tasks").tap("filter").scrollTo("Category").tap("Category").tap("Teamwork").back()
        runner.scrollTo("User").tap("User").scrollTo("Dina Orlova").tap("Dina Orlova").back().tap("done_btn")
        val saved = runner.server.seed("myteam").getAsJsonArray("user_filters").last().asJsonObject
        assertEquals("team_materials_tasks", saved.get("name").asString)
        assertEquals("[1] [4]", saved.getAsJsonObject("value").run { "${get("category_ids")} ${get("user_ids")}" })
        assertNotNull(runner.screen(), runner.find("Weekly report"))
        assertNull(runner.find("Monthly plan"))
    }

    /** The awaiting-review list's saved filter, User = Boris, leaves out Dina's answer. */
    @Test
    fun awaitingReviewFilterPicksAUser() {
        runner.scrollTo("1 task to check").tap("1 task to check")
        assertNotNull(runner.screen(), runner.find("Orlova Dina"))
        runner.tap("filter").scrollTo("User").tap("User").tap("Boris Ivanov").back().tap("done_btn")
        assertNull(runner.screen(), runner.find("Orlova Dina"))
    }

    /** A picker row's reset clears the saved category, so the module lists all its materials again. */
    @Test
    fun materialFilterResetsACategory() {
        runner.tap("Learning").scrollTo("Tasks").tap("Tasks").tap("filter").scrollTo("Category").tap("Category").tap("Planning").back().tap("done_btn")
        assertNull(runner.screen(), runner.find("Weekly report"))
        runner.tap("filter").scrollTo("Reset").tap("Reset").tap("done_btn")
        assertNotNull(runner.screen(), runner.find("Weekly report"))
        assertEquals("[]", runner.server.seed("myteam").getAsJsonArray("user_filters").last().asJsonObject.getAsJsonObject("value").get("category_ids").toString())
    }

    /** The badges widget of a manager's details shows a badge's details and opens the badges of a category. */
    @Test
    fun badgesWidgetOpensABadgeAndACategory() {
        val late = """{"id": 502, "badge_id": 21, "user_id": 2, "assigner_id": 1, "comment": "Late again", "award_date": 1765000000}"""
        runner.server.seed("core_screens").getAsJsonArray("assignments").add(JsonParser.parseString(late))
        runner.scrollTo("Boris Ivanov").tap("Boris Ivanov").scrollTo("manager_name").tap("manager_name")
        runner.scrollTo("Helping hand").tap("Helping hand")
        assertNotNull(runner.screen(), runner.find("Thanks for the help with the stock count"))
        runner.back().scroll("profile_progress_list", up = true).scrollTo("reward_category").tap("reward_category")
        assertTrue(runner.server.requests().contains("GET badges/user?user_id=2&manager_id=1"))
        listOf("All", "Discipline", "Late report").forEach { assertNotNull(runner.screen(), runner.find(it)) }
        assertTrue(runner.find("Teamwork")!!.isSelected)
    }

    /** A badge revoked from the details' widget is dropped by the server, and the widget goes with the last badge. */
    @Test
    fun badgeRevokedFromTheDetailsLeavesNoWidget() {
        runner.scrollTo("Boris Ivanov").tap("Boris Ivanov").scrollTo("manager_name").tap("manager_name")
        val widgets = runner.find("profile_progress_list") as RecyclerView
        runner.scrollTo("Helping hand").tap("Helping hand").scrollTo("award_button").tap("award_button").advance(Duration.ofSeconds(5))
        assertEquals(0, runner.server.seed("core_screens").getAsJsonArray("assignments").size())
        assertEquals(runner.screen(), listOf("results"), (widgets.adapter as ProfileProgressAdapter).items.map { it.type })
    }
}
