package com.elberex.profile

import android.app.usage.StorageStatsManager
import android.graphics.drawable.GradientDrawable
import android.os.storage.StorageManager
import android.widget.ImageView
import android.widget.ProgressBar
import com.elberex.R
import com.elberex.auth.inject
import com.elberex.auth.signIn
import com.elberex.auth.waitFor
import com.elberex.core.data.beans.Download
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.core.services.QualityDownloadable
import com.elberex.downloadable.Downloadable
import com.elberex.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.assertTrue
import org.junit.Test
import com.elberex.core.screens.profile.ProfileModuleLauncher
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The downloads of a program's materials (the core download manager) and the profile's downloads manager, on a
 * device with free storage, against the stand-in's program "Company basics" given a PDF manual.
 */
class ProfileDownloadsTest : AppTest() {

    /**
     * A program is downloaded from its page: the file lands in the app's storage; the downloads manager lists
     * it and deletes it, which reaches the analytics as the one action the company tracks.
     */
    @Test
    fun programIsDownloadedAndDeleted() {
        runner.server.seed("start").getAsJsonObject("companies").getAsJsonObject("1").getAsJsonObject("settings")
            .addProperty("android_elastic_trackable_events_names", "downloads_lj_delete_btn, settings_biometric_login_enabled")
        val size = runner.givePdf(10, "manual.pdf")
        runner.giveStorage().signIn().launch("https://learning.example.com/1/lm/2/learning_program/10").waitFor { find("Welcome") != null }
        runner.tap("download_container")
        val file = File(runner.app.filesDir, "manual.pdf")
        runner.waitFor { file.length() == size }
        assertEquals(runner.screen(), size, file.length())
        runner.back().tap("profile").tap("Downloaded materials")
        assertNotNull(runner.screen(), runner.find("Company basics"))
        runner.tap("download_container").tap(runner.app.getString(R.string.common_delete_s_button, "588 B"))
        assertFalse(file.exists())
        assertNull(runner.screen(), runner.find("Company basics"))
        assertEquals(listOf("downloads_lj_delete_btn "), ShadowLog.getLogsForTag("Kibana").map { it.msg })
    }

    /** A program one of whose files the server no longer has (its size not given) is not kept as downloaded: its download fails. */
    @Test
    fun missingFileIsNotKeptAsDownloaded() {
        runner.givePdf(10, "agenda.pdf")
        runner.givePdf(10, "manual.pdf")
        runner.server.seed("learningprograms").getAsJsonArray("materials").last().asJsonObject.getAsJsonObject("pdf").run {
            addProperty("url", get("url").asString.replace("manual.pdf", "gone.pdf"))
            addProperty("size", 0)
        }
        runner.giveStorage().signIn().launch("https://learning.example.com/1/lm/2/learning_program/10").waitFor { find("Welcome") != null }
        runner.tap("download_container")
        val downloads = inject(DownloadsProvider::class.java)
        runner.waitFor { downloads.getDownloadsWithoutNone().any { it.status == Download.STATUS_DOWNLOADED || it.status == Download.STATUS_ERROR_NETWORK } }
        assertEquals(runner.screen(), listOf(Download.STATUS_ERROR_NETWORK), downloads.getDownloadsWithoutNone().map { it.status })
        assertFalse(File(runner.app.filesDir, "gone.pdf").exists())
    }

    /** The downloads manager's download view: its icon's colour (its state's picture) and whether its progress ring shows. */
    private fun downloadLooks() = runner.find("download")!!.let { listOf(
        (it.findViewById<ImageView>(R.id.imageView).drawable?.current as GradientDrawable?)?.color?.defaultColor,
        it.findViewById<ProgressBar>(R.id.progressView).run { isShown && progressDrawable != null }) }

    /** A download under way (its icon and progress showing) is paused from the downloads manager: it shows as paused, and its sheet's Resume fetches it. */
    @Test
    fun downloadIsPausedAndResumed() {
        val file = startDownload(held = true)
        val downloading = downloadLooks()
        assertTrue(runner.screen(), downloading[0] != null && downloading[1] == true)
        runner.tap("download_container").tap(runner.app.getString(R.string.common_downloads_pause_button))
        release()
        assertNotNull(runner.screen(), runner.find(runner.app.getString(R.string.common_downloads_on_pause_text)))
        assertNotEquals(runner.screen(), downloading[0], downloadLooks()[0])
        runner.tap("download_container").tap(runner.app.getString(R.string.common_downloads_resume_button))
        runner.waitFor { file.length() == size }
        assertEquals(runner.screen(), size, file.length())
    }

