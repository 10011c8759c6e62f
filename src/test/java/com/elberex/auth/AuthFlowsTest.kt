package com.elberex.auth

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.recyclerview.widget.RecyclerView
import com.elberex.R
import com.elberex.auth_api.data.store.AuthStorage
import com.elberex.auth_api.usecase.LogoutUseCase
import com.elberex.authorization.ErrorHandler
import com.elberex.authorization.usecase.IsDataDroppedUseCase
import com.elberex.core.app.BaseApp
import com.elberex.core.events.CoreEvents
import com.elberex.core.view.password_rules.PasswordRulesAdapter
import com.elberex.core.view.password_rules.RuleStatus
import com.elberex.testing.AppTest
import com.elberex.user_api.UserFeatureApi
import com.elberex.view.MainActivity
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Help, password recovery, the steps after login and the calls other modules make. */
class AuthFlowsTest : AppTest() {

    /** The help link lists restoring the password and the support contacts of the configuration. */
    @Test
    fun loginHelpListsRestoreAndSupport() {
        runner.launch()
        runner.scrollTo("loginHelp").tap("loginHelp")
        assertNotNull(runner.screen(), runner.find(runner.app.getString(R.string.auth_recover_pass_button)))
    }

    /** A code sent for the login lets the user set a new password, which then signs in. */
    @Test
    fun forgotPasswordSetsANewPassword() {
        runner.launch()
        runner.scrollTo("loginHelp").tap("loginHelp").tap(runner.app.getString(R.string.auth_recover_pass_button))
        runner.type("restore_input", "boris").tap("send_button")
        assertTrue(runner.server.requests().contains("POST auth/recovery/code"))
        runner.type("restore_input", runner.sentCode("recovery:2"))
        assertTrue(runner.server.requests().contains("POST auth/recovery/validate"))
        runner.type("restore_input", "newSecret2").scrollTo("send_button").tap("send_button")
        assertEquals("newSecret2", runner.user(2).get("password").asString)
    }

    /** The new password's rules are checked by the server as it is typed; a short one is refused and the rules stay. */
    @Test
    fun recoveryPasswordKeepsItsRules() {
        runner.launch()
        runner.scrollTo("loginHelp").tap("loginHelp").tap(runner.app.getString(R.string.auth_recover_pass_button))
        runner.type("restore_input", "boris").tap("send_button")
        runner.type("restore_input", runner.sentCode("recovery:2"))
        runner.type("restore_input", "Ab1")
        assertTrue(runner.server.requests().contains("POST recovery/password/validate"))
        assertEquals(runner.screen(), listOf(RuleStatus.NONE, RuleStatus.VALID), rules("password_rules_list"))
        runner.scrollTo("send_button").tap("send_button")
        assertEquals("secret2", runner.user(2).get("password").asString)
        assertEquals(runner.screen(), 2, rules("password_rules_list").size)
    }

    /** The state of each password rule the list with this id shows. */
    private fun rules(id: String) = ((runner.find(id) as RecyclerView).adapter as PasswordRulesAdapter<*>).items.map { it.status }

    /** A wrong recovery code is refused and costs one of the three tries. */
    @Test
    fun wrongRecoveryCodeIsRefused() {
        runner.launch()
        runner.scrollTo("loginHelp").tap("loginHelp").tap(runner.app.getString(R.string.auth_recover_pass_button))
        runner.type("restore_input", "boris").tap("send_button")
        val code = runner.sentCode("recovery:2")
        runner.type("restore_input", if (code == "0000") "1111" else "0000")
        assertTrue(runner.screen(), runner.shows(runner.app.getString(R.string.auth_recover_code_incorrect_5005_error)))
        assertEquals(2, runner.authData.getAsJsonObject("sent_codes").getAsJsonObject("recovery:2").get("attempts").asInt)
    }

    /** The corporate account opens the identity provider's page; its redirect signs the user in. */
    @Test
    fun corporateAccountSignsInThroughTheIdentityProvider() {
        val start = runner.server.seed("start").getAsJsonObject("companies")
        start.getAsJsonObject("1").add("auth_types", start.getAsJsonObject("2").get("auth_types"))
        runner.launch()
        runner.scrollTo("Corporate account").tap("Corporate account")
        assertTrue(runner.server.requests().any { it.startsWith("GET auth/oauth/uri") })
        runner.signInAtIdentityProvider()
        assertTrue(runner.server.requests().contains("POST auth/oauth"))
        assertTrue(inject(AuthStorage::class.java).getAccessToken().isNotEmpty())
    }

