package com.elberex.profile

import android.widget.TextView
import com.elberex.R
import com.elberex.auth.signIn
import com.elberex.auth.user
import com.elberex.auth.waitFor
import com.elberex.testing.AppTest
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The profile jobs whose data the server must hold before the sign-in: Anna's avatar, a second language, the company's branding. */
class ProfileSettingsTest : AppTest() {

    /** P7: the current avatar is edited: fetched, cropped and uploaded; the server keeps the new picture. */
    @Test
    fun avatarIsCroppedAndUploaded() {
        runner.user(1).add("avatar", image("avatars/anna.png"))
        runner.signIn().tap("profile").tap("Settings").tap("avatar").tap("edit_current_avatar").tap("submit")
        runner.waitFor { user(1).getAsJsonObject("avatar").get("name").asString != "anna.png" }
        val kept = runner.user(1).getAsJsonObject("avatar")
        assertNotEquals(runner.screen(), "anna.png", kept.get("name").asString)
        assertTrue(kept.get("size").asInt > 0)
    }

    /** P9: a second interface language is picked: the configuration is fetched again under it and the settings show it. */
    @Test
    fun interfaceLanguageIsPickedAndKept() {
        offerGerman()
        runner.signIn().tap("profile").tap("Settings").tap("interface_language_button")
        val before = runner.server.requests().size
        runner.tap("Deutsch")
        assertTrue(runner.server.requests().drop(before).contains("GET configuration?company_id=1"))
        runner.tap("profile").tap("Settings")
        assertEquals(runner.screen(), "Deutsch", (runner.find("interface_language_value") as TextView).text.toString())
    }

    /** P9: a second content language is picked: the content is fetched again and the settings show it. */
    @Test
    fun contentLanguageIsPickedAndKept() {
        offerGerman()
        runner.signIn().tap("profile").tap("Settings").tap("content_language_button")
        val before = runner.server.requests().size
        runner.tap("Deutsch").waitFor { find("profile") != null }
        assertTrue(runner.server.requests().drop(before).contains("GET favorites"))
        runner.tap("profile").tap("Settings")
        assertEquals(runner.screen(), "Deutsch", (runner.find("content_language_value") as TextView).text.toString())
        assertEquals("English", (runner.find("interface_language_value") as TextView).text.toString())
    }

    /** P13: the first sync fetches the company's logo and sidebar image and the user's avatar ahead. */
    @Test
    fun syncPreloadsTheBrandingAndTheAvatar() {
        val branding = "{\"company_id\": 1, \"domain\": null, \"use_custom_branding\": 1}"
        runner.server.seed("start").getAsJsonObject("companies").getAsJsonObject("1").add("branding", JsonParser.parseString(branding).asJsonObject.apply {
            add("logo_for_toolbar", image("branding/logo.png"))
            add("sidebar_image", image("branding/sidebar.png"))
        })
        runner.user(1).add("avatar", image("avatars/anna.png"))
        runner.signIn()
        for (file in listOf("branding/logo.png", "branding/sidebar.png", "avatars/anna.png")) {
            assertTrue(file + runner.server.requests(), runner.server.requests().contains("GET files/$file"))
        }
    }

    /** A picture the stand-in serves, as the server describes a file (an avatar) or an image (branding). */
    private fun image(path: String): JsonElement {
        val file = "{\"url\": \"${runner.server.url()}/v1/files/$path\", \"size\": 90, \"name\": \"${path.substringAfter('/')}\"}"
        return JsonParser.parseString(if (path.startsWith("avatars")) file else "{\"origin\": $file}")
    }

    private fun offerGerman() {
        val languages = runner.server.seed("start").getAsJsonObject("companies").getAsJsonObject("1").getAsJsonObject("language_settings")
        languages.getAsJsonArray("lang_list").add("de")
        languages.getAsJsonArray("languages").add(JsonParser.parseString("{\"id\": \"de\", \"locale\": \"de_DE\", \"name\": \"Deutsch\"}"))
    }
}
