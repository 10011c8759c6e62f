package com.elberex.profile

import com.elberex.R
import com.elberex.auth.signIn
import com.elberex.auth.user
import com.elberex.learningprograms.tapMaterial
import com.elberex.testing.AppTest
import com.elberex.testing.AppRunner
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.elberex.auth.inject
import com.elberex.core.app.OpenLinkAction
import com.elberex.user_api.data.network.UserDto
import com.elberex.user_api.data.network.UserKpiInfoDto
import android.Manifest
import android.app.NotificationManager
import android.graphics.Color
import android.content.Intent
import com.google.firebase.messaging.FirebaseMessagingService
import org.robolectric.Robolectric
import android.hardware.biometrics.BiometricManager
import android.net.ConnectivityManager
import android.provider.Settings
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import com.elberex.core.view.password_rules.PasswordRulesAdapter
import com.elberex.core.view.password_rules.RuleStatus
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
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

/**
 * The home dashboard and the profile page, signed in as Anna (the company's global search on; its seed's password
 * rules are one of at least eight characters and one of not holding the login) against the stand-in's profile seed.
 */
class ProfileJobsTest : AppTest() {

    @Before
    fun start() {
        runner.signIn()
    }

    /** After login the home dashboard asks the server for its widgets and shows each of them. */
    @Test
    fun dashboardShowsTheServerWidgets() {
        runner.waitFor { server.requests().contains("GET dashboard") && find("Welcome to the portal") != null }
        assertTrue(runner.screen() + runner.server.requests(), runner.server.requests().contains("GET dashboard"))
        // the banner's title is drawn in the seed's colour (white), not left transparent
        assertEquals(Color.WHITE, (runner.find("Welcome to the portal") as TextView).currentTextColor)
        val list = runner.activity!!.findViewById<RecyclerView>(R.id.list)
        val seen = (0 until list.adapter!!.itemCount).joinToString { list.scrollToPosition(it); runner.settle().screen() }
        // the results header counts Anna's three programs, none passed yet
        for (text in listOf("Welcome to the portal", "Continue learning", "My results, 0 of 3 passed (0%)", "Deadlines", "Our office", "Boris Ivanov", "Month focus", "Update")) {
            assertTrue(text + "\n" + seen, seen.contains(text))
        }
    }

    /** A program passed (its one required material, a link, viewed) counts as passed in the results widget from then on. */
    @Test
    fun resultsWidgetFollowsAPassedProgram() {
        runner.launch("https://learning.example.com/1/lm/2/learning_program/11").tapMaterial("Product tour")
            .waitFor { server.requests().contains("POST materials/stat/update") }
        runner.openModule("Dashboard").scrollTo("My results").waitFor { find("My results, 1 of 3 passed (33%)") != null }
        assertNotNull(runner.screen(), runner.find("My results, 1 of 3 passed (33%)"))
    }

    /** The user's place and points in the rating, which the dashboard brings, show in the drawer's header. */
    @Test
    fun dashboardRatingReachesTheDrawerHeader() {
        // the drawer is opened once the dashboard's answer is in, as the first sync can hold it a while
        runner.waitFor { server.requests().contains("GET dashboard") && find("Welcome to the portal") != null }
        runner.activity!!.findViewById<DrawerLayout>(R.id.drawer).openDrawer(GravityCompat.START, false)
        runner.waitFor { find("rating") != null }
        assertEquals(runner.screen(), runner.app.getString(R.string.common_rating_place_text).format(4), (runner.find("rating") as TextView).text.toString())
        assertEquals(runner.app.resources.getQuantityString(R.plurals.common_point_number_text, 120, 120), (runner.find("points") as TextView).text.toString())
    }

