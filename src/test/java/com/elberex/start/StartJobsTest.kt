package com.elberex.start

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.elberex.R
import com.elberex.core.app.OpenLinkAction
import com.elberex.core.data.user.UserStorage
import com.elberex.services.DeleteWork
import com.elberex.auth.inject
import com.elberex.auth.loginWithPassword
import com.elberex.auth.signIn
import com.elberex.auth.waitFor
import com.elberex.core.services.FullSyncListener
import com.elberex.core.services.FullSyncService
import com.elberex.testing.AppTest
import com.elberex.view.MainActivity
import com.elberex.view.SingleModuleActivity
import com.elberex.view.menu.DrawerMenuController
import com.google.firebase.messaging.FirebaseMessagingService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.security.Permission
import java.time.Duration

/**
 * The jobs of the start, each run from the launcher against the backend stand-in.
 */
class StartJobsTest : AppTest() {

    /** After login the main screen's drawer lists the configured modules and the user; the last activity is sent. */
    @Test
    fun loginOpensTheDrawerWithTheConfiguredModules() {
        runner.signIn()
        openDrawer()
        assertTrue(runner.screen(), runner.activity is MainActivity)
        val screen = runner.screen() + runner.scroll("menu").screen()
        listOf("Dashboard", "My team", "Tasks").forEach { assertTrue(screen, screen.contains(it)) }
        assertTrue(screen, screen.contains("Petrova Anna"))
        assertTrue(runner.server.requests().toString(), runner.server.requests().any { it.startsWith("POST user/last-active") })
    }

    /** Back with the side drawer open closes the drawer, and the main screen stays. */
    @Test
    fun backClosesTheOpenDrawer() {
        runner.signIn()
        openDrawer()
        runner.back()
        assertTrue(runner.screen(), runner.activity is MainActivity)
        assertFalse(runner.activity!!.findViewById<androidx.drawerlayout.widget.DrawerLayout>(R.id.drawer).isDrawerOpen(androidx.core.view.GravityCompat.START))
    }

    /** An app the server no longer supports opens the update screen with its store link, and no error over it. */
    @Test
    fun unsupportedVersionOpensTheUpdateScreen() {
        runner.server.seed("start").addProperty("min_app_version", "99")
        runner.launch()
        assertNull(runner.screen(), runner.dialog)
        assertNotNull(runner.screen(), runner.find("update_button"))
    }

    /** A version that loses support while signed in opens the update screen from the module that asks next (Tasks opening a task). */
    @Test
    fun versionUnsupportedLaterOpensTheUpdateScreen() {
        runner.signIn().openModule("Tasks")
        runner.server.seed("start").addProperty("min_app_version", "99")
        runner.tap("Introduce yourself")
        assertNotNull(runner.screen(), runner.find("update_button"))
    }

    /** Wrong access codes count down the attempts (4010), the last one locks entry with a countdown (4011). */
    @Test
    fun accessCodeCountsAttemptsThenLocksWithACountdown() {
        runner.signIn("boris", "secret2") { find("access_code_input") != null }
        runner.type("access_code_input", "1111").tap("accept_code_btn").waitFor { screen().contains("2 attempts left") }
        assertTrue(runner.screen(), runner.screen().contains("2 attempts left"))
        runner.type("access_code_input", "1111").tap("accept_code_btn")
        runner.type("access_code_input", "1111").tap("accept_code_btn").waitFor { find("timer") != null }
        val left = secondsOnTimer()
        assertTrue("$left", left in 240..300)
        runner.advance(Duration.ofSeconds(2))
        assertTrue(secondsOnTimer() < left)
    }

    /** The right access code (asked in the step's words under its own toolbar, no action bar above it) lets the user on to the main screen. */
    @Test
    fun rightAccessCodeLetsTheUserIn() {
        runner.signIn("boris", "secret2") { find("access_code_input") != null }
        assertFalse(runner.screen(), (runner.activity as AppCompatActivity).supportActionBar!!.isShowing)
        assertTrue(runner.screen(), runner.screen().contains("access_description: Enter the access code"))
        runner.type("access_code_input", "4242").tap("accept_code_btn").waitFor { activity is MainActivity }
        assertTrue(runner.screen(), runner.activity is MainActivity)
    }

    /** A link opened at the access-code step leaves the step in front; after the right code the link's task opens. */
    @Test
    fun linkAtTheAccessCodeStepOpensAfterTheCode() {
        runner.signIn("boris", "secret2") { find("access_code_input") != null }
        runner.launch("https://learning.example.com/1/tasks/2")
        assertNotNull(runner.screen(), runner.find("access_code_input"))
        runner.type("access_code_input", "4242").tap("accept_code_btn").waitFor { find("Check the shelf and rate it.") != null }
        assertNotNull(runner.screen(), runner.find("Check the shelf and rate it."))
    }

