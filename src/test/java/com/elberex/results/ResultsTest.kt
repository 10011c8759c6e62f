package com.elberex.results

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.elberex.R
import com.elberex.auth.shows
import com.elberex.auth.signIn
import com.elberex.auth.waitFor
import com.elberex.testing.AppTest
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** My results from the drawer: the tabs, the learning results, the KPI categories and a KPI's transactions. */
class ResultsTest : AppTest() {

    private fun openResults() {
        runner.signIn().openModule("My results")
    }

    /** Scrolls the list in front until a row shows the text. */
    private fun seek(text: String) {
        val list = runner.activity!!.findViewById<RecyclerView>(R.id.list)
        for (row in 0 until list.adapter!!.itemCount) {
            if (runner.find(text) != null) return
            list.scrollToPosition(row)
            runner.settle()
        }
    }

    /** Job 28: the learning tab lists the programs, tests and surveys in groups by status. */
    @Test
    fun learningTabGroupsTheResultsByStatus() {
        runner.server.seed("evaluations").getAsJsonObject("statistic").add("interviews", JsonParser.parseString(
            """{"1":[{"id":21,"completed":1,"current_turn":1,"timestamp":1765000000,"start_time":1764990000,"user_results":[]}]}"""))
        openResults()
        runner.waitFor { seek("Team climate"); find("Team climate") != null }
        val screen = runner.screen()
        val passed = runner.app.getString(R.string.myresults_passed_course_status_text_android, 1)
        assertTrue(screen, screen.indexOf(passed) in 0 until screen.indexOf("Team climate"))
    }

    /** Job 27: the home shows the Learning, KPI and Certificates tabs. */
    @Test
    fun homeShowsItsTabs() {
        openResults()
        val screen = runner.screen()
        listOf("Learning", "KPI", "Certificates").forEach { assertTrue(screen, screen.contains(it)) }
    }

    /** Job 27: without the KPI module its tab is left out. */
    @Test
    fun kpiTabIsHiddenWithoutTheModule() {
        val modules = runner.server.seed("start").getAsJsonArray("modules")
        modules.remove(modules.first { it.asJsonObject.get("type").asString == "kpi" })
        openResults()
        assertFalse(runner.screen(), runner.screen().contains("All actions"))
    }

    /** Job 32: the KPI tab lists the categories with the balance and "all actions". */
    @Test
    fun kpiTabListsTheCategories() {
        openResults()
        runner.tap("KPI")
        assertTrue(runner.server.requests().contains("GET kpi"))
        val screen = runner.screen()
        listOf("Sales", "Customer rating", "94").forEach { assertTrue(screen, screen.contains(it)) }
    }

    /** Job 33: a category opens the pager on its page of transactions, whose conditions button shows the KPI's rules. */
    @Test
    fun categoryOpensItsTransactions() {
        openResults()
        runner.tap("KPI")
        runner.tap("Sales")
        assertTrue(runner.server.requests().contains("GET kpi/transactions?kpi_id=1&page=1"))
        assertEquals(1, runner.activity!!.findViewById<ViewPager>(R.id.pager).currentItem)
        assertNotNull(runner.screen(), runner.find("Your balance"))
        runner.tap("Accrual conditions")
        assertTrue(runner.screen(), runner.shows("One point a sale"))
    }
}
