package com.elberex.profile

import com.elberex.auth.signIn
import com.elberex.testing.AppTest
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** The home dashboard and the profile page, signed in as Anna against the stand-in's profile seed. */
class ProfileJobsTest : AppTest() {

    @Before
    fun start() {
        runner.signIn()
    }

    /** P1: after login the home dashboard asks the server for its widgets and shows them. */
    @Test
    fun dashboardShowsTheServerWidgets() {
        assertTrue(runner.server.requests().contains("GET dashboard"))
        assertNotNull(runner.screen(), runner.find("Welcome to the portal"))
        assertNotNull(runner.find("Continue learning"))
    }

    /** P3: the avatar in the toolbar opens the profile page with the user's name from the server. */
    @Test
    fun avatarOpensTheProfilePage() {
        runner.tap("profile")
        assertTrue(runner.server.requests().count { it == "GET profile?withGroups=1" } >= 2)
        assertNotNull(runner.screen(), runner.find("Petrova Anna"))
    }
}
