package com.elberex.core

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.elberex.R
import com.elberex.auth.inject
import com.elberex.auth.screenJob
import com.elberex.auth.shows
import com.elberex.auth.signIn
import com.elberex.auth.waitFor
import com.elberex.core.screens.pdf.PdfInteractor
import com.elberex.testing.AppTest
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.net.URL
import java.time.Duration

/** The core screens, each opened from a module screen as the app opens it. */
class CoreScreensTest : AppTest() {

    /** A user whose login reports blocking messages gets them over the app until each is acknowledged. */
    @Test
    fun blockingMessagesAtLoginAreShownUntilAcknowledged() {
        runner.signIn("gleb", "secret6") { find("Our code of conduct has changed.") != null }
        runner.tap("ok")
        assertTrue(runner.server.requests().toString(), runner.server.requests().contains("POST messages/902/unblock"))
        assertTrue(runner.server.seed("core_data").getAsJsonObject("unblocked").getAsJsonObject("6").has("902"))
    }

    /** A certificate from the results' certificate list opens in the viewer with its file fetched. */
    @Test
    fun certificateOpensFromTheResultsWithItsFile() {
        runner.signIn().openModule("My results").tap("Certificates").scrollTo("Safety test").tap("Safety test")
        assertNotNull(runner.screen(), runner.find("image"))
        assertTrue(runner.server.requests().toString(), runner.server.requests().contains("GET files/materials/certificate-test-11.png"))
    }

    /** The filter opened over the tasks returns the chosen category, and the list keeps only its tasks. */
    @Test
    fun filterReturnsTheChosenCategoryToTheTasks() {
        runner.signIn().openModule("Tasks").tap("filter")
        val options = ArrayList<View>()
        runner.activity!!.window.decorView.findViewsWithText(options, "Sales", View.FIND_VIEWS_WITH_TEXT)
        options.single { it.id == R.id.item }.performClick()
        runner.tap("done_btn")
        assertNull(runner.screen(), runner.find("Introduce yourself"))
        assertNotNull(runner.find("Weekly report"))
    }

    /**
     * An event's PDF is fetched into the app's storage and handed to the viewer. The viewer's
     * renderer is native (pdfium), which a JVM host can't load, so it reports the load error and goes
     * back, deleting the copy fetched only for viewing.
     */
    @Test
    fun eventPdfIsFetchedForTheViewer() {
        runner.signIn().openModule("Events").tap(runner.app.getString(R.string.events_available_subsection_title))
        runner.scrollTo("Onboarding day").tap("Onboarding day").scrollTo("Agenda").tap("Agenda")
        assertTrue(runner.server.requests().toString(), runner.server.requests().contains("GET files/materials/agenda.pdf"))
        val file = inject(PdfInteractor::class.java).getFile(runner.server.url() + "/v1/files/materials/agenda.pdf")
        assertFalse(file.path, file.exists())
        assertTrue(runner.screen(), runner.shows(runner.app.getString(R.string.common_info_doc_downld_error_alert_text)))
        assertNotNull(runner.find("Onboarding day"))
    }

    /** A file picked in another app for a task's file field is uploaded and sent with the answer. */
    @Test
    fun pickedFileIsUploadedWithTheTaskAnswer() {
        // the host's disk reports no free space unless told, and the form checks it against the file
        ShadowStatFs.registerStats(runner.app.getExternalFilesDir(null), 100_000, 100_000, 100_000)
        runner.signIn().openModule("Tasks").scrollTo("Weekly report").tap("Weekly report").scrollTo("click").tap("click")
        runner.tap(runner.app.getString(R.string.common_choose_file_button_text))
        val file = File(runner.app.cacheDir, "sales.pdf").apply { writeText("weekly sales") }
        val picked = Intent().setData(FileProvider.getUriForFile(runner.app, "com.elberex.provider", file))
        shadowOf(runner.activity).receiveResult(runner.outside.single(), Activity.RESULT_OK, picked)
        runner.settle().tap("send_button")
        val answer = runner.server.seed("tasks").getAsJsonArray("answers").last().asJsonObject
        val token = answer.getAsJsonArray("answers").single().asJsonObject.get("value").asString
        assertEquals("weekly sales", URL(runner.server.url() + "/v1/files/uploads/" + token).readText())
    }