    /** "Cancel all" stops the downloads under way: they leave the list. */
    @Test
    fun downloadsAreCancelled() {
        startDownload(held = true)
        runner.tap(runner.app.getString(R.string.common_cancel_all_button)).tap("yes")
        release()
        assertNull(runner.screen(), runner.find("Company basics"))
    }

    /** "Delete all" deletes the downloaded materials' files and empties the list. */
    @Test
    fun allDownloadsAreDeleted() {
        val file = startDownload(held = false)
        runner.tap("Delete all").tap("Delete all")
        assertFalse(file.exists())
        assertNull(runner.screen(), runner.find("Company basics"))
    }

    /**
     * A program with a video in two qualities is downloaded in the quality chosen on its page: the HD file is
     * fetched and not the SD one, and the downloads manager lists the program as downloaded in HD.
     */
    @Test
    fun chosenQualityIsDownloadedAndKept() {
        runner.giveVideo(10, sd = "manual.pdf", hd = "agenda.pdf")
        runner.giveStorage().signIn().launch("https://learning.example.com/1/lm/2/learning_program/10").waitFor { find("Welcome") != null }
        runner.tap("download_container").tap("button1").tap("HD, ")
        runner.back().tap("profile").tap("Downloaded materials").waitFor { find(", HD") != null }
        assertNotNull(runner.screen(), runner.find(", HD"))
        assertTrue(File(runner.app.filesDir, "agenda.pdf").exists())
        assertFalse(File(runner.app.filesDir, "manual.pdf").exists())
    }

    /** A program's downloadable is one whatever its quality: equal ones hash alike, and a stored one is found after its quality changes. */
    @Test
    fun qualityDownloadableIsFoundWhateverItsQuality() {
        val stored = QualityDownloadable(2, "learning_programs", 10, emptyList()).apply { setQualityContent("sd", emptyList()) }
        val set = hashSetOf<Downloadable>(stored)
        assertTrue(set.contains(QualityDownloadable(2, "learning_programs", 10, emptyList()).apply { setQualityContent("hd", emptyList()) }))
        stored.quality = "hd"
        assertTrue(set.contains(stored))
    }

    /** The storage bar: blue on a half-full device, red once the device is nearly full. */
    @Test
    fun storageBarTurnsRedWhenNearlyFull() {
        runner.giveStorage().signIn().tap("profile").tap("Downloaded materials")
        val bar = { (runner.find("filled_space") as ProgressBar).let { it.progressTintList?.getColorForState(it.drawableState, 0) } }
        assertEquals(runner.screen(), 0xFF1E88E5.toInt(), bar())
        shadowOf(runner.app.getSystemService(StorageStatsManager::class.java)).setStorageDeviceFreeAndTotalBytes(StorageManager.UUID_DEFAULT, 100_000_000L, 8_000_000_000L)
        runner.back().tap("Downloaded materials")
        assertEquals(runner.screen(), 0xFFE53935.toInt(), bar())
    }

    private val hold = CountDownLatch(1)
    private var size = 0L

    /**
     * Starts the download of "Company basics" from its page and opens the downloads manager; a held file is
     * answered only when [release]d (a slow network), else the download is waited for.
     */
    private fun startDownload(held: Boolean): File {
        size = runner.givePdf(10, "manual.pdf")
        if (held) runner.server.filter { call -> call.method == "GET" && call.path.endsWith("manual.pdf") && hold.await(20, TimeUnit.SECONDS) }
        runner.giveStorage().signIn().launch("https://learning.example.com/1/lm/2/learning_program/10").waitFor { find("Welcome") != null }
        val file = File(runner.app.filesDir, "manual.pdf")
        runner.tap("download_container").waitFor { held || file.length() == size }
        inject(ProfileModuleLauncher::class.java).startDownloadsScreen()
        runner.waitFor { find("Company basics") != null }
        return file
    }

    private fun release() {
        hold.countDown()
        runner.advance(Duration.ofSeconds(1))
    }
}
