package com.elberex.core

import com.elberex.auth.signIn
import com.elberex.testing.AppTest
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** The core screens, each opened from a module screen as the app opens it. (A tall screen lists every drawer item.) */
@Config(qualifiers = "w411dp-h2000dp")
class CoreScreensTest : AppTest() {

    /** Jobs 1 and 32: the messages list finds blocking messages; the newest one is acknowledged on the server. */
    @Test
    fun blockingMessageIsShownOverTheModuleAndAcknowledged() {
        runner.signIn().openModule("Messages")
        assertNotNull(runner.screen(), runner.find("Our code of conduct has changed."))
        runner.tap("ok")
        assertTrue(runner.server.requests().toString(), runner.server.requests().contains("POST messages/902/unblock"))
        assertTrue(runner.server.seed("core_data").getAsJsonObject("unblocked").getAsJsonObject("1").has("902"))
    }

    /** Job 2: a certificate from the results' certificate list opens in the viewer with its file fetched. */
    @Test
    fun certificateOpensFromTheResultsWithItsFile() {
        runner.signIn().openModule("My results").tap("Certificates").tap("Safety test")
        assertNotNull(runner.screen(), runner.find("image"))
        assertTrue(runner.server.requests().toString(), runner.server.requests().contains("GET files/materials/certificate-test-11.pdf"))
    }
}
