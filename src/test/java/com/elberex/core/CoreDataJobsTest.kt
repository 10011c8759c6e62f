package com.elberex.core

import android.content.ActivityNotFoundException
import android.content.ComponentName
import com.elberex.auth.waitFor
import com.elberex.core.activity.LauncherActivity
import com.elberex.core.data.db.ProfileDataProvider
import com.elberex.core.services.auth.AuthStorage
import org.junit.Assert.assertNotNull
import org.robolectric.Shadows.shadowOf
import com.elberex.auth.signIn
import com.elberex.common.features.configuration.configuration_api.usecase.ConfigurationRepository
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.auth.inject
import com.elberex.core.experemental.usecase.executeOn
import com.elberex.core.services.CodeException
import com.elberex.core.screens.certificates.certificate.data.CertificatesRepository
import com.elberex.core.screens.certificates.certificate.usecase.DownloadUseCase
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.eventsFavorite
import com.elberex.testing.AppTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

/**
 * The core data jobs, each run in the started app against the backend stand-in: the stored
 * configuration, the token refresh, favourites and the certificates' files.
 */
class CoreDataJobsTest : AppTest() {

    @Test
    fun configurationIsStoredAndServesWhenTheServerIsGone() {
        runner.signIn()
        assertTrue(inject(ConfigurationManager::class.java).hasConfiguration(1))
        val titles = runner.server.seed("start").getAsJsonArray("modules").map { it.asJsonObject.get("title").asString }
        runner.server.stop()
        val stored = runBlocking { inject(ConfigurationRepository::class.java).getConfiguration(1) }
        assertEquals(1, stored.companyId)
        assertEquals(titles, stored.modules.map { it.title })
    }

    /** A company is found by the domain of its web address; an unknown domain is refused with the server's code. */
    @Test
    fun companyIsFoundByItsDomain() {
        runner.launch()
        val configuration = inject(ConfigurationRepository::class.java)
        assertEquals(1, runBlocking { configuration.getCompanyIdByDomain("https://demo.elberex.local/login") })
        val refused = runCatching { runBlocking { configuration.getCompanyIdByDomain("https://nowhere.example.com") } }
        assertEquals(2002, (refused.exceptionOrNull() as CodeException).code)
    }

    @Test
    fun expiredTokenIsRefreshedAndTheCallRepeated() {
        runner.signIn()
        runner.server.expireAccessTokens()
        runBlocking { inject(FavoritesService::class.java).fetch() }
        val calls = runner.server.requests()
        val refresh = calls.indexOfLast { it.startsWith("POST auth/refresh-token") }
        assertTrue(calls.toString(), refresh >= 0)
        assertTrue(calls.subList(refresh, calls.size).any { it.startsWith("GET favorites") })
    }

    /**
     * A refused token refresh logs the user out: the session and the stored profile are
     * cleared, and the app restarts at the login. The restart ends the process, which would end the
     * test run, so the host refuses the restart's launcher here and the launch after it plays the
     * restarted app.
     */
    @Test
    fun refusedRefreshLogsOut() {
        runner.signIn()
        var restart: Throwable? = null
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> if (e is ActivityNotFoundException) restart = e }
        shadowOf(runner.app).checkActivities(true)
        shadowOf(runner.app.packageManager).removeActivity(ComponentName(runner.app, LauncherActivity::class.java))
        try {
            runner.server.logout(1)
            runner.openModule("Rating").waitFor { restart != null }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        assertNotNull(restart)
        assertTrue(runner.server.requests().contains("POST auth/refresh-token"))
        assertEquals("", inject(AuthStorage::class.java).accessToken)
        assertTrue(inject(ProfileDataProvider::class.java).list.isEmpty())
        shadowOf(runner.app).checkActivities(false)
        assertNotNull(runner.launch().find("passwordView"))
    }

    @Test
    fun favouriteIsSentKeptAndRemoved() {
        runner.signIn()
        val favorites = inject(FavoritesService::class.java)
        runBlocking { favorites.updateFavorite(eventsFavorite(5, "Onboarding day", true)) }
        runner.settle()
        assertTrue(favorites.isFavorite(5, "event"))
        assertTrue(runner.server.requests().contains("POST favorites"))
        assertEquals(5, runner.server.seed("core_data").getAsJsonObject("favorites").getAsJsonArray("1").single().asJsonObject.get("entity_id").asInt)
        runBlocking { favorites.updateFavorite(eventsFavorite(5, "Onboarding day", false)) }
        runner.settle()
        assertFalse(favorites.isFavorite(5, "event"))
    }

    @Test
    fun certificateFileIsDownloadedOnceAndKept() {
        runner.signIn()
        // As the certificates screen does: fetch, then read the stored list (the learning sync
        // also stores its programs' certificate rows there, so the list is not empty before).
        val repository = inject(CertificatesRepository::class.java)
        val certificates = runBlocking { repository.fetch(); repository.getList() }
        val test = certificates.single { it.title == "Safety test" }
        val url = test.certificateList.single().url
        val download = inject(DownloadUseCase::class.java)
        val path = runBlocking { download.executeOn(DownloadUseCase.Arguments(ApiFile(url, 1), null, false)) }
        assertEquals("PNG", String(File(path).readBytes(), 1, 3, Charsets.US_ASCII))
        val before = runner.server.requests().size
        val again = runBlocking { download.executeOn(DownloadUseCase.Arguments(ApiFile(url, 1), null, false)) }
        assertEquals(path, again)
        assertEquals(before, runner.server.requests().size)
    }
}
