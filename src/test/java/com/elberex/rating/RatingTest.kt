package com.elberex.rating

import com.elberex.auth.signIn
import com.elberex.testing.AppTest
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** The rating module from the drawer: the leaderboard, a user's achievements and the rules. */
class RatingTest : AppTest() {

    @Before
    fun start() {
        runner.signIn().openModule("Rating")
    }

    /** Job 37: the leaderboard loads the page around the signed-in user, best first. */
    @Test
    fun leaderboardShowsThePageAroundTheUser() {
        assertTrue(runner.server.requests().any { it.startsWith("GET ratings/1") })
        val screen = runner.screen()
        assertTrue(screen, screen.contains("4.") && screen.contains("Anna Petrova"))
        assertTrue(screen, screen.indexOf("Anna Petrova") < screen.indexOf("Denis Kuznetsov"))
    }

    /** Job 38: a row opens that user's achievements: place, points and materials by status. */
    @Test
    fun rowOpensTheAchievements() {
        runner.tap("Anna Petrova")
        assertTrue(runner.server.requests().any { it.startsWith("GET ratings/1/users/1") })
        val screen = runner.screen()
        assertTrue(screen, screen.contains("4 place"))
        assertTrue(screen, screen.contains("120"))
    }

    /** Jobs 38, 39: a user's badges stand under their heading, and a badge opens its details sheet. */
    @Test
    fun badgeOpensItsDetails() {
        runner.tap("Boris Ivanov")
        assertTrue(runner.server.requests().contains("GET ratings/1/users/2"))
        assertTrue(runner.screen(), runner.screen().contains("Badges"))
        runner.tap("Helping hand")
        assertNotNull(runner.screen(), runner.find("award_button"))
    }

    /** Job 40: the rules button shows the rating's conditions. */
    @Test
    fun rulesShowTheConditions() {
        runner.tap("conditions")
        assertTrue(runner.server.requests().any { it.startsWith("GET ratings/1/conditions") })
        assertNotNull(runner.screen(), runner.find("How points are counted"))
    }
}
