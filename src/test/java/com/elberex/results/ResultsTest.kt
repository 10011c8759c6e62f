package com.elberex.results

import com.elberex.auth.signIn
import com.elberex.testing.AppTest
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** My results from the drawer: the tabs, the KPI categories and a KPI's transactions. */
class ResultsTest : AppTest() {

    private fun openResults() {
        runner.signIn().openModule("My results")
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

    /** Job 33: a category opens its page of transactions by date. */
    @Test
    fun categoryOpensItsTransactions() {
        openResults()
        runner.tap("KPI")
        runner.tap("Sales")
        assertTrue(runner.server.requests().any { it.startsWith("GET kpi/transactions") })
        assertNotNull(runner.screen(), runner.find("Your balance"))
    }
}
