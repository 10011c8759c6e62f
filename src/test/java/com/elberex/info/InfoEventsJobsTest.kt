package com.elberex.info

import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.ColorUtils
import com.elberex.R
import com.elberex.auth.inject
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.auth.signIn
import com.elberex.profile.giveStorage
import com.elberex.auth.waitFor
import com.elberex.core.services.FullSyncService
import com.elberex.events.data.repository.EventsRepository
import com.elberex.stubs.server.StubServer
import com.elberex.testing.AppTest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/**
 * The knowledge base (module 5 "Knowledge base") and events (module 6 "Events") jobs from the drawer,
 * signed in as Anna, against the stand-in's info and events seeds.
 */
class InfoEventsJobsTest : AppTest() {

    @Before
    fun start() {
        runner.signIn()
    }

    /** Catalogs home: the update check and the catalogs come from the server and show. */
    @Test
    fun knowledgeBaseListsTheCatalogs() {
        runner.openModule("Knowledge base")
        assertTrue(runner.server.requests().contains("GET info/updates"))
        assertNotNull(runner.screen(), runner.find("Company handbook"))
    }

    /** Category materials and material details: the material shows its content and is marked not new. */
    @Test
    fun catalogOpensTheMaterialDetails() {
        runner.openModule("Knowledge base").tap("Company handbook")
        assertTrue(runner.server.requests().any { it.startsWith("POST info/materials") })
        runner.tap("Welcome letter")
        assertNotNull(runner.screen(), runner.find("Welcome to the company."))
        assertTrue(runner.server.requests().contains("POST info/clear-is-new"))
    }

    /** Favourites: a material marked in its category's list opens from the profile's favourites; back at the knowledge base's home, its up arrow returns to them. */
    @Test
    fun favouriteMaterialOpensFromTheFavorites() {
        runner.openModule("Knowledge base").tap("Company handbook").waitFor { find("favorite#2") != null }.tap("favorite#2").back().back()
        runner.launch().waitFor { find("profile") != null }.tap("profile").tap("Favorites").tap("Welcome letter")
        assertNotNull(runner.screen(), runner.find("Welcome to the company."))
        runner.back().back().tap("navigation")
        assertNotNull(runner.screen(), runner.find("favorite_actions"))
    }

    /** Favourites show: a material's bookmark in its category and an event's in the list turn from the plain grey mark to the filled amber one when tapped. */
    @Test
    fun favouriteBookmarksShowTheirState() {
        val mark = { target: String -> ((runner.find(target) as ImageView).drawable.current as GradientDrawable).color?.defaultColor }
        runner.openModule("Knowledge base").tap("Company handbook").waitFor { find("favorite#2") != null }
        assertEquals(runner.screen(), 0xFF9E9E9E.toInt(), mark("favorite#2"))
        assertEquals(runner.screen(), 0xFFFFB300.toInt(), runner.tap("favorite#2").let { mark("favorite#2") })
        runner.openModule("Events").tap(runner.app.getString(R.string.events_available_subsection_title))
        assertEquals(runner.screen(), 0xFF9E9E9E.toInt(), mark("favorite"))
        assertEquals(runner.screen(), 0xFFFFB300.toInt(), runner.tap("favorite").let { mark("favorite") })
    }

    /**
     * Interactive catalog: its archive downloads from the server (after the mobile network question); the catalog
     * opens under its own toolbar (no action bar above it), whose arrow returns to the knowledge base.
     */
    @Test
    fun interactiveCatalogIsDownloaded() {
        runner.giveStorage().openModule("Knowledge base").tap("download_view").tap("button1")
        assertTrue(runner.server.requests().contains("GET files/info/catalog.zip"))
        assertNotNull(runner.screen(), runner.find("Downloaded"))
        runner.tap("Product catalog")
        assertFalse(runner.screen(), (runner.activity as AppCompatActivity).supportActionBar!!.isShowing)
        runner.tap("navigation")
        assertNotNull(runner.screen(), runner.find("Company handbook"))
    }

    /** View statistics: a material's view reaches the server with its date at the next sync. */
    @Test
    fun materialViewKeepsItsDateOnTheServer() {
        runner.openModule("Knowledge base").tap("Company handbook").tap("Welcome letter")
        inject(FullSyncService::class.java).sync()
        val material = runner.server.seed("info").getAsJsonArray("materials").map { it.asJsonObject }.single { it.get("id").asInt == 101 }
        runner.waitFor { material.get("view_date").let { it.isJsonPrimitive && it.asInt > 0 } }
        assertTrue(material.toString(), material.get("view_date").isJsonPrimitive && material.get("view_date").asInt > 0)
    }

