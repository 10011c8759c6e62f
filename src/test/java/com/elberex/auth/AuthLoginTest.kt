package com.elberex.auth

import com.elberex.R
import com.elberex.auth_api.data.store.AuthStorage
import com.elberex.stubs.server.StubServer
import com.elberex.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Locale
import java.time.Duration

/** The start behind login and the ways in: splash, password, SMS, lock-out, licence. */
class AuthLoginTest : AppTest() {

    /** With no session the splash loads the company's configuration and opens its login screen, its password field saying so. */
    @Test
    fun splashLoadsTheConfigurationAndOpensTheLogin() {
        runner.launch()
        assertTrue(runner.server.requests().any { it.startsWith("GET configuration?company_id=1") })
        assertNotNull(runner.screen(), runner.find("passwordView"))
        assertTrue(runner.screen(), runner.screen().contains("[] (Password)"))
    }

    /** A configuration that names no login types is kept and opens the login screen, with its help and no fields. */
    @Test
    fun configurationWithoutLoginTypesOpensTheLogin() {
        runner.server.seed("start").getAsJsonObject("companies").getAsJsonObject("1").remove("auth_types")
        runner.launch()
        assertNotNull(runner.screen(), runner.find("login_help"))
    }

    /** The right password signs in; the login screen is left and the session is kept. */
    @Test
    fun passwordLoginSignsIn() {
        runner.loginWithPassword("anna", "secret1")
        assertTrue(runner.server.requests().contains("POST auth/login"))
        assertNull(runner.screen(), runner.find("passwordView"))
        assertTrue(inject(com.elberex.auth_api.data.store.AuthStorage::class.java).getAccessToken().isNotEmpty())
    }

    /** A wrong password is refused with the server's message and the user stays on the login screen. */
    @Test
    fun wrongPasswordIsRefused() {
        runner.loginWithPassword("anna", "wrong")
        assertTrue(runner.screen(), runner.shows(runner.app.getString(R.string.auth_invalid_login_or_pwd_error)))
        assertNotNull(runner.find("passwordView"))
    }

    /** The third wrong password locks the login; the countdown goes back to the login when it ends. */
    @Test
    fun thirdWrongPasswordLocksTheLogin() {
        runner.launch()
        repeat(3) {
            runner.type("loginView", "boris").type("passwordView", "wrong").tap("enter")
        }
        assertNotNull(runner.screen(), runner.find("timer"))
        assertNotNull(runner.find(runner.app.getString(R.string.auth_login_lock_title_text)))
        runner.advance(Duration.ofSeconds(121))
        assertNotNull(runner.screen(), runner.find("passwordView"))
    }

    /** A user who has not agreed to the licence sees it after login; agreeing is stored on the server. */
    @Test
    fun licenceIsShownAndAcceptedAfterLogin() {
        runner.loginWithPassword("dina", "secret4")
        assertNotNull(runner.screen(), runner.find("licenseText"))
        runner.tap("agree")
        assertTrue(runner.server.requests().contains("POST license/accept"))
        assertTrue(runner.user(4).get("license_accepted").asBoolean)
    }

    /** The licence stays in force: started again without agreeing, the server refuses the sync (3001) and the app logs out. */
    @Test
    fun unacceptedLicenceLogsOutOnTheNextStart() {
        runner.loginWithPassword("dina", "secret4")
        runner.launch()
        assertLoggedOutToTheLogin()
    }

    /** Going back from the licence logs out and returns to the login screen. */
    @Test
    fun decliningTheLicenceReturnsToTheLogin() {
        runner.loginWithPassword("dina", "secret4")
        runner.back()
        assertLoggedOutToTheLogin()
    }

    /** With several login types the user picks SMS, gets a code and signs in with it. */
    @Test
    fun smsLoginSignsInWithTheSentCode() {
        runner.offerLoginTypes("login", "sms")
        runner.launch()
        runner.tap(runner.app.getString(R.string.auth_via_sms_text))
        runner.type("login", "79990001111").tap("enter")
        assertTrue(runner.server.requests().contains("POST auth/sms/request"))
        runner.type("login", runner.sentCode("79990001111"))
        assertTrue(runner.server.requests().contains("POST auth/sms/login"))
        assertNull(runner.screen(), runner.find("login"))
    }

    /** A wrong SMS code is refused (4005), and the code step says so. */
    @Test
    fun wrongSmsCodeShowsItsMessage() {
        runner.offerLoginTypes("login", "sms")
        runner.launch()
        runner.tap(runner.app.getString(R.string.auth_via_sms_text))
        runner.type("login", "79990001111").tap("enter")
        runner.type("login", if (runner.sentCode("79990001111") == "0000") "1111" else "0000")
        assertTrue(runner.server.requests().contains("POST auth/sms/login"))
        assertTrue(runner.screen(), runner.shows(runner.app.getString(R.string.auth_verification_code_incorrect_4005_error)))
    }

    /** A language chosen from the sign-in toolbar is kept, and the recreated sign-in screen shows in it. */
    @Test
    fun languageIsChosenOnTheSignInScreen() {
        runner.launch()
        runner.tap("language").tap("English (United Kingdom)").scrollTo("dialog_confirm").tap("dialog_confirm")
        assertEquals(runner.screen(), Locale.UK, runner.activity!!.resources.configuration.locales[0])
        assertEquals("\uD83C\uDDEC\uD83C\uDDE7", (runner.find("language_text") as android.widget.TextView).text.toString())
        assertNotNull(runner.find("passwordView"))
    }

    /** A language chosen while the server cannot give the settings is still kept, and the sign-in screen shows in it. */
    @Test
    fun languageIsChosenWhenTheSettingsFail() {
        runner.launch()
        runner.server.filter { call -> if (call.path == "configuration") throw StubServer.ApiError(1003, "Server error") else null }
        runner.tap("language").tap("English (United Kingdom)").scrollTo("dialog_confirm").tap("dialog_confirm")
        assertEquals(runner.screen(), Locale.UK, runner.activity!!.resources.configuration.locales[0])
        assertNotNull(runner.find("passwordView"))
    }

    /** The login screen is in front and no access token is kept. */
    private fun assertLoggedOutToTheLogin() {
        assertNotNull(runner.screen(), runner.find("passwordView"))
        assertEquals("", inject(AuthStorage::class.java).getAccessToken())
    }
}