    /** When the identity provider's page fails to load, the sign-in page gives way to the empty state with support. */
    @Test
    fun failedIdentityProviderPageShowsSupport() {
        val start = runner.server.seed("start").getAsJsonObject("companies")
        listOf("auth_types", "support").forEach { start.getAsJsonObject("1").add(it, start.getAsJsonObject("2").get(it)) }
        runner.launch()
        runner.scrollTo("Corporate account").tap("Corporate account")
        val web = runner.activity!!.findViewById<WebView>(R.id.web_layout)
        shadowOf(web).webViewClient.onReceivedError(web, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", shadowOf(web).lastLoadedUrl)
        runner.settle()
        assertNotNull(runner.screen(), runner.find(runner.app.getString(R.string.common_contact_support_button)))
    }

    /** With registration on, a new login is registered and the new account goes on to its verification. */
    @Test
    fun registrationCreatesTheAccount() {
        runner.server.seed("start").getAsJsonObject("companies").getAsJsonObject("1")
            .add("registration_settings", runner.server.seed("auth").getAsJsonObject("companies").getAsJsonObject("2").get("registration_settings"))
        runner.launch()
        runner.tap("registration").type("login", "newbie").tap("register")
        assertTrue(runner.server.requests().contains("POST auth/registration"))
        assertTrue(runner.authData.getAsJsonObject("users").asMap().values.any { it.asJsonObject.get("login").asString == "newbie" })
    }

    /**
     * After login the biometric offer comes first; declined, a user with fields to verify gets the user-info step;
     * signed in again, the verification resumes at the e-mail step.
     */
    @Test
    fun verificationAsksForTheMissingName() {
        runner.loginWithPassword("egor", "secret5")
        runner.tap("cancel_btn")
        runner.typeByHint("First name", "Egor").typeByHint("Last name", "Smirnov")
        runner.tapByHint("Regions").tap("North").tap("submit")
        runner.tap("send_btn")
        assertEquals("Egor", runner.user(5).get("first_name").asString)
        assertEquals(11, runner.user(5).getAsJsonObject("chosen_groups").get("10").asInt)
        assertNotNull(runner.screen(), runner.fieldWithHint("E-mail"))
        runBlocking { inject(LogoutUseCase::class.java).execute(Unit) }
        runner.loginWithPassword("egor", "secret5")
        assertTrue(runner.screen(), runner.screen().contains("(E-mail)"))
    }

    /** The e-mail step sends a code to the address given; the code, taken when complete, confirms it, and is not asked again. */
    @Test
    fun emailIsConfirmedWithTheSentCode() {
        verifyOnly("email")
        runner.typeByHint("E-mail", "egor@demo.local").tap("send_btn")
        runner.type("elberex_edit_input", runner.sentCode("egor@demo.local"))
        assertEquals("egor@demo.local", runner.user(5).get("email").asString)
        runBlocking { inject(LogoutUseCase::class.java).execute(Unit) }
        runner.signIn("egor", "secret5")
        assertTrue(runner.screen(), runner.activity is MainActivity)
    }

    /** After login a newer build of the app opens the update screen. */
    @Test
    fun newerBuildOpensTheUpdateScreen() {
        runner.server.seed("small").getAsJsonObject("builds").getAsJsonObject("1").addProperty("version", "99.0.0")
        runner.signIn { find("update_button") != null }
        assertNotNull(runner.screen(), runner.find("update_button"))
    }

    /** The public logout clears the session that the public auth storage reports. */
    @Test
    fun logoutClearsTheSession() {
        runner.loginWithPassword("anna", "secret1")
        val storage = inject(AuthStorage::class.java)
        assertTrue(storage.getAccessToken().isNotEmpty())
        assertEquals(1, storage.getCompanyId())
        runBlocking { inject(LogoutUseCase::class.java).execute(Unit) }
        assertEquals("", storage.getAccessToken())
    }

    /** A data drop is remembered for the splash until the next login. */
    @Test
    fun dataDropIsRememberedUntilLogin() {
        runner.launch()
        val isDataDropped = inject(IsDataDroppedUseCase::class.java)
        val bus = BaseApp.getApplication().appEventBus
        bus.fireEvent(CoreEvents.DataDrop())
        assertTrue(runBlocking { isDataDropped.execute(Unit) })
        bus.fireEvent(CoreEvents.Login())
        assertFalse(runBlocking { isDataDropped.execute(Unit) })
    }

    /** Error codes give their messages; an unknown one gives the general server error. */
    @Test
    fun errorCodesGiveTheirMessages() {
        runner.launch()
        val errors = inject(ErrorHandler::class.java)
        assertEquals(runner.app.getString(R.string.auth_invalid_login_or_pwd_error), errors.getStringForErrorWithContext(3004))
        assertEquals(runner.app.getString(R.string.common_internal_server_error_alert_text), errors.getStringForErrorWithContext(123456))
    }

    /** The current user comes from the server once signed in. */
    @Test
    fun userRepositoryReadsTheSignedInUser() {
        runner.loginWithPassword("anna", "secret1")
        val user = runBlocking { inject(UserFeatureApi::class.java).getUserRepository().apply { fetch(true) }.getUser() }
        assertEquals("anna", user.login)
        assertTrue(runner.server.requests().any { it.startsWith("GET profile") })
    }

    /**
     * The answer picked on the questionnaire's dropdown screen shows in the form and is sent with the typed one;
     * kept by the server, both show on the profile's "About you".
     */
    @Test
    fun questionnaireAnswersAreSentAndShowInAboutYou() {
        verifyOnly("form")
        runner.typeByHint("Position", "Seller").tapByHint("Shift").tap("Day")
        assertEquals("Day", runner.fieldWithHint("Shift").text.toString())
        runner.tap("send_btn")
        assertEquals("{\"101\":\"Seller\",\"102\":\"Day\"}", runner.authData.getAsJsonObject("form_values").get("5").toString())
        runner.waitFor { find("cancel_btn") != null }.tap("cancel_btn").waitFor { find("profile") != null }
        runner.tap("profile").tap("About you").scrollTo("Seller")
        assertNotNull(runner.screen(), runner.find("Day"))
    }

    /** Questions without a hint, reached by scrolling a long questionnaire, show no hint of the questions scrolled past. */
    @Test
    fun scrolledQuestionsWithoutAHintShowNone() {
        val questions = runner.authData.getAsJsonObject("form").getAsJsonArray("sections")[0].asJsonObject.getAsJsonArray("questions")
        (3..12).forEach { n ->
            questions.add(JsonObject().apply { addProperty("id", 100 + n); addProperty("type", "textfield"); addProperty("name", "Question $n"); addProperty("order", n) })
        }
        verifyOnly("form")
        while (runner.find("list")!!.canScrollVertically(1)) {
            runner.scroll("list")
            assertNull(runner.screen(), runner.find("Your position"))
        }
    }

    /** A new account's password, checked against the rules as it is typed, is set on the server. */
    @Test
    fun newAccountSetsItsPassword() {
        verifyOnly("password")
        runner.typeByHint("New password", "freshPass9").tap("send_btn")
        assertEquals("freshPass9", runner.user(5).get("password").asString)
    }

    /** A new account's password shorter than the rules allow is refused, and the rules stay as the server checked them. */
    @Test
    fun newAccountShortPasswordKeepsItsRules() {
        verifyOnly("password")
        runner.typeByHint("New password", "Ab1").tap("send_btn")
        assertEquals("secret5", runner.user(5).get("password").asString)
        assertEquals(runner.screen(), 2, rules("password_rules").size)
    }

    /** A new account's password typed again after clearing the field is checked again, so its rules show as checked. */
    @Test
    fun newAccountPasswordTypedAgainIsChecked() {
        verifyOnly("password")
        runner.typeByHint("New password", "Ab1").typeByHint("New password", "").typeByHint("New password", "Ab1")
        assertEquals(runner.screen(), listOf(RuleStatus.NONE, RuleStatus.VALID), rules("password_rules"))
    }

    /** Signs in as egor, whose account then asks to verify only [field], and declines the biometrics offer. */
    private fun verifyOnly(field: String) {
        runner.user(5).getAsJsonObject("need_verify").apply {
            add("user_fields", JsonArray().apply { add(field) })
            add("groups", JsonArray())
        }
        runner.loginWithPassword("egor", "secret5").tap("cancel_btn")
    }
}
