package com.elberex.profile

import com.elberex.R
import com.elberex.auth.signIn
import com.elberex.auth.user
import com.elberex.testing.AppTest
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.elberex.auth.inject
import com.elberex.core.app.OpenLinkAction
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import com.elberex.auth.waitFor
import org.junit.Before
import org.junit.Test

/** The home dashboard and the profile page, signed in as Anna (the company's global search on) against the stand-in's profile seed. */
class ProfileJobsTest : AppTest() {

    @Before
    fun start() {
        runner.enableGlobalSearch().signIn()
    }

    /** P1: after login the home dashboard asks the server for its widgets and shows each of them. */
    @Test
    fun dashboardShowsTheServerWidgets() {
        assertTrue(runner.server.requests().contains("GET dashboard"))
        val list = runner.activity!!.findViewById<RecyclerView>(R.id.list)
        val seen = (0 until list.adapter!!.itemCount).joinToString { list.scrollToPosition(it); runner.settle().screen() }
        for (text in listOf("Welcome to the portal", "Continue learning", "My results", "Deadlines", "How we sell", "Boris Ivanov", "Update")) {
            assertTrue(text + "\n" + seen, seen.contains(text))
        }
    }

    /** P1: pulling the dashboard down asks the server for the widgets again and ends the spinner. */
    @Test
    fun pullToRefreshReloadsTheWidgets() {
        val before = dashboardCalls()
        val swipe = runner.find("swipe_layout") as SwipyRefreshLayout
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 600f, MotionEvent.ACTION_UP to 600f)) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50f, y, 0))
        }
        runner.waitFor { dashboardCalls() > before && !swipe.isRefreshing }
        assertTrue(dashboardCalls() > before)
        assertFalse(swipe.isRefreshing)
    }

    /** P1: the sync widget's button runs the full synchronisation, after which the dashboard reloads. */
    @Test
    fun syncWidgetRunsTheFullSync() {
        val list = runner.activity!!.findViewById<RecyclerView>(R.id.list)
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        val before = dashboardCalls()
        runner.settle()
        list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1)!!.itemView.findViewById<View>(R.id.sync_image).performClick()
        runner.waitFor { dashboardCalls() > before }
        assertTrue(runner.screen(), dashboardCalls() > before)
        assertNull(runner.find("sync_error"))
    }

    /** P3: the avatar in the toolbar opens the profile page with the user's name from the server. */
    @Test
    fun avatarOpensTheProfilePage() {
        val before = runner.server.requests().size
        runner.tap("profile")
        assertTrue(runner.server.requests().drop(before).contains("GET profile?withGroups=1"))
        assertNotNull(runner.screen(), runner.find("Petrova Anna"))
    }

    /** P4: "About you" shows the contacts the server holds for the user. */
    @Test
    fun personalInfoShowsTheContacts() {
        runner.tap("profile").tap("About you")
        assertNotNull(runner.screen(), runner.find("anna@demo.local"))
    }

    /** P5: the downloads manager opens with the device's free space. */
    @Test
    fun downloadsShowTheFreeSpace() {
        runner.tap("profile").tap("Downloaded materials")
        assertNotNull(runner.screen(), runner.find("total_space"))
    }

    /** P6: a favourite is listed and removed from the favourites; the server forgets it. */
    @Test
    fun favoriteIsRemoved() {
        val kept = addFavorite()
        runner.tap("profile").tap("Favorites").tap("favorite_actions")
        runner.tap(runner.app.getString(R.string.common_remove_from_favorites_button))
        assertNotNull(runner.screen(), runner.find("Removed from favorites"))
        runner.waitFor { kept.size() == 0 }
        assertEquals(0, kept.size())
    }

    /** P7, P8: the settings change the password: the current one is checked, the new one is kept by the server. */
    @Test
    fun settingsChangeThePassword() {
        runner.tap("profile").tap("Settings").tap("Change password")
        runner.type("elberex_edit_input", "secret1").tap("save_button")
        runner.type("elberex_edit_input", "Secret22!x").tap("save_button")
        assertTrue(runner.server.requests().contains("POST user/validate-old-password"))
        assertEquals(runner.screen(), "Secret22!x", runner.user(1).get("password").asString)
    }

    /** P12: a web link to the profile's favourites, opened in the running app, shows the user's favourites. */
    @Test
    fun profileLinkOpensTheFavorites() {
        addFavorite()
        inject(OpenLinkAction::class.java).open("https://learning.example.com/1/profile/favorites")
        runner.settle()
        assertNotNull(runner.screen(), runner.find("Safety test"))
    }

    /** P10: the dashboard's search action opens the global search with a tab per type; a query finds the server's items. */
    @Test
    fun globalSearchFindsMaterials() {
        runner.tap("search")
        assertTrue(runner.server.requests().contains("GET global-search-types"))
        runner.submitSearch("objections")
        assertNotNull(runner.screen(), runner.find("Handling objections"))
    }

    /** Anna's favourites on the server, with a test added. */
    private fun addFavorite(): JsonArray {
        val kept = runner.server.seed("core_data").getAsJsonObject("favorites").getAsJsonArray("1")
        kept.add(JsonParser.parseString("{\"entity_id\": 31, \"entity_type\": \"test\", \"name\": \"Safety test\", \"module_id\": 3, \"created_at\": 1765000000}"))
        return kept
    }

    private fun dashboardCalls() = runner.server.requests().count { it == "GET dashboard" }
}
