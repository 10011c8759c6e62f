package com.elberex.rating

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.R
import com.elberex.auth.signIn
import com.elberex.auth.waitFor
import com.elberex.testing.AppTest
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.annotation.Config

/** The rating module from the drawer: the leaderboard, a user's achievements and the rules. */
class RatingTest : AppTest() {

    @Before
    fun start() {
        runner.signIn().openModule("Rating")
    }

    /** The leaderboard loads the page around the signed-in user, best first. */
    @Test
    fun leaderboardShowsThePageAroundTheUser() {
        assertTrue(runner.server.requests().any { it.startsWith("GET ratings/1") })
        val screen = runner.screen()
        assertTrue(screen, screen.contains("4.") && screen.contains("Anna Petrova"))
        assertTrue(screen, screen.indexOf("Anna Petrova") < screen.indexOf("Denis Kuznetsov"))
    }

    /** Adds 60 members ("Member 1" to "Member 60", with [points]) to the rating, reloads it with the sync button and gives the list. */
    private fun syncWithMoreMembers(points: (Int) -> Int): RecyclerView {
        val members = runner.server.seed("results_rating").getAsJsonObject("rating").getAsJsonArray("members")
        for (i in 1..60) members.add(JsonParser.parseString("""{"user_id":${200 + i},"name":"Member $i","points":${points(i)}}"""))
        runner.tap("sync")
        return runner.activity!!.findViewById(R.id.list)
    }

    /** With more members than a page, the sync reloads them and the last row asks for the page below. */
    @Test
    fun scrollingDownLoadsThePageBelow() {
        val list = syncWithMoreMembers { 30 - it / 3 }
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        runner.waitFor { server.requests().contains("GET ratings/1?offset=50&limit=50") }
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        runner.settle()
        assertNotNull(runner.screen(), runner.find("Member 60"))
    }

    /** A user below the first page gets the page around them, and the first row asks for the rows above. */
    @Test
    fun scrollingUpLoadsThePageAbove() {
        val list = syncWithMoreMembers { 1000 - it }
        list.scrollToPosition(0)
        runner.waitFor { server.requests().contains("GET ratings/1?offset=0&limit=20") }
        runner.waitFor { list.scrollToPosition(0); find("Member 1") != null }
        assertNotNull(runner.screen(), runner.find("Member 1"))
    }

    /** A row opens that user's achievements: place, points and materials by status; her material row opens its program. */
    @Test
    fun rowOpensTheAchievements() {
        runner.tap("Anna Petrova")
        assertTrue(runner.server.requests().any { it.startsWith("GET ratings/1/users/1") })
        val screen = runner.screen()
        assertTrue(screen, screen.contains("Place 4"))
        assertTrue(screen, screen.contains("120"))
        runner.scrollTo("Product slides").tap("Product slides").waitFor { find("Selling the product") != null }
        assertTrue(runner.screen(), runner.find("Place 4") == null)
    }

    /** The achievements' points word agrees with the user's points shown beside it ("1 point"). */
    @Test
    fun achievementsPointsWordFollowsTheirNumber() {
        runner.server.seed("results_rating").getAsJsonObject("rating").getAsJsonArray("members")
            .map { it.asJsonObject }.single { it.get("user_id").asInt == 1 }.addProperty("points", 1)
        runner.tap("sync").tap("Anna Petrova")
        assertEquals(runner.screen(), "1", (runner.find("user_points") as TextView).text.toString())
        assertEquals(runner.screen(), "point", (runner.find("user_points_text") as TextView).text.toString())
    }

    /** On a tablet: the user opened beside the leaderboard is the row filled light blue. */
    @Test
    @Config(qualifiers = "w800dp-h1600dp")
    fun tabletMarksTheOpenUser() {
        runner.tap("Boris Ivanov")
        val fill = { name: String -> ((runner.find(name)!!.parent as View).background.current as ColorDrawable).color }
        assertEquals(runner.screen(), listOf(0xFFE3F2FD.toInt(), 0), listOf(fill("Boris Ivanov"), fill("Anna Petrova")))
    }

    /** The achievements list the KPI under its group's heading, and a KPI row opens KPI. */
    @Test
    fun achievementsKpiRowOpensKpi() {
        runner.tap("Anna Petrova")
        assertNotNull(runner.screen(), runner.find("KPI, 17 points"))
        runner.tap("Sales")
        assertNotNull(runner.screen(), runner.find("Accrual conditions"))
    }

    /** A user's badges stand under their heading, and a badge opens its details sheet. */
    @Test
    fun badgeOpensItsDetails() {
        runner.tap("Boris Ivanov")
        assertTrue(runner.server.requests().contains("GET ratings/1/users/2"))
        assertTrue(runner.screen(), runner.screen().contains("Badges"))
        runner.tap("Helping hand")
        val screen = runner.screen()
        assertTrue(screen, screen.contains("reward_title: Helping hand"))
        assertTrue(screen, screen.contains("Thanks for the help with the stock count") && screen.contains("Anna Petrova"))
    }

    /** The rating's web link leads back to the leaderboard from a user's achievements. */
    @Test
    fun webLinkOpensTheLeaderboard() {
        runner.tap("Boris Ivanov")
        runner.launch("https://learning.example.com/1/rating").waitFor { find("Denis Kuznetsov") != null }
        assertTrue(runner.screen(), runner.find("user_place") == null)
    }

    /** The rules button shows the rating's conditions. */
    @Test
    fun rulesShowTheConditions() {
        runner.tap("conditions")
        assertTrue(runner.server.requests().any { it.startsWith("GET ratings/1/conditions") })
        assertNotNull(runner.screen(), runner.find("How points are counted"))
    }
}