    /** Search, new style: the knowledge base's search asks the server for info items and lists the material found. */
    @Test
    fun knowledgeBaseSearchFindsAMaterial() {
        runner.openModule("Knowledge base").tap("action_search").type("search_src_text", "fire")
        runner.advance(java.time.Duration.ofSeconds(1))
        assertTrue(runner.server.requests().toString(), runner.server.requests().any { it.startsWith("GET search?") && it.contains("info") })
        assertNotNull(runner.screen(), runner.find("Fire safety"))
    }

    /** Search across all folders (the materials' search screen): the server's results are listed under their subcategory. */
    @Test
    fun allFoldersSearchListsTheServerResults() {
        runner.openModule("Knowledge base")
        ((runner.activity as com.elberex.screens.android.app.activity.BaseModuleActivity).currentModuleRouter as InfoAndroidRouter).startSearchScreen(-400)
        runner.settle().type("search_src_text", "fire").advance(java.time.Duration.ofSeconds(1))
        assertTrue(runner.server.requests().toString(), runner.server.requests().any { it.startsWith("GET search?") && it.contains("info") })
        assertNotNull(runner.screen(), runner.find("Safety"))
        assertNotNull(runner.screen(), runner.find("Fire safety"))
    }

    /** Search and category materials: a material never downloaded is downloaded from its search result; its category then offers only to delete the downloads. */
    @Test
    fun searchResultDownloadsTheMaterial() {
        runner.giveStorage().openModule("Knowledge base").tap("action_search").type("search_src_text", "agenda")
        runner.advance(java.time.Duration.ofSeconds(1)).tap("download_progress").tap("button1")
            .waitFor { server.requests().contains("GET files/materials/agenda.pdf") }
        assertTrue(runner.server.requests().toString(), runner.server.requests().contains("GET files/materials/agenda.pdf"))
        runner.back().tap("Company handbook").tap("More options").tap("Download for offline use")
        assertNotNull(runner.screen(), runner.find("Delete downloads"))
        assertNull(runner.screen(), runner.find("Download all (596 B)"))
    }

    /** Data drop: the stored catalogs are cleared. */
    @Test
    fun dataDropClearsTheStoredCatalogs() {
        runner.openModule("Knowledge base")
        val provider = inject(InfoCompoundProvider::class.java)
        assertEquals(2, provider.getCategories().size)
        inject(AppEventBus::class.java).fireEvent(CoreEvents.DataDrop())
        runner.settle()
        assertTrue(provider.getCategories().isEmpty())
    }

    /** Events home and list: the three tabs; the Available tab lists the open events. */
    @Test
    fun eventsHomeListsTheAvailableEvents() {
        runner.openModule("Events")
        assertTrue(runner.server.requests().any { it.startsWith("POST events/list") })
        runner.tap(runner.app.getString(R.string.events_available_subsection_title))
        assertNotNull(runner.screen(), runner.find("Onboarding day"))
    }

    /** Events list: pulled again while the server fails the list, the Available tab keeps the stored events. */
    @Test
    fun failedEventsListKeepsTheStoredEvents() {
        runner.openModule("Events").tap(runner.app.getString(R.string.events_available_subsection_title))
        runner.server.filter { call -> if (call.path == "events/list") throw StubServer.ApiError(1003, "Server error") else null }
        runner.pull("Reading club")
        assertNotNull(runner.screen(), runner.find("Onboarding day"))
    }

    /** Events list with a search: a page the server fails to give carries the error, not a plain empty page. */
    @Test
    fun failedSearchPageCarriesTheError() {
        runner.openModule("Events").server.filter { call -> if (call.path == "events/list") throw StubServer.ApiError(1003, "Server error") else null }
        val filter = EventsRepository.Filter(false, true, false, listOf(), listOf(), "Onboarding", false)
        val result = runBlocking { inject(EventsRepository::class.java).getPagedList(filter).getFlow().first() }
        assertNotNull(result.page.error)
    }

