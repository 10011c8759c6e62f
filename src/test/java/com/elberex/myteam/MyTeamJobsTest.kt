package com.elberex.myteam

import com.elberex.auth.signIn
import com.elberex.testing.AppTest
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.annotation.Config

/**
 * The team jobs from the drawer entry "My team", signed in as Anna (id 1), the manager of Boris
 * and Dina, on a screen tall enough to show the whole team list.
 */
@Config(qualifiers = "w480dp-h1600dp")
class MyTeamJobsTest : AppTest() {

    @Before
    fun start() {
        runner.signIn().openModule("My team")
    }

    /** Jobs 1, 2: the team home's employees tab shows the report widgets and the team from the server. */
    @Test
    fun employeesTabListsTheTeam() {
        assertTrue(runner.server.requests().contains("GET myteam/employees?manager_id=1"))
        assertNotNull(runner.screen(), runner.find("Dina Lebedeva"))
        assertNotNull(runner.screen(), runner.find("67%"))
    }

    /** Job 1: a sub-manager in the team opens that manager's own team. */
    @Test
    fun managerOpensTheirTeam() {
        runner.tap("Boris Orlov")
        assertTrue(runner.server.requests().contains("GET myteam/employees?manager_id=2"))
        assertNotNull(runner.screen(), runner.find("Egor Sokolov"))
    }

    /** Job 4: an employee opens the details with the results from the server. */
    @Test
    fun employeeOpensTheDetails() {
        runner.tap("Dina Lebedeva")
        assertTrue(runner.server.requests().any { it.startsWith("GET myteam/employees/4/info") })
        assertNotNull(runner.screen(), runner.find("Lebedeva Dina"))
    }

    /** Job 12: the user activity widget opens the report with the active and inactive shares. */
    @Test
    fun activityReportShowsTheShares() {
        runner.tap("Reports user activity title")
        assertTrue(runner.server.requests().contains("GET myteam/reports/users_activity?manager_id=1"))
        assertNotNull(runner.screen(), runner.find("66.7%"))
    }

    /** Jobs 16, 17: the materials tab lists the modules; a module lists its materials. */
    @Test
    fun materialsTabListsTheModuleMaterials() {
        runner.tap("Learning tab").tap("Tests")
        assertTrue(runner.server.requests().any { it.startsWith("GET myteam/materials") })
        assertNotNull(runner.screen(), runner.find("Safety test"))
    }
}
