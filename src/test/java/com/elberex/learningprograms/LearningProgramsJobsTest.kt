package com.elberex.learningprograms

import com.elberex.auth.inject
import com.elberex.auth.signIn
import com.elberex.auth.waitFor
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.deeplinks.LearningProgramFormatter
import com.elberex.learningprograms.deeplinks.LearningProgramFormatterArguments
import com.elberex.learningprograms.services.StatusMaterialProvider
import com.elberex.testing.AppRunner
import com.elberex.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Duration

/**
 * The learning jobs from the drawer entry "Learning" (module 2) against the stand-in's
 * learningprograms seed: the track "First steps" with the programs "Company basics" (link
 * "Welcome", test "Check yourself") and "Selling the product".
 */
class LearningProgramsJobsTest : AppTest() {

    private fun openList(): AppRunner = runner.signIn().openModule("Learning").waitFor { find("First steps") != null }

    private fun openTrack(): AppRunner =
        runner.signIn().launch("https://learning.example.com/1/lm/2/learning_track/1").waitFor { find("2. Selling the product") != null }

    /** Job 1 and 6: the drawer opens the module; the list loads the items and shows them by category. */
    @Test
    fun listShowsTheLearningItems() {
        openList()
        assertTrue(runner.server.requests().any { it.startsWith("POST learning-items?") })
        assertNotNull(runner.screen(), runner.find("Onboarding"))
        assertNotNull(runner.screen(), runner.find("First steps"))
    }

    /** Jobs 1-3 and 10: a web link to a track opens the track over the list, with its nodes in order and its points. */
    @Test
    fun trackLinkOpensTheTrackWithItsNodes() {
        openTrack()
        assertTrue(runner.server.requests().contains("GET learning-items/learning_track_1/nodes?module_id=2&page=1"))
        assertNotNull(runner.screen(), runner.find("1. Company basics"))
        assertNotNull(runner.screen(), runner.find("0 of 20 points"))
    }

    /** Job 7: the filter screen's type filter keeps only the courses, so the track leaves the list. */
    @Test
    fun filterByTypeHidesTheTrack() {
        openList().tap("lp_filter").tap("Courses").tap("done_btn")
        assertNull(runner.screen(), runner.find("First steps"))
    }

    /** Job 9: the search asks the server for the grouped results of the query and lists them. */
    @Test
    fun searchFindsTheProgram() {
        openList().tap("lp_action_search").type("search_src_text", "Sell").advance(Duration.ofSeconds(2))
        assertTrue(runner.server.requests().contains("GET search-grouped?search=Sell"))
        assertNotNull(runner.screen(), runner.find("Selling the product"))
    }

    /** Job 15: a node not yet open shows the locked dialog instead of the program. */
    @Test
    fun lockedNodeShowsTheLockedDialog() {
        openTrack().tap("2. Selling the product")
        assertNotNull(runner.screen(), runner.dialog)
    }

    /** Job 20: a comment written on a track is kept on the server under the track. */
    @Test
    fun trackCommentIsKept() {
        openTrack().tap("comment_container").type("input", "Great track").tap("send")
        val comments = runner.server.seed("learningprograms").getAsJsonObject("comments").getAsJsonArray("learning_track/1")
        assertEquals(runner.screen(), "Great track", comments.single().asJsonObject.get("text").asString)
    }

    /** Job 16: a program opened by its link lists its sections and materials; a link material opened counts as viewed on the server. */
    @Test
    fun programLinkOpensTheProgramAndItsMaterial() {
        runner.signIn().launch("https://learning.example.com/1/lm/2/learning_program/10").waitFor { find("Welcome") != null }
        assertNotNull(runner.screen(), runner.find("Introduction"))
        runner.tap("Welcome")
        val stats = runner.server.seed("learningprograms").getAsJsonArray("material_statistics")
        assertTrue(stats.toString(), stats.any { it.asJsonObject.get("id").asInt == 1000 })
    }

    /** Job 4: web links to a program carry the "-link" ids of the web form. */
    @Test
    fun programWebLinkHasTheWebForm() {
        val link = LearningProgramFormatter().formatWebUrl(LearningProgramFormatterArguments(moduleId = 2, learningProgramId = 10))
        assertTrue(link, link.endsWith("lp/2-link/10-link"))
    }

    /** The status rules the lists rest on: tests, documents and videos each read their own field. */
    @Test
    fun materialStatusFollowsTheType() {
        val provider = inject(StatusMaterialProvider::class.java)
        fun stat(type: String, init: LearningProgramMaterialStatistic.() -> Unit) =
            LearningProgramMaterialStatistic().apply { this.type = type; init() }
        assertEquals(StatusMaterial.NONE, provider.getStatusMaterial(null as LearningProgramMaterialStatistic?))
        assertEquals(StatusMaterial.FAILURE, provider.getStatusMaterial(stat("test") { status = "failure" }))
        assertEquals(StatusMaterial.NONE, provider.getStatusMaterial(stat("test") { status = "appointed" }))
        assertEquals(StatusMaterial.SUCCESS, provider.getStatusMaterial(stat("document") { startTime = 5 }))
        assertEquals(StatusMaterial.SUCCESS, provider.getStatusMaterial(stat("video") { percent = 96 }))
        assertEquals(StatusMaterial.IN_PROGRESS, provider.getStatusMaterial(stat("video") { percent = 50 }))
    }
}
