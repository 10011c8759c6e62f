/*
 * Adds one listener to the module's event listeners, which clears the module's local data when
 * core events arrive. A data-drop event wipes every test, interview and competency table,
 * including the statistics, and then deletes the downloaded question images and every queued
 * download. A locale change wipes only the content tables, so statistics and downloaded files
 * survive it. Providers and the download service are looked up from the application assembly each
 * time a wipe runs.
 */
package com.elberex.attestation.support_services

import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesTestStatisticProvider
import com.elberex.attestation.data.providers.interview.InterviewLevelProvider
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.interview.InterviewQuestionProvider
import com.elberex.attestation.data.providers.interview_statistic.InterviewStatisticProvider
import com.elberex.attestation.data.providers.test.TestLevelProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test.TestQuestionProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.downloadable.Downloadable
import java.sql.SQLException

class AttestationEventListenersManager(moduleId: Int) : SupportEventListenersManager(moduleId) {
    override fun getModuleEventListener(): MutableList<AppEventListener> {
        // The parent's listener list is extended, not replaced, so listeners registered by the
        // base class keep working.
        var appEventListener = super.getModuleEventListener()
        // Events other than `DataDrop` and `LocaleChanged` are ignored by this listener.
        appEventListener.add(AppEventListener { event ->
            if (event is CoreEvents.DataDrop) {
                dropData()
            } else if (event is CoreEvents.LocaleChanged) {
                dropLocalizedData()
            }
        })
        return appEventListener
    }

    /**
     * Runs three steps in order: it reads the question lists, deletes the tables, then deletes the
     * files.
     */
    private fun dropData() {
        val questionProvider = BaseApp
            .getApplication()
            .assembly
            .getInstance(TestQuestionProvider::class.java)
        val interviewQuestionProvider = BaseApp
            .getApplication()
            .assembly
            .getInstance(InterviewQuestionProvider::class.java)
        val levelProvider = BaseApp
            .getApplication()
            .assembly
            .getInstance(InterviewLevelProvider::class.java)
        val interviewProvider = BaseApp
            .getApplication()
            .assembly
            .getInstance(InterviewProvider::class.java)
        val interviewStatisticProvider = BaseApp
            .getApplication()
            .assembly
            .getInstance(InterviewStatisticProvider::class.java)
        val testLevelProvider = BaseApp
            .getApplication()
            .assembly
            .getInstance(TestLevelProvider::class.java)
        val testProvider = BaseApp
            .getApplication()
            .assembly
            .getInstance(TestProvider::class.java)
        val testStatistic = BaseApp
            .getApplication()
            .assembly.getInstance(TestStatisticProvider::class.java)
        val competenciesService = BaseApp
            .getApplication()
            .assembly
            .getInstance(CompetenciesProvider::class.java)
        val competenciesStatisticService = BaseApp
            .getApplication()
            .assembly
            .getInstance(CompetenciesTestStatisticProvider::class.java)
        val downloadService = BaseApp
            .getApplication()
            .assembly
            .getInstance(DownloadServiceBinder::class.java)
        // The questions are read before the deletes below empty their tables, for their images.
        val interviewQuestions = interviewQuestionProvider.list
        val questions = questionProvider.list
        // The deletes run one after another. An `SQLException` skips the remaining deletes in this
        // block, but the file cleanup below still runs with the question lists read earlier.
        try {
            questionProvider.deleteAll()
            interviewQuestionProvider.deleteAll()
            levelProvider.deleteAll()
            interviewProvider.deleteAll()
            interviewStatisticProvider.deleteAll()
            testLevelProvider.deleteAll()
            testProvider.deleteAll()
            testStatistic.deleteAll()
            competenciesService.deleteAll()
            competenciesStatisticService.deleteAll()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        // Each interview and test question contributes its image to the list, which is then handed
        // to the download service for deletion.
        val downloadables = mutableListOf<Downloadable>()
        for (question in interviewQuestions) {
            downloadables.add(question.image as Downloadable)
        }
        for (question in questions) {
            downloadables.add(question.image as Downloadable)
        }
        // The items in the download queue are included, so downloads that are still pending are
        // removed along with the finished images.
        downloadables.addAll(downloadService.queue)
        for (downloadable in downloadables) {
            downloadService.delete(downloadable)
        }
    }

    /**
     * Unlike `dropData`, this leaves the test, interview and competency statistics and all
     * downloaded files in place. It only clears content that depends on the language. A failing
     * delete skips the ones after it.
     */
    private fun dropLocalizedData() {
        try {
            BaseApp.getApplication().assembly.getInstance(TestQuestionProvider::class.java)
                .deleteAll();
            BaseApp.getApplication().assembly.getInstance(InterviewQuestionProvider::class.java)
                .deleteAll();
            BaseApp
                .getApplication()
                .assembly
                .getInstance(InterviewLevelProvider::class.java)
                .deleteAll();
            BaseApp.getApplication().assembly.getInstance(InterviewProvider::class.java).deleteAll();
            BaseApp.getApplication().assembly.getInstance(TestLevelProvider::class.java)
                .deleteAll();
            BaseApp.getApplication().assembly.getInstance(TestProvider::class.java).deleteAll();

            BaseApp.getApplication().assembly.getInstance(CompetenciesProvider::class.java)
                .deleteAll();
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

}
