package com.elberex.profile

import com.elberex.R
import com.elberex.auth.signIn
import com.elberex.auth.waitFor
import com.elberex.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

/**
 * The downloads of a program's materials (the core download manager) and the profile's downloads manager, on a
 * device with free storage, against the stand-in's program "Company basics" given a PDF manual.
 */
class ProfileDownloadsTest : AppTest() {

    /** P5: a program is downloaded from its page: the file lands in the app's storage; the downloads manager lists it and deletes it. */
    @Test
    fun programIsDownloadedAndDeleted() {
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
    }
}