    /** A link opened at the biometrics offer leaves the offer in front; once both offers are declined the link's task opens. */
    @Test
    fun linkAtTheBiometricsOfferOpensAfterTheOffers() {
        runner.loginWithPassword("anna", "secret1").waitFor { find("cancel_btn") != null }
        runner.launch("https://learning.example.com/1/tasks/2")
        assertNotNull(runner.screen(), runner.find("cancel_btn"))
        repeat(2) { runner.waitFor { find("cancel_btn") != null }.tap("cancel_btn") }
        runner.waitFor { find("Check the shelf and rate it.") != null }
        assertNotNull(runner.screen(), runner.find("Check the shelf and rate it."))
    }

    /** A link opened at the licence step leaves the licence in front; once agreed (and the offers declined) the link's task opens. */
    @Test
    fun linkAtTheLicenceStepOpensAfterAgreeing() {
        runner.loginWithPassword("dina", "secret4").launch("https://learning.example.com/1/tasks/2")
        runner.tap("agree")
        repeat(2) { runner.waitFor { find("cancel_btn") != null }.tap("cancel_btn") }
        runner.waitFor { find("Check the shelf and rate it.") != null }
        assertNotNull(runner.screen(), runner.find("Check the shelf and rate it."))
    }

    /** A link opened at an access code asked while signed in (the configuration fetched again) leaves the code in front. */
    @Test
    fun linkAtAnAccessCodeAskedWhileSignedInLeavesTheCode() {
        runner.signIn().tap("profile").tap("Settings").tap("interface_language_button")
        runner.server.seed("start").getAsJsonObject("access_codes").addProperty("1", "1111")
        runner.tap("English (United Kingdom)").waitFor { find("access_code_input") != null }
        runner.launch("https://learning.example.com/1/tasks/1")
        assertNull(runner.screen(), runner.find("Introduce yourself"))
        assertNotNull(runner.screen(), runner.find("access_code_input"))
    }

    /** The start schedules the periodic clean-up of collected files. */
    @Test
    fun startSchedulesTheDailyFileCleanup() {
        val work = WorkManager.getInstance(runner.app).getWorkInfosForUniqueWork(DeleteWork.DELETE_FILES_WORKER).get()
        assertEquals(1, work.size)
        assertEquals(WorkInfo.State.ENQUEUED, work[0].state)
    }

    /** The drawer's exit asks first, then clears the session and restarts to the login. */
    @Test
    fun logoutAsksFirstThenClearsTheSessionAndRestarts() {
        runner.signIn()
        openDrawer()
        runner.tap("item_exit")
        assertNotNull(runner.dialog)
        assertTrue(blockingExit { runner.tap("OK") } > 0)
        assertFalse(inject(UserStorage::class.java).isLoggedIn())
        // the restart goes through the launcher back to the login
        runner.settle()
        assertTrue(runner.screen(), runner.activity is SingleModuleActivity)
        assertNotNull(runner.screen(), runner.find("loginView"))
    }

    /** A push becomes a notification that opens its link. */
    @Test
    fun pushOfAnAwardShowsANotificationOpeningItsLink() {
        runner.signIn()
        val manager = push(
            "type" to "new_award_for_your_employee",
            "type_id" to "77",
            "title" to "New award",
            "body" to "Boris got an award",
            "deeplink" to "https://learning.example.com/app/team"
        )
        val notification = shadowOf(manager).getNotification(77)
        assertNotNull(notification)
        assertEquals("New award", shadowOf(notification).contentTitle.toString())
        val opened = shadowOf(notification.contentIntent).savedIntent
        assertEquals("https://learning.example.com/app/team", opened.dataString)
    }

    /** A deeplink push whose link has a single path segment still shows its notification. */
    @Test
    fun pushOfALinkWithOneSegmentShowsANotification() {
        runner.signIn()
        val manager = push(
            "type" to "deeplink",
            "type_id" to "78",
            "title" to "Hello",
            "body" to "See the site",
            "deeplink" to "https://learning.example.com/1"
        )
        assertNotNull(shadowOf(manager).getNotification(78))
    }

    /** A push while logged out shows nothing. */
    @Test
    fun pushWhileLoggedOutIsDropped() {
        runner.launch()
        val manager = push("type" to "new_award_for_your_employee", "type_id" to "78")
        assertEquals(0, shadowOf(manager).allNotifications.size)
    }

    /** A full synchronisation with nothing pending reports it finished. */
    @Test
    fun fullSynchronisationReportsItsEnd() {
        runner.signIn()
        val reported = mutableListOf<String>()
        inject(FullSyncService::class.java).sync(object : FullSyncListener {
            override fun onSyncFinished() { reported += "finished" }
            override fun onSyncNotNeeded() { reported += "not needed" }
            override fun onSyncFailed() { reported += "failed" }
            override fun onSyncError() { reported += "error" }
        })
        runner.waitFor { reported.isNotEmpty() }
        assertEquals(listOf("finished"), reported)
    }

