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
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The learning jobs from the drawer entry "Learning" (module 2) against the stand-in's
 * learningprograms seed: the track "First steps" with the programs "Company basics" (link
 * "Welcome", test "Check yourself") and "Selling the product".
 */
class LearningProgramsJobsTest : AppTest() {

    private fun openList(): AppRunner = runner.signIn().openModule("Learning").waitFor { find("First steps") != null }

    /** Job 1 and 6: the drawer opens the module; the list loads the items and shows them by category. */
    @Test
    fun listShowsTheLearningItems() {
        openList()
        assertTrue(runner.server.requests().any { it.startsWith("POST learning-items?") })
        assertNotNull(runner.screen(), runner.find("Onboarding"))
        assertNotNull(runner.screen(), runner.find("First steps"))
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