    /** Once the user has no place in the rating, a refreshed dashboard takes the old place and points out of the drawer's header. */
    @Test
    fun lostRatingLeavesTheDrawerHeader() {
        runner.waitFor { server.requests().contains("GET dashboard") && find("Welcome to the portal") != null }
        val drawer = runner.activity!!.findViewById<DrawerLayout>(R.id.drawer)
        drawer.openDrawer(GravityCompat.START, false)
        runner.waitFor { find("rating") != null }
        drawer.closeDrawer(GravityCompat.START, false)
        val members = runner.server.seed("results_rating").getAsJsonObject("rating").getAsJsonArray("members")
        members.remove(members.single { it.asJsonObject.get("user_id").asInt == 1 })
        val before = dashboardCalls()
        val swipe = runner.settle().find("swipe_layout") as SwipyRefreshLayout
        runner.pull("swipe_layout").waitFor { dashboardCalls() > before && !swipe.isRefreshing }
        drawer.openDrawer(GravityCompat.START, false)
        runner.settle()
        assertNull(runner.screen(), runner.find("rating"))
        assertNull(runner.screen(), runner.find("points"))
    }

    /** Pulling the dashboard down asks the server for the widgets again and ends the spinner. */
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

    /** The sync widget's button runs the full synchronisation, after which the dashboard reloads. */
    @Test
    fun syncWidgetRunsTheFullSync() {
        val list = runner.activity!!.findViewById<RecyclerView>(R.id.list)
        fun syncButton() = list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1)?.itemView?.findViewById<View>(R.id.sync_image)
        runner.waitFor { list.scrollToPosition(list.adapter!!.itemCount - 1); syncButton() != null }
        val before = dashboardCalls()
        syncButton()!!.performClick()
        runner.waitFor { dashboardCalls() > before }
        assertTrue(runner.screen(), dashboardCalls() > before)
        assertNull(runner.find("sync_error"))
    }

    /** The avatar in the toolbar opens the profile page with the user's name from the server; its back arrow leaves it. */
    @Test
    fun avatarOpensTheProfilePage() {
        val before = runner.server.requests().size
        runner.tap("profile")
        assertTrue(runner.server.requests().drop(before).contains("GET profile?withGroups=1"))
        assertNotNull(runner.screen(), runner.find("Petrova Anna"))
        runner.tap("navigation")
        assertTrue(runner.screen(), runner.screen().contains("banner_container"))
    }

    /** The profile answer's KPI is read with its amounts and last update. */
    @Test
    fun profileAnswerKeepsItsKpi() {
        val answer = """{"id": 1, "kpi": {"total_amount": 17.5, "last_amount": 2.5, "last_update": 1765000000}}"""
        val kpi = inject(Gson::class.java).fromJson(answer, UserDto::class.java).kpi as Any
        assertTrue(kpi is UserKpiInfoDto && kpi.totalAmount == 17.5f && kpi.lastAmount == 2.5f && kpi.lastUpdate == 1765000000L)
    }

    /** "About you" shows the contacts the server holds for the user. */
    @Test
    fun personalInfoShowsTheContacts() {
        runner.tap("profile").tap("About you")
        assertNotNull(runner.screen(), runner.find("anna@demo.local"))
    }

    /** The downloads manager opens with the device's free space. */
    @Test
    fun downloadsShowTheFreeSpace() {
        runner.tap("profile").tap("Downloaded materials")
        assertNotNull(runner.screen(), runner.find("total_space"))
    }

    /** A favourite is listed and removed from the favourites; the server forgets it. */
    @Test
    fun favoriteIsRemoved() {
        val kept = addFavorite()
        runner.tap("profile").tap("Favorites").tap("favorite_actions")
        runner.tap(runner.app.getString(R.string.common_remove_from_favorites_button))
        runner.waitFor { kept.size() == 0 }
        assertEquals(0, kept.size())
        assertNull(runner.screen(), runner.find("Safety test"))
    }

    /** The settings change the password: the current one is checked, the new one is kept by the server. */
    @Test
    fun settingsChangeThePassword() {
        enterCurrentPassword("secret1")
        runner.type("elberex_edit_input", "Secret22!x").tap("save_button")
        assertTrue(runner.server.requests().contains("POST user/validate-old-password"))
        assertEquals(runner.screen(), "Secret22!x", runner.user(1).get("password").asString)
    }

    /** Offline, the dashboard is built from the local database: the offline marker and the favourites kept on the device. */
    @Test
    fun offlineDashboardShowsTheLocalData() {
        addFavorite()
        runner.tap("profile").back()
        val before = dashboardCalls()
        val manager = runner.app.getSystemService(ConnectivityManager::class.java)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, null)
        shadowOf(manager).setActiveNetworkInfo(null)
        runner.tap("profile").back()
        assertNotNull(runner.screen(), runner.find(runner.app.getString(R.string.dashboard_offline_text)))
        assertNotNull(runner.find("Safety test"))
        assertEquals(before, dashboardCalls())
    }

    /** The deadlines widget's title opens the list of the content with a passing date. */
    @Test
    fun deadlinesWidgetOpensTheDeadlineList() {
        showWidget(3, "Deadlines").tap("Deadlines")
        assertNotNull(runner.screen(), runner.find("Not passed by the deadline"))
    }

    /** The favourites are sorted A to Z, then filtered down to the tests. */
    @Test
    fun favoritesAreSortedAndFiltered() {
        addFavorite().add(JsonParser.parseString("{\"entity_id\": 101, \"entity_type\": \"learning_program\", \"name\": \"Sales basics\", \"module_id\": 2, \"created_at\": 1765000001}"))
        runner.tap("profile").tap("Favorites")
        assertTrue(runner.screen(), runner.screen().indexOf("Sales basics") < runner.screen().indexOf("Safety test"))
        chooseFromMenu(R.id.sort, "A–Z")
        assertTrue(runner.screen(), runner.screen().indexOf("Safety test") < runner.screen().indexOf("Sales basics"))
        chooseFromMenu(R.id.filter, "Tests")
        assertNotNull(runner.screen(), runner.find("Safety test"))
        assertNull(runner.find("Sales basics"))
    }

    /** The favourites' filter offers the knowledge base, which ticked alone lists only its materials. */
    @Test
    fun favoritesFilteredToTheKnowledgeBase() {
        addFavorite().add(JsonParser.parseString("{\"entity_id\": 101, \"entity_type\": \"info\", \"name\": \"Welcome letter\", \"category_id\": 1, \"category_name\": \"Company handbook\", \"module_id\": 5, \"created_at\": 1765000001}"))
        runner.tap("profile").tap("Favorites")
        chooseFromMenu(R.id.filter, "Knowledge base")
        assertNotNull(runner.screen(), runner.find("Welcome letter"))
        assertNull(runner.find("Safety test"))
    }

    /** With the system's haptic feedback on, the settings offer the haptics switch; turning it on is kept. */
    @Test
    fun hapticsSettingIsKept() {
        Settings.System.putInt(runner.app.contentResolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 1)
        runner.tap("profile").tap("Settings").tap("haptics_setting").back().tap("Settings")
        assertTrue(runner.screen(), (runner.find("use_haptics_btn") as SwitchCompat).isChecked)
    }

    /** The notifications switch follows the system permission, and leads to the app's notification settings. */
    @Test
    fun notificationsLeadToTheSystemSettings() {
        shadowOf(runner.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        runner.tap("profile").tap("Settings")
        assertTrue(runner.screen(), (runner.find("use_notification_btn") as SwitchCompat).isChecked)
        runner.tap("notification_setting").tap(runner.app.getString(R.string.common_go_to_link_button))
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, runner.outside.last().action)
        assertEquals(runner.app.packageName, runner.outside.last().getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }

    /** With a fingerprint set up, biometric sign-in (declined at the first login) is turned on, then off (confirmed); each is kept. */
    @Test
    fun biometricSwitchIsKept() {
        Shadow.extract<ShadowBiometricManager>(runner.app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        runner.tap("profile").tap("Settings")
        assertFalse(runner.screen(), (runner.find("use_biometric_btn") as SwitchCompat).isChecked)
        runner.tap("biometric_setting").back().tap("Settings")
        assertTrue((runner.find("use_biometric_btn") as SwitchCompat).isChecked)
        runner.tap("biometric_setting").tap(runner.app.getString(R.string.common_disable_button)).back().tap("Settings")
        assertFalse((runner.find("use_biometric_btn") as SwitchCompat).isChecked)
    }

    /** The new password's rules are checked live by the server as it is typed (a broken rule shows neutral, not red). */
    @Test
    fun passwordRulesAreCheckedLive() {
        enterCurrentPassword("secret1")
        runner.type("elberex_edit_input", "anna12345")
        assertEquals(listOf(RuleStatus.VALID, RuleStatus.NONE), passwordRules())
        runner.type("elberex_edit_input", "Secret22!x")
        assertEquals(listOf(RuleStatus.VALID, RuleStatus.VALID), passwordRules())
        assertTrue(runner.server.requests().contains("POST password/validate"))
    }

    /** A new password that breaks a company rule (it holds the login), or is too short, is refused by the server, which keeps the old one. */
    @Test
    fun passwordBreakingTheRulesIsRefused() {
        enterCurrentPassword("secret1")
        runner.type("elberex_edit_input", "anna12345").tap("save_button")
        assertTrue(runner.server.requests().contains("POST user/update-password"))
        assertEquals(runner.screen(), "secret1", runner.user(1).get("password").asString)
        // one shorter than the company's minimum is refused too, and the rules stay, as the server checked them
        runner.type("elberex_edit_input", "Ab1!").tap("save_button")
        assertEquals(runner.screen(), "secret1", runner.user(1).get("password").asString)
        assertEquals(runner.screen(), 2, passwordRules().size)
    }

    /** A wrong current password is refused and the change stays at its first step. */
    @Test
    fun wrongCurrentPasswordIsRefused() {
        enterCurrentPassword("wrong")
        runner.type("elberex_edit_input", "Secret22!x").tap("save_button")
        assertEquals(runner.screen(), "secret1", runner.user(1).get("password").asString)
        assertFalse(runner.server.requests().contains("POST user/update-password"))
    }

    /** After a wrong current password the right one still opens the new-password step, whose save the phone screen reaches. */
    @Test
    fun passwordIsChangedAfterAWrongFirstTry() {
        enterCurrentPassword("wrong")
        runner.type("elberex_edit_input", "secret1").tap("save_button")
        runner.type("elberex_edit_input", "Secret22!x").scrollTo("save_button").tap("save_button")
        assertEquals(runner.screen(), "Secret22!x", runner.user(1).get("password").asString)
    }

    /** A web link to the profile's favourites, opened in the running app, shows the user's favourites. */
    @Test
    fun profileLinkOpensTheFavorites() {
        addFavorite()
        inject(OpenLinkAction::class.java).open("https://learning.example.com/1/profile/favorites")
        runner.settle()
        assertNotNull(runner.screen(), runner.find("Safety test"))
    }

    /** The dashboard's search action opens the global search with a tab per type; a query finds the server's items. */
    @Test
    fun globalSearchFindsMaterials() {
        runner.tap("search")
        assertTrue(runner.server.requests().contains("GET global-search-types"))
        runner.type("search_src_text", "objections").submit("search_src_text")
        assertNotNull(runner.screen(), runner.find("Product video"))
    }

    /** A discover item is liked on the dashboard: the server keeps the like and the item shows one like more. */
    @Test
    fun discoverIsLikedOnTheDashboard() {
        showWidget(4, "like_count").tap("like_count")
        val state = runner.server.seed("messages_feed").getAsJsonObject("state")
        runner.waitFor { state.getAsJsonObject("1")?.getAsJsonObject("discover_likes")?.has("11") == true }
        assertEquals(runner.screen(), 1, state.getAsJsonObject("1").getAsJsonObject("discover_likes").get("11").asInt)
        assertEquals("5", (runner.find("like_count") as TextView).text.toString())
    }

    /** The Month focus's discover card is liked by its like icon, which shows its picture: the card shows one like more. */
    @Test
    fun monthFocusDiscoverIsLiked() {
        showWidget(6, "likes_icon").swipe("likes_icon", true)
        assertNotNull((runner.find("likes_icon") as android.widget.ImageView).drawable)
        runner.tap("likes_icon")
        assertEquals(runner.screen(), "5", (runner.find("material_likes_text") as TextView).text.toString())
    }

    /** A view counted in the Video channel shows in the dashboard's discover widget. */
    @Test
    fun discoverViewShowsOnTheDashboard() {
        runner.openModule("Video channel").tap("office").tap("Our office").tap("button1")
        runner.waitFor { server.requests().any { it.startsWith("POST discovers/views") } }
        runner.back().back().launch().waitFor { find("navigation") != null }
        assertEquals("11", (showWidget(4, "watch_count").find("watch_count") as TextView).text.toString())
    }

    /** A favourite is opened: a program kept in the favourites opens its page. */
    @Test
    fun favoriteOpensItsProgram() {
        addFavorite().add(JsonParser.parseString("{\"entity_id\": 10, \"entity_type\": \"learning_program\", \"name\": \"Company basics\", \"module_id\": 2, \"created_at\": 1765000001}"))
        runner.tap("profile").tap("Favorites").tap("Company basics").waitFor { find("Welcome") != null }
        assertNotNull(runner.screen(), runner.find("Welcome"))
    }

    /** The drawer's header opens the profile page through the profile link it formats. */
    @Test
    fun drawerHeaderOpensTheProfile() {
        runner.activity!!.findViewById<DrawerLayout>(R.id.drawer).openDrawer(GravityCompat.START, false)
        runner.settle().tap("header")
        assertNotNull(runner.screen(), runner.find("About you"))
    }

    /** A widget's item opens its module through that module's link: My team's member opens the employee's page. */
    @Test
    fun myTeamWidgetOpensTheEmployee() {
        showWidget(5, "Boris Ivanov").tap("Boris Ivanov").waitFor { find("Ivanov Boris") != null }
        assertTrue(runner.server.requests().toString(), runner.server.requests().any { it.startsWith("GET myteam/employees/2/info") })
        assertNotNull(runner.screen(), runner.find("Ivanov Boris"))
    }

    /** A push about the user's personal data becomes a notification whose profile link opens the profile page. */
    @Test
    fun personalDataPushOpensTheProfile() {
        shadowOf(runner.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val service = Class.forName("com.elberex.mobileservice.gms.messaging.FirebaseCloudMessagingService").asSubclass(FirebaseMessagingService::class.java)
        val push = Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("type", "personal_data_status_change").putExtra("type_id", "79")
        Robolectric.buildService(service, push).create().startCommand(0, 1)
        runner.settle()
        shadowOf(runner.app.getSystemService(NotificationManager::class.java)).getNotification(79).contentIntent.send()
        runner.settle()
        assertNotNull(runner.screen(), runner.find("About you"))
    }

    /** Anna's favourites on the server, with a test added. */
    private fun addFavorite(): JsonArray {
        val kept = runner.server.seed("core_data").getAsJsonObject("favorites").getAsJsonArray("1")
        kept.add(JsonParser.parseString("{\"entity_id\": 31, \"entity_type\": \"test\", \"name\": \"Safety test\", \"module_id\": 3, \"created_at\": 1765000000}"))
        return kept
    }

    /** Opens the password change from the profile's settings and gives the current password. */
    private fun enterCurrentPassword(current: String) {
        runner.tap("profile").tap("Settings").tap("Change password")
        runner.type("elberex_edit_input", current).tap("save_button")
    }

    private fun dashboardCalls() = runner.server.requests().count { it == "GET dashboard" }

    /** Picks the row showing this text in the dialog that the favourites menu item opens, and confirms it. */
    private fun chooseFromMenu(item: Int, row: String) {
        fun toolbars(view: View): List<Toolbar> = when (view) {
            is Toolbar -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { toolbars(view.getChildAt(it)) }
            else -> emptyList()
        }
        toolbars(runner.activity!!.window.decorView).first { it.menu.findItem(item) != null }.menu.performIdentifierAction(item, 0)
        val rows = (runner.settle().dialog as AlertDialog).listView
        val position = (0 until rows.adapter.count).first { rows.adapter.getItem(it).toString() == row }
        rows.performItemClick(rows.getChildAt(position), position, position.toLong())
        runner.tap("button1")
    }

    /** The state of each password rule the change-password screen shows. */
    private fun passwordRules() =
        ((runner.find("password_rules_list") as RecyclerView).adapter as PasswordRulesAdapter<*>).items.map { it.status }

    /** Scrolls the dashboard to the widget at [position] until [target] shows: the list is rebuilt when the sync ends. */
    private fun showWidget(position: Int, target: String): AppRunner {
        val widgets = runner.activity!!.findViewById<RecyclerView>(R.id.list)
        return runner.waitFor { (widgets.layoutManager as androidx.recyclerview.widget.LinearLayoutManager).scrollToPositionWithOffset(position, 0); find(target) != null }
    }
}