    /** A program that is gone shows the empty state with support, which opens the contact sheet and calls. */
    @Test
    fun emptyStateOpensTheSupportContacts() {
        val support = JsonParser.parseString("""{"phone_account": "+10000000001", "faq_url": "https://faq.example.com"}""")
        runner.server.seed("start").getAsJsonObject("companies").getAsJsonObject("1").add("support", support)
        runner.signIn().launch("https://learning.example.com/1/lm/2/learning_program/999").waitFor { find("support") != null }
        runner.tap("support").tap("phone_field")
        val dial = runner.outside.single().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("tel:+10000000001", dial.dataString)
    }

    /** A manager awards a badge to an employee from the action menu, with a comment the server keeps. */
    @Test
    fun managerAwardsABadgeWithAComment() {
        runner.signIn().openModule("My team").scrollTo("Dina Orlova").tap("Dina Orlova").tap("actions").tap("award").tap("Mentor")
        runner.scrollTo("comment_input").type("comment_input", "For the onboarding help").scrollTo("award_button").tap("award_button")
        val kept = runner.server.seed("core_screens").getAsJsonArray("assignments").last().asJsonObject
        assertEquals(listOf(12, 4), listOf(kept.get("badge_id").asInt, kept.get("user_id").asInt))
        assertEquals("For the onboarding help", kept.get("comment").asString)
    }

    /** A limited badge spent meanwhile is refused by the server, and the sheet turns to the limit reached. */
    @Test
    fun awardPastTheLimitIsRefused() {
        runner.signIn().openModule("My team").scrollTo("Dina Orlova").tap("Dina Orlova").tap("actions").tap("award").tap("Mentor")
        runner.server.seed("core_screens").getAsJsonArray("badges")[1].asJsonObject.addProperty("remain_count", 0)
        runner.scrollTo("award_button").tap("award_button")
        assertTrue(runner.screen(), runner.shows(runner.app.getString(R.string.myteam_badges_limit_exceeded_error_text)))
        assertNull(runner.find("award_button"))
    }

    /** A badge's web link opens the badge's details, fetched by its id. */
    @Test
    fun badgeLinkOpensTheBadge() {
        runner.signIn().launch("https://learning.example.com/1/rating/badges/11").waitFor { find("Helping hand") != null }
        assertTrue(runner.server.requests().contains("GET badges"))
        assertTrue(runner.screen(), runner.screen().contains("reward_description: Helped a colleague finish a task"))
        assertNull(runner.screen(), runner.find("comment_input"))
    }

    /** The badge sheet a web link opened closes with the back key. */
    @Test
    fun badgeLinkSheetClosesWithBack() {
        runner.signIn().launch("https://learning.example.com/1/rating/badges/11").waitFor { find("Helping hand") != null }
        runner.back()
        assertNull(runner.screen(), runner.find("reward_title"))
    }

    /** A badge category among a user's achievements opens their badges by category, on that category's page. */
    @Test
    fun badgeCategoryOpensTheBadgesByCategory() {
        val late = """{"id": 502, "badge_id": 21, "user_id": 2, "assigner_id": 1, "comment": "Late again", "award_date": 1765000000}"""
        runner.server.seed("core_screens").getAsJsonArray("assignments").add(JsonParser.parseString(late))
        runner.signIn().openModule("Rating").scrollTo("Boris Ivanov").tap("Boris Ivanov").scrollTo("reward_category").tap("reward_category")
        assertTrue(runner.server.requests().contains("GET ratings/1/users/2/badges"))
        listOf("All", "Discipline", "Late report").forEach { assertNotNull(runner.screen(), runner.find(it)) }
        assertTrue(runner.find("Teamwork")!!.isSelected)
    }

    /** A user's badges, once closed, are not asked again when a manager then awards a badge. */
    @Test
    fun closedBadgesAreNotReloadedByAnAward() {
        val late = """{"id": 502, "badge_id": 21, "user_id": 2, "assigner_id": 1, "comment": "Late again", "award_date": 1765000000}"""
        runner.server.seed("core_screens").getAsJsonArray("assignments").add(JsonParser.parseString(late))
        runner.signIn().openModule("Rating").scrollTo("Boris Ivanov").tap("Boris Ivanov").scrollTo("reward_category").tap("reward_category")
        runner.back().back().activity!!.findViewById<RecyclerView>(R.id.menu).scrollToPosition(0)
        runner.openModule("My team").scrollTo("Dina Orlova").tap("Dina Orlova").tap("actions").tap("award").tap("Mentor")
        runner.scrollTo("award_button").tap("award_button")
        assertEquals(runner.server.requests().toString(), 1, runner.server.requests().count { it == "GET ratings/1/users/2/badges" })
    }

