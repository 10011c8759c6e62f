package com.elberex.learningprograms

import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.elberex.auth.waitFor
import com.elberex.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * The material players of the learning programs and what they record, against the stand-in's
 * learningprograms seed: the program "Selling the product" holds the video "Product video", whose
 * interactions are the clip "Short clip" (two seconds, at its first second) and the question "Quick check".
 */
class LearningProgramsPlayersTest : AppTest() {

    /**
     * A video's interaction that is a clip opens when the video reaches it and plays to its
     * end; the view is sent with the video's own statistic by the next sync.
     */
    @Test
    fun videoInteractionIsWatchedAndSent() {
        runner.openMaterial(11, "Product video").tap("button1").waitFor { find("watch") != null }.tap("watch")
        runner.waitFor { find("continue_training") != null }.tap("continue_training")
        val sent = runner.syncedStatistic(1103)
        assertEquals(sent.toString(), """[{"id":2,"duration":2}]""", sent.get("interactions").toString())
    }

    /** Opening a program's link material reaches the analytics, as the company's tracked actions. */
    @Test
    fun openingAMaterialReachesTheAnalytics() {
        runner.server.seed("start").getAsJsonObject("companies").getAsJsonObject("1").getAsJsonObject("settings")
            .addProperty("android_elastic_trackable_events_names", "lj_link_open_btn, started_learning_content")
        runner.openMaterial(10, "Welcome")
        assertEquals(listOf("lj_link_open_btn ", "started_learning_content content_name=[1000] https://example.org/welcome, " +
            "parent_object_name=[10] Company basics, content_type=lj_link, trajectory_name="), ShadowLog.getLogsForTag("Kibana").map { it.msg })
    }

    /** A presentation keeps the screen on while it shows, and leaving it lets the screen turn off again. */
    @Test
    fun presentationKeepsTheScreenOnWhileItShows() {
        runner.openMaterial(11, "Product slides")
        val window = runner.activity!!.window
        assertTrue(runner.screen(), window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        runner.back()
        assertEquals(runner.screen(), 0, window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * A presentation whose load fails (the error, then that load's finish, as the phone's WebView
     * reports them) keeps Refresh; a refresh whose load finishes clean shows the online bar.
     */
    @Test
    fun failedPresentationKeepsRefreshUntilItLoads() {
        runner.openMaterial(11, "Product slides")
        val web = runner.activity!!.findViewById<WebView>(com.elberex.R.id.web_layout)
        val client = shadowOf(web).webViewClient
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", shadowOf(web).lastLoadedUrl)
        client.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        runner.settle().tap("sync")
        client.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        assertEquals(1, shadowOf(web).reloadInvocations)
        assertEquals("Connected to the internet", (runner.settle().find("connection_message") as TextView).text.toString())
    }
}
