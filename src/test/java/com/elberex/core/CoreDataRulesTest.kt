package com.elberex.core

import com.elberex.auth.inject
import com.elberex.auth.signIn
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.features.is_new.data.IsNewEntityRepository
import com.elberex.core.features.is_new.data.LikeEntityRepository
import com.elberex.core.services.LocaleRepository
import com.elberex.core.services.auth.AuthStorage
import com.elberex.testing.AppTest
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

/** The core data jobs and the rules they rest on: the headers of each call, new entities, likes, time and deadlines. */
class CoreDataRulesTest : AppTest() {

    /** Each call of the app's client carries the user's token and the content language. */
    @Test
    fun callsCarryTheTokenAndTheContentLanguage() {
        runner.signIn()
        val sent = mutableListOf<Request>()
        val client = inject(OkHttpClient::class.java).newBuilder()
            .addNetworkInterceptor { chain -> chain.request().also { sent += it }.let(chain::proceed) }.build()
        client.newCall(Request.Builder().url(runner.server.url() + "/v1/favorites").build()).execute().use { assertEquals(200, it.code) }
        val headers = sent.single().headers
        assertEquals("Bearer " + inject(AuthStorage::class.java).accessToken, headers["Authorization"])
        assertEquals(inject(LocaleRepository::class.java).getContentLanguage().locale.toLanguageTag(), headers["Accept-Language"])
    }

    /** Offline, a call of the app's client fails as an unknown host before anything reaches the server. */
    @Test
    fun offlineCallIsRefusedBeforeItIsSent() {
        runner.signIn()
        val manager = runner.app.getSystemService(android.net.ConnectivityManager::class.java)
        org.robolectric.Shadows.shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, null)
        val before = runner.server.requests().size
        val call = inject(OkHttpClient::class.java).newCall(Request.Builder().url(runner.server.url() + "/v1/favorites").build())
        assertThrows(java.net.UnknownHostException::class.java) { call.execute() }
        assertEquals(before, runner.server.requests().size)
    }

    /** The counts of new entities come from the server; a seen one is cleared there, and offline it waits. */
    @Test
    fun seenEntityIsClearedOnTheServerAndWaitsWhileOffline() {
        runner.signIn()
        val isNew = inject(IsNewEntityRepository::class.java)
        runBlocking { isNew.update() }
        assertEquals(2, isNew.getIsNewCount(7))
        runBlocking { isNew.addIsNew(7, 301, "message"); isNew.update(listOf(7)) }
        assertEquals(1, isNew.getIsNewCount(7))
        assertFalse(isNew.hasPendingIsNew())
        runner.server.stop()
        runBlocking { isNew.addIsNew(7, 302, "message") }
        assertTrue(isNew.hasPendingIsNew())
    }

    /** A like is sent and kept by the server. */
    @Test
    fun likeIsKeptByTheServer() {
        runner.signIn()
        runBlocking { inject(LikeEntityRepository::class.java).sendLike("message", 301, true) }
        assertEquals(1, runner.server.seed("core_data").getAsJsonObject("likes").getAsJsonObject("1").get("301").asInt)
    }

    /** The time and deadline rules: the test timer drops an empty hour, minutes round at half a minute, a deadline's status follows the end and the notice. */
    @Test
    fun timerAndDeadlineRules() {
        runner.signIn()
        val formatter = inject(TimeFormatter::class.java)
        assertEquals("02:05", formatter.formatTimerTest(125))
        assertEquals("01:02:05", formatter.formatTimerTest(3725))
        assertEquals("1", formatter.roundIntoMinutes(89))
        assertEquals("2", formatter.roundIntoMinutes(90))
        val now = System.currentTimeMillis() / 1000
        val deadlines = DeadlineProvider()
        assertEquals(DeadlineProvider.PASSED_BY_DEADLINE, deadlines.getStatus(now - 100, 0, now - 200))
        assertEquals(DeadlineProvider.NOT_PASSED_BY_DEADLINE, deadlines.getStatus(now - 100, 0, now - 50))
        assertEquals(DeadlineProvider.NEED_PASS_WITH_ATTENTION, deadlines.getStatus(now + 3600, 86400, 0))
        assertEquals(DeadlineProvider.NEED_PASS, deadlines.getStatus(now + 7 * 86400, 86400, 0))
    }
}