    /**
     * A web link opened in the running app goes back through the launcher and opens its module on the main
     * screen; once the app is left, signed in, a link starts the main screen on its module's item.
     */
    @Test
    fun webLinkOpenedInTheAppOpensItsModule() {
        runner.signIn()
        inject(OpenLinkAction::class.java).open("https://learning.example.com/1/events")
        runner.settle()
        assertTrue(runner.screen(), runner.activity is MainActivity)
        assertNotNull(runner.screen(), runner.find(runner.app.getString(R.string.events_available_subsection_title)))
        repeat(5) { if (runner.activity != null) runner.back() }
        assertNull(runner.screen(), runner.activity)
        runner.launch("https://learning.example.com/1/tasks/2")
        assertTrue(runner.screen(), runner.activity is MainActivity)
        assertNotNull(runner.screen(), runner.find("Check the shelf and rate it."))
    }

    /** A link whose query holds a bare flag without a value, once the app is left, still opens its task. */
    @Test
    fun linkWithABareQueryFlagOpensItsItem() {
        runner.signIn()
        repeat(5) { if (runner.activity != null) runner.back() }
        runner.launch("https://learning.example.com/1/tasks/2?preview")
        assertNotNull(runner.screen(), runner.find("Check the shelf and rate it."))
    }

    /** The site's bare address opened as a link, once the app is left, starts the main screen. */
    @Test
    fun bareSiteLinkStartsTheMainScreen() {
        runner.signIn()
        repeat(5) { if (runner.activity != null) runner.back() }
        runner.launch("https://learning.example.com/")
        assertTrue(runner.screen(), runner.activity is MainActivity)
    }

    /** A rotation keeps the screen in front (a track of the drawer's Learning); back on the module's list the drawer opens again. */
    @Test
    fun rotationKeepsTheInnerScreen() {
        runner.signIn().openModule("Learning").waitFor { find("First steps") != null }
        runner.scrollTo("First steps").tap("First steps").waitFor { find("2. Selling the product") != null }
        runner.rotate()
        assertNotNull(runner.screen(), runner.find("2. Selling the product"))
        runner.back()
        assertNotNull(runner.screen(), runner.find("First steps"))
        val drawer = runner.activity!!.findViewById<androidx.drawerlayout.widget.DrawerLayout>(R.id.drawer)
        assertEquals(androidx.drawerlayout.widget.DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(androidx.core.view.GravityCompat.START))
    }

    /** The main screen created again by the system shows the screens its modules were saved with: the dashboard's "About you"; the old drawer's work ends. */
    @Test
    fun recreatedMainScreenShowsTheSavedScreens() {
        runner.signIn().tap("profile").tap("About you")
        val drawer = MainActivity::class.java.getDeclaredField("drawerMenuController").apply { isAccessible = true }.get(runner.activity)
        val drawerWork = DrawerMenuController::class.java.getDeclaredField("scope").apply { isAccessible = true }.get(drawer) as CoroutineScope
        runner.recreate()
        assertFalse(drawerWork.isActive)
        assertNotNull(runner.screen(), runner.find("anna@demo.local"))
        runner.back()
        assertNotNull(runner.screen(), runner.find("Settings"))
    }

    /** Hands a push with this data to the app's messaging service, as the phone does, and gives the notification manager. */
    private fun push(vararg data: Pair<String, String>): NotificationManager {
        shadowOf(runner.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val service = Class.forName("com.elberex.mobileservice.gms.messaging.FirebaseCloudMessagingService")
            .asSubclass(FirebaseMessagingService::class.java)
        val push = Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
        data.forEach { (key, value) -> push.putExtra(key, value) }
        Robolectric.buildService(service, push).create().startCommand(0, 1)
        runner.settle()
        return runner.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    private fun openDrawer() {
        runner.waitFor { activity?.findViewById<android.view.View>(com.elberex.R.id.drawer) != null }
        runner.activity!!.findViewById<androidx.drawerlayout.widget.DrawerLayout>(com.elberex.R.id.drawer).openDrawer(androidx.core.view.GravityCompat.START, false)
        runner.settle()
    }

    private fun secondsOnTimer(): Int =
        (runner.find("timer") as TextView).text.split(":").let { it[0].toInt() * 60 + it[1].toInt() }

    /** Runs the block with System.exit turned into an exception; returns how often exit was asked for. */
    @Suppress("DEPRECATION")
    private fun blockingExit(block: () -> Unit): Int {
        var exits = 0
        val previous = System.getSecurityManager()
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) = Unit
            override fun checkExit(status: Int) {
                exits++
                throw SecurityException("exit $status")
            }
        })
        try {
            runCatching(block)
        } finally {
            System.setSecurityManager(previous)
        }
        return exits
    }
}