    /** Event list empty states: a search of under three letters asks for more, one that finds nothing says so. */
    @Test
    fun eventSearchShowsItsEmptyStates() {
        runner.openModule("Events").tap(runner.app.getString(R.string.events_available_subsection_title))
        runner.tap("action_search").type("search_src_text", "On").advance(java.time.Duration.ofSeconds(2))
        assertNotNull(runner.screen(), runner.find(runner.app.getString(R.string.common_search_start_text)))
        runner.type("search_src_text", "Nothing like it").advance(java.time.Duration.ofSeconds(2))
        assertNotNull(runner.screen(), runner.find(runner.app.getString(R.string.common_search_no_results_error_stub_title_text)))
    }

    /** Event details, join and leave: the user's status on the server follows the buttons; the details' arrow leaves them. */
    @Test
    fun joiningAndLeavingAnEvent() {
        runner.openModule("Events").tap(runner.app.getString(R.string.events_available_subsection_title))
        runner.scrollTo("Onboarding day").tap("Onboarding day")
        assertTrue(runner.server.requests().contains("GET events/201"))
        runner.app.getString(R.string.events_participate_button_text).let { runner.scrollTo(it).tap(it) }
        val event = runner.server.seed("events").getAsJsonArray("events").first { it.asJsonObject.get("id").asInt == 201 }.asJsonObject
        assertEquals(runner.screen(), 2, event.get("user_status").asInt)
        runner.app.getString(R.string.events_refuse_text).let { runner.scrollTo(it).tap(it) }
        assertEquals(runner.screen(), 0, event.get("user_status").asInt)
        runner.tap("navigation")
        assertNull(runner.screen(), runner.find("Meet the team and the tools."))
    }

    /** Event sessions: a session's Sign up (a Filled button) reads on its bar, and its words follow the bar when disabled. */
    @Test
    fun sessionSignUpReadsOnItsBar() {
        val signUp = runner.app.getString(R.string.events_sign_up_button_text)
        runner.openModule("Events").tap(runner.app.getString(R.string.events_available_subsection_title))
        runner.scrollTo("Sales webinar").tap("Sales webinar").scrollTo(signUp)
        val button = runner.find(signUp) as TextView
        val contrast = { ColorUtils.calculateContrast(button.currentTextColor, (button.background.colorFilter as PorterDuffColorFilter).color) }
        val enabled = button.currentTextColor
        assertTrue(runner.screen(), contrast() >= 3.0)
        button.isEnabled = false
        assertNotEquals(enabled, button.currentTextColor)
        assertTrue(contrast() >= 3.0)
    }

    /** Event details: on a confirmed event, the conference day's join asks the server for the meeting. */
    @Test
    fun confirmedEventJoinsItsConference() {
        runner.openModule("Events").tap(runner.app.getString(R.string.events_participating_subsection_title))
        runner.tap("Product demo").tap(runner.app.getString(R.string.events_start_zoom_meeting_button))
        assertTrue(runner.screen(), runner.server.requests().contains("GET events/406/zoom/configuration"))
    }

    /** Events deeplinks: a web link to an event, opened while the app runs, shows its details. */
    @Test
    fun eventLinkOpensTheEventDetails() {
        runner.launch("https://learning.example.com/1/events/201")
        assertTrue(runner.server.requests().contains("GET events/201"))
        assertNotNull(runner.screen(), runner.scrollTo("Meet the team and the tools.").find("Meet the team and the tools."))
    }

    /** Event details: a stored event, shown again offline, keeps its material's whole file name with an underscore. */
    @Test
    fun storedEventKeepsItsMaterialName() {
        val event = runner.server.seed("events").getAsJsonArray("events").first { it.asJsonObject.get("id").asInt == 201 }.asJsonObject
        event.getAsJsonObject("materials").getAsJsonObject("pdf").addProperty("name", "Welcome_agenda")
        runner.launch("https://learning.example.com/1/events/201").scrollTo("Welcome_agenda")
        runner.server.stop()
        runner.launch("https://learning.example.com/1/events/201")
        assertNotNull(runner.screen(), runner.scrollTo("Welcome_agenda").find("Welcome_agenda"))
    }

    /** Info deeplinks: a web link to a material, opened while the app runs, shows the material. */
    @Test
    fun materialLinkOpensTheMaterial() {
        runner.openModule("Knowledge base")
        runner.launch("https://learning.example.com/1/information/categories/1/subcategories/11/materials/101")
            .waitFor { find("Welcome to the company.") != null }
        assertNotNull(runner.screen(), runner.find("Welcome to the company."))
    }
}
