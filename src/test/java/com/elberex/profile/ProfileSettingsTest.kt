package com.elberex.profile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.widget.TextView
import com.elberex.R
import com.elberex.auth.shows
import com.elberex.auth.signIn
import com.elberex.auth.user
import com.elberex.auth.waitFor
import com.elberex.testing.AppTest
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import java.io.OutputStream
import java.net.URL
import javax.imageio.ImageIO

/** The profile jobs whose data the server must hold before the sign-in: Anna's avatar, a second language, the company's branding. */
class ProfileSettingsTest : AppTest() {

    /** The current avatar is edited: fetched, cropped and uploaded; the server keeps the new picture. */
    @Test
    fun avatarIsCroppedAndUploaded() {
        runner.user(1).add("avatar", image("avatars/anna.png"))
        runner.signIn().tap("profile").tap("Settings").tap("avatar").tap("edit_current_avatar").tap("submit")
        runner.waitFor { user(1).getAsJsonObject("avatar").get("name").asString != "anna.png" }
        val kept = runner.user(1).getAsJsonObject("avatar")
        assertNotEquals(runner.screen(), "anna.png", kept.get("name").asString)
        assertTrue(kept.get("size").asInt > 0)
    }

    /** A picture picked in the gallery is cropped and uploaded as the avatar; the server keeps it. */
    @Test
    fun galleryPictureBecomesTheAvatar() {
        runner.signIn().tap("profile").tap("Settings").tap("avatar").tap("take_from_gallery")
        val picked = File(runner.app.cacheDir, "me.png")
        picked.outputStream().use(::drawPicture)
        assertEquals(Intent.ACTION_PICK, runner.outside.last().action)
        shadowOf(runner.activity).receiveResult(runner.outside.last(), Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        assertAvatarKept()
    }

    /** A photo taken with the camera (permission granted) is cropped and uploaded as the avatar; the server keeps it. */
    @Test
    fun cameraPhotoBecomesTheAvatar() {
        shadowOf(runner.app).grantPermissions(Manifest.permission.CAMERA)
        runner.signIn().tap("profile").tap("Settings").tap("avatar").tap("make_photo")
        val capture = runner.outside.last()
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        runner.app.contentResolver.openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)!!.use(::drawPicture)
        shadowOf(runner.activity).receiveResult(capture, Activity.RESULT_OK, null)
        assertAvatarKept()
    }

    /** Without the camera permission the app asks for it; refused, it says the permission is needed and opens no camera. */
    @Test
    fun refusedCameraOpensNoCamera() {
        runner.signIn().tap("profile").tap("Settings").tap("avatar").tap("make_photo")
        val asked = shadowOf(runner.activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        runner.activity!!.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(runner.settle().screen(), runner.shows(runner.app.getString(R.string.common_permissions_required_text)))
        assertTrue(runner.outside.none { it.action == MediaStore.ACTION_IMAGE_CAPTURE })
    }

    /** The picture another app hands back: 60 by 40 pixels. */
    private fun drawPicture(out: OutputStream) {
        ImageIO.write(BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", out)
    }

    /** Confirms the cropper; the server then holds Anna's new avatar, a picture it serves back. */
    private fun assertAvatarKept() {
        runner.settle().tap("submit").waitFor { user(1).has("avatar") }
        val kept = runner.user(1).getAsJsonObject("avatar")
        assertNotNull(runner.screen(), kept)
        assertNotNull(ImageIO.read(URL(kept.get("url").asString)))
    }

    /** A second interface language is picked: the configuration is fetched again under it and the settings, shown again by the restarted activity, show it. */
    @Test
    fun interfaceLanguageIsPickedAndKept() {
        offerGerman()
        runner.signIn().tap("profile").tap("Settings").tap("interface_language_button")
        val before = runner.server.requests().size
        runner.tap("Deutsch")
        assertTrue(runner.server.requests().drop(before).contains("GET configuration?company_id=1"))
        assertEquals(runner.screen(), "Deutsch", (runner.find("interface_language_value") as TextView).text.toString())
    }

    /** A second content language is picked: the content is fetched again and the settings, shown again by the restarted activity, show it. */
    @Test
    fun contentLanguageIsPickedAndKept() {
        offerGerman()
        runner.signIn().tap("profile").tap("Settings").tap("content_language_button")
        val before = runner.server.requests().size
        runner.tap("Deutsch").waitFor { find("content_language_value") != null }
        assertTrue(runner.server.requests().drop(before).contains("GET favorites"))
        assertEquals(runner.screen(), "Deutsch", (runner.find("content_language_value") as TextView).text.toString())
        assertEquals("English (United States)", (runner.find("interface_language_value") as TextView).text.toString())
    }

    /** The first sync fetches the company's logo and sidebar image and the user's avatar ahead. */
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
