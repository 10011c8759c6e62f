package com.elberex.myteam

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.R
import com.elberex.auth.signIn
import com.elberex.auth.waitFor
import com.elberex.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/**
 * More team jobs, signed in as Anna (the manager of Boris in Sales and Dina in Support): the people
 * filter on a tablet and its live count, the user activity report's period, and the team opened
 * from the home dashboard.
 */
class MyTeamReportsTest : AppTest() {

    /** On a tablet: the filter opens over the team; a ticked group is counted by the server and applying it filters the team. */
    @Test
    @Config(qualifiers = "w800dp-h1600dp")
    fun tabletPeopleFilterAppliesAGroup() {
        runner.signIn().openModule("My team").tap("action_filter").tap("Company").tap("container_main")
        assertTrue(runner.server.requests().contains("POST myteam/employees/filter/count?manager_id=1"))
        assertNotNull(runner.screen(), runner.find("Show 1 employee"))
        assertNotNull("the team shows behind the tablet's filter", runner.find("Dina Orlova"))
        runner.tap("apply_button")
        assertTrue(runner.server.requests().any { it.startsWith("POST myteam/employees/filter?manager_id=1") })
        assertNull(runner.screen(), runner.find("Dina Orlova"))
        assertNotNull(runner.find("Boris Ivanov"))
    }

    /** On a phone the team's answers to a form question are listed; a ticked answer is counted by the server, and clearing it brings back the whole team's count. */
    @Test
    fun peopleFilterClearRestoresTheCount() {
        runner.signIn().openModule("My team").tap("action_filter").tap("City")
        assertNotNull(runner.screen(), runner.find("Tallinn"))
        runner.tap("container_main")
        assertNotNull(runner.screen(), runner.find("Show 1 employee"))
        runner.tap("clear")
        assertNotNull(runner.screen(), runner.find("Show 2 employees"))
    }

    /** The user activity report's period is kept by the server, which counts as active only those seen within it. */
    @Test
    fun activityReportPeriodIsKept() {
        runner.signIn().openModule("My team").tap("Employee activity").tap("filter_btn").tap("Last 7 days").tap("done_btn")
        assertTrue(runner.server.requests().contains("POST myteam/user-filters/save"))
        assertEquals(runner.screen(), "33.3%", (runner.find("percent") as TextView).text.toString())
    }

    /** The home dashboard's team widget title opens the team through the team's link. */
    @Test
    fun dashboardTeamWidgetOpensTheTeam() {
        runner.signIn()
        val widgets = runner.activity!!.findViewById<RecyclerView>(R.id.list)
        runner.waitFor { widgets.scrollToPosition(5); find("My team") != null }.tap("My team")
        assertTrue(runner.server.requests().contains("GET myteam/employees?manager_id=1"))
        // the team's list fills once the employees' answer has been read
        runner.waitFor { runCatching { scrollTo("Dina Orlova") }.isSuccess }
        assertNotNull(runner.screen(), runner.find("Dina Orlova"))
    }
}
