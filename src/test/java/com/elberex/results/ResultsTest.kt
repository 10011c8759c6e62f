package com.elberex.results

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.elberex.R
import com.elberex.auth.inject
import com.elberex.auth.shows
import com.elberex.auth.signIn
import com.elberex.auth.waitFor
import com.elberex.core.app.BaseApp
import com.elberex.core.events.CoreEvents
import com.elberex.core.screens.certificates.CertificateProvider
import com.elberex.results.screens.kpi.details.adapter.KpiDetailsAdapter
import com.elberex.testing.AppTest
import com.google.gson.JsonParser
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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

    /** The learning tab lists the programs, tests and surveys in groups by status. */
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

    /** The home shows the Learning, KPI and Certificates tabs. */
    @Test
    fun homeShowsItsTabs() {
        openResults()
        val screen = runner.screen()
        listOf("Learning", "KPI", "Certificates").forEach { assertTrue(screen, screen.contains(it)) }
    }

    /** Without the KPI module its tab is left out. */
    @Test
    fun kpiTabIsHiddenWithoutTheModule() {
        val modules = runner.server.seed("start").getAsJsonArray("modules")
        modules.remove(modules.first { it.asJsonObject.get("type").asString == "kpi" })
        openResults()
        assertFalse(runner.screen(), runner.screen().contains("All actions"))
    }

    /** Without the evaluations module the learning tab still lists the learning items. */
    @Test
    fun learningTabListsWithoutTheEvaluations() {
        val modules = runner.server.seed("start").getAsJsonArray("modules")
        modules.remove(modules.first { it.asJsonObject.get("type").asString == "evaluations" })
        openResults()
        runner.waitFor { find("First steps") != null }
        assertNotNull(runner.screen(), runner.find("First steps"))
    }

    /** Gives Anna the statistic of one of her evaluations ([kind]: tests or interviews), then opens its result card. */
    private fun openResultCard(kind: String, title: String, statistic: String) {
        runner.server.seed("evaluations").getAsJsonObject("statistic").add(kind, JsonParser.parseString(statistic))
        openResults()
        runner.waitFor { seek(title); find(title) != null }
        runner.scrollTo(title).tap(title)
    }

    /** A passed test opens its card with the scores and the way back to the test. */
    @Test
    fun testOpensItsResultCard() {
        openResultCard("tests", "Product knowledge",
            """{"1":[{"id":11,"completed":1,"current_turn":1,"timestamp":1765000000,"start_time":1764990000,"complete_date":1765000000,"user_scores":4,"is_checking":0,"user_results":[]}]}""")
        assertEquals("4", (runner.find("scores_user") as TextView).text.toString())
        assertEquals("1/3", (runner.find("tries") as TextView).text.toString())
        assertNotNull(runner.screen(), runner.find(runner.app.getString(R.string.myresults_goto_test_button)))
    }

    /** A finished survey opens its card with its questions and no way back into it. */
    @Test
    fun surveyOpensItsResultCard() {
        openResultCard("interviews", "Team climate",
            """{"1":[{"id":21,"completed":1,"current_turn":1,"timestamp":1765000000,"start_time":1764990000,"user_results":[]}]}""")
        assertNotNull(runner.screen(), runner.find(runner.app.getString(R.string.common_questions_text)))
        assertNull(runner.screen(), runner.find(runner.app.getString(R.string.myresults_goto_survey_button)))
    }

    /** A learning track opens its statistic, whose button opens the track. */
    @Test
    fun trackOpensItsStatistic() {
        openResults()
        runner.waitFor { find("First steps") != null }
        runner.tap("First steps")
        assertEquals("First steps", (runner.find("material_name") as TextView).text.toString())
        runner.tap("nav_training").waitFor { find("1. Company basics") != null }
        assertNotNull(runner.screen(), runner.find("1. Company basics"))
    }

    /** The certificates tab lists the user's certificates by category. */
    @Test
    fun certificatesTabListsThemByCategory() {
        openResults()
        runner.tap("Certificates")
        val screen = runner.screen()
        assertTrue(screen, screen.indexOf("Rating") in 0 until screen.indexOf("Safety test"))
    }

    /** A data drop deletes the stored certificates. */
    @Test
    fun dataDropDeletesTheCertificates() {
        openResults()
        runner.tap("Certificates")
        val certificates = inject(CertificateProvider::class.java)
        assertTrue(certificates.list.isNotEmpty())
        BaseApp.getApplication().appEventBus.fireEvent(CoreEvents.DataDrop())
        runner.settle()
        assertTrue(certificates.list.isEmpty())
    }

    /** The KPI tab lists the categories with the balance and "all actions". */
    @Test
    fun kpiTabListsTheCategories() {
        openResults()
        runner.tap("KPI")
        assertTrue(runner.server.requests().contains("GET kpi"))
        val screen = runner.screen()
        listOf("Sales", "Customer rating", "94").forEach { assertTrue(screen, screen.contains(it)) }
        // the band at the top that opens all actions says so
        assertEquals(screen, "All actions", (runner.find("all_actions_title") as TextView).text.toString())
    }

    /** Pulling the KPI categories down asks the server for them again. */
    @Test
    fun kpiPullToRefreshAsksAgain() {
        openResults()
        runner.tap("KPI")
        val before = runner.server.requests().count { it == "GET kpi" }
        val footer = runner.find("kpi_kategories_footer")!!
        val swipe = (footer.parent as ViewGroup).findViewById<SwipyRefreshLayout>(R.id.swipe_layout)
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 600f, MotionEvent.ACTION_UP to 600f)) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50f, y, 0))
        }
        runner.waitFor { server.requests().count { it == "GET kpi" } > before }
        assertEquals(before + 1, runner.server.requests().count { it == "GET kpi" })
    }

    /** The web link of the KPI results opens My results on the KPI tab. */
    @Test
    fun kpiWebLinkOpensTheKpiTab() {
        runner.signIn().launch("https://learning.example.com/1/results/kpi").waitFor { find("Sales") != null }
        assertEquals(1, runner.activity!!.findViewById<ViewPager>(R.id.pager).currentItem)
    }

    /** A KPI's web link opens the KPI pager (a summary page, then a page a KPI) on that KPI's page. */
    @Test
    fun kpiWebLinkWithIdOpensItsPage() {
        runner.signIn().launch("https://learning.example.com/1/results/kpi/2").waitFor { server.requests().contains("GET kpi/transactions?kpi_id=2&page=1") }
        fun pagers(view: View): List<ViewPager> = listOfNotNull(view as? ViewPager) +
            ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { pagers(group.getChildAt(it)) } } ?: emptyList())
        assertEquals(2, pagers(runner.activity!!.window.decorView).single { it.adapter?.count == 4 }.currentItem)
    }

    /** A category opens the pager on its page of transactions, whose conditions button shows the KPI's rules. */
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

    /** A transaction of a KPI that has no unit opens its details with the bare amount. */
    @Test
    fun transactionOfAKpiWithoutUnitShowsTheAmount() {
        runner.server.seed("results_rating").getAsJsonArray("kpi")[0].asJsonObject.remove("unit")
        openResults()
        runner.tap("KPI")
        runner.tap("Sales")
        runner.scrollTo("+12").tap("+12")
        val message = runner.dialog!!.findViewById<TextView>(android.R.id.message).text.toString()
        assertEquals(message, "12", message.lines().first())
    }

    /** After a pull to refresh, the next page of a KPI's transactions still shows the date heading of each of its days. */
    @Test
    fun kpiRefreshKeepsTheDateHeadingsOfTheNextPage() {
        // 30 more sales, one a day in November, so the second page (of 20) holds days that the first does not
        val transactions = runner.server.seed("results_rating").getAsJsonArray("transactions")
        for (day in 2..31) transactions.add(JsonParser.parseString("""{"id":${100 + day},"kpi_id":1,"date":${1764547200000 - day * 86400000L + 43200000},"amount":1,"comment":null}"""))
        openResults()
        runner.tap("KPI").tap("Sales")
        fun list() = runner.reachable("list") as RecyclerView
        fun toTheEnd(times: Int) {
            list().scrollToPosition(list().adapter!!.itemCount - 1)
            runner.waitFor { server.requests().count { it == "GET kpi/transactions?kpi_id=1&page=2" } == times }
        }
        toTheEnd(1)
        list().scrollToPosition(0)
        runner.settle().pull("Your balance")
        toTheEnd(2)
        val adapter = list().adapter as KpiDetailsAdapter
        assertEquals(runner.screen(), 32, (0 until adapter.itemCount).count { adapter.getItemViewType(it) == KpiDetailsAdapter.TypeDateGroup })
    }
}
