/*
 * Builds, for each given test id, the list of question images and option images that report any
 * size. When that list is not empty, it attaches an AttestationDownloadable to the test; otherwise
 * the test is dropped from the result. The providers are fetched from the application's assembly
 * when the calculator is created, and the configuration manager only on first use.
 */
package com.elberex.attestation.screens.tests

import com.elberex.attestation.data.beans.downloadable.AttestationDownloadable
import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test.TestQuestionProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.ImageAnswerDownloadable
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.downloadable.Downloadable

internal class TestDownloadableCalculator {

    private val testsProvider = BaseApp.application.assembly.getInstance(TestProvider::class.java)
    private val testQuestionProvider =
        BaseApp.application.assembly.getInstance(TestQuestionProvider::class.java)
    private val manager by lazy { BaseApp.application.assembly.getInstance(ConfigurationManager::class.java) }

    /**
     * Results keep the order of ids. Ids whose questions yield no downloadable image are left out.
     */
    fun calculateByIds(ids: List<Int>): List<Test> {
        return ids.mapNotNull { id ->
            var test: Test? = testsProvider.getObject(id)
            val downloadables = mutableListOf<Downloadable>()
            testQuestionProvider.getQuestionsByTestID(id)?.forEach { question ->
                question.image?.let {
                    // Images with no size are skipped, so a test whose images all lack sizes is
                    // dropped.
                    if (it.hasAnySize()) {
                        downloadables.add(it)
                    }
                }
                question.options?.forEach { option ->
                    option.imageAnswer?.let {
                        if (it.hasAnySize()) {
                            // Option images are wrapped in ImageAnswerDownloadable before being
                            // added.
                            downloadables.add(ImageAnswerDownloadable(it))
                        }
                    }
                }
            }

            if (downloadables.isEmpty()) {
                test = null
            } else {
                // The module id comes from the "evaluations" support module configuration and is 0
                // when that configuration is absent. If the test lookup returned null, nothing is
                // attached and the test stays null, so mapNotNull drops it.
                test?.downloadable = AttestationDownloadable(
                    manager.getSupportModuleConfiguration("evaluations")?.id ?: 0,
                    id,
                    "tests",
                    testsProvider.getObject(id).name,
                    downloadables
                )
            }
            test
        }
    }
}