    /** The team's link lists an employee's badges; a manager's revoke can be undone, else the server drops the award. */
    @Test
    fun managerRevokesAnEmployeeBadge() {
        runner.signIn().launch("https://learning.example.com/1/my-team/employee/1/2/badges").waitFor { find("Helping hand") != null }
        assertTrue(runner.server.requests().contains("GET badges/user?user_id=2&manager_id=0"))
        runner.tap("Helping hand").scrollTo("award_button").tap("award_button").tap(runner.app.getString(R.string.common_undo_text)).advance(Duration.ofSeconds(5))
        assertFalse(runner.server.requests().contains("POST badges/revoke"))
        runner.tap("Helping hand").scrollTo("award_button").tap("award_button").advance(Duration.ofSeconds(5))
        assertEquals(0, runner.server.seed("core_screens").getAsJsonArray("assignments").size())
    }

    /** The login help lists the phone and the mail of the company's support (the second company's contacts). */
    @Test
    fun loginHelpListsTheCompanySupport() {
        val companies = runner.server.seed("start").getAsJsonObject("companies")
        companies.getAsJsonObject("1").add("support", companies.getAsJsonObject("2").get("support"))
        runner.launch().scrollTo("loginHelp").tap("loginHelp")
        assertNotNull(runner.screen(), runner.find("+70000000000"))
        assertNotNull(runner.find(runner.app.getString(R.string.common_mail_to_support_text)))
    }

    /** The picture of a task's "about" sheet opens in the full-screen image viewer. */
    @Test
    fun taskPictureOpensFullScreen() {
        val url = runner.server.url() + "/v1/files/materials/manual.pdf"
        val image = JsonParser.parseString("""{"origin": {"url": "$url"}, "md": {"url": "$url"}}""")
        runner.server.seed("tasks").getAsJsonArray("tasks")[2].asJsonObject.add("image", image)
        runner.signIn().openModule("Tasks").scrollTo("Weekly report").tap("Weekly report").tap("info_layout").scrollTo("image").tap("image")
        listOf("full_image", "image_close").forEach { assertNotNull(runner.screen(), runner.find(it)) }
    }

    /** The image viewer covers the task under it: a finger on the spot of the task's Send meets the viewer, not the form. */
    @Test
    fun fullImageTakesTheTouchesOverTheTask() {
        val url = runner.server.url() + "/v1/files/materials/manual.pdf"
        runner.server.seed("tasks").getAsJsonArray("tasks")[2].asJsonObject.add("image", JsonParser.parseString("""{"origin": {"url": "$url"}}"""))
        runner.signIn().openModule("Tasks").scrollTo("Weekly report").tap("Weekly report").tap("info_layout").scrollTo("image").tap("image")
        runner.touch("send_button")
        assertNull(runner.screen(), runner.find("field_error"))
    }

    /**
     * A program's HTML material opens in the presentation player, which loads the package's
     * index page online, and leaves it by its toolbar's back arrow, which cancels the player's work.
     */
    @Test
    fun htmlMaterialOpensInThePlayer() {
        runner.signIn().launch("https://learning.example.com/1/lm/2/learning_program/11").waitFor { find("Product slides") != null }
        runner.scrollTo("Product slides").tap("Product slides")
        val web = runner.activity!!.findViewById<WebView>(R.id.web_layout)
        assertEquals("https://example.org/slides/index.html", shadowOf(web).lastLoadedUrl)
        val work = runner.screenJob()
        runner.tap("navigation")
        assertNull(runner.screen(), runner.find("web_layout"))
        assertFalse(work.isActive)
    }

    /** A program section's "Show all" opens its description in a sheet: its title, then the text, and only the sheet's own close. */
    @Test
    fun sectionDescriptionOpensInASheet() {
        runner.signIn().launch("https://learning.example.com/1/lm/2/learning_program/10").waitFor { find("Welcome") != null }
        runner.scrollTo("Show all").tap("Show all")
        assertTrue(runner.screen(), Regex("dialog_title: Introduction\n *dialog_description: Start here").containsMatchIn(runner.screen()))
        assertNull(runner.screen(), runner.find("close#2"))
    }
}
