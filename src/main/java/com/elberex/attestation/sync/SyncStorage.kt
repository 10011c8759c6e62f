/*
 * Keeps the local database of tests, interviews, their levels, questions and per-item statistics
 * in step with data fetched from a server, and serves the stored values back for comparison.
 * Callers read local updatedAt and timestamp values to decide what to refresh, then use the save
 * and delete methods to write DTOs into the matching providers. Tests and interviews are keyed by
 * the same integer id in their item and statistic providers, so deleting one also deletes its
 * statistic row and any queued download. Saving a test or interview first stores the item, then
 * replaces its questions, which link back to the stored item.
 */
package com.elberex.attestation.sync

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.data.beans.downloadable.AttestationDownloadable
import com.elberex.attestation.data.db.interview_statistic.InterviewStatistic
import com.elberex.attestation.data.db.interviews.Interview
import com.elberex.attestation.data.db.interviews.InterviewQuestion
import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.db.tests.TestLevel
import com.elberex.attestation.data.db.tests.TestQuestion
import com.elberex.attestation.data.dto.statistic.StatisticItemDTO
import com.elberex.attestation.data.providers.interview.InterviewLevelProvider
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.interview.InterviewQuestionProvider
import com.elberex.attestation.data.providers.interview_statistic.InterviewStatisticProvider
import com.elberex.attestation.data.providers.test.TestLevelProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test.TestQuestionProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.screens.tests.process.TestSettingsProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.Certificate
import com.elberex.core.data.CertificateItem
import com.elberex.core.data.api.InterviewLevelDTO
import com.elberex.core.data.attestation.AttestationItemDTO
import com.elberex.core.data.attestation.InterviewLevel
import com.elberex.core.data.attestation.LevelDTO
import com.elberex.core.data.common.TestSettings
import com.elberex.core.screens.certificates.CertificateProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.downloadable.DownloadServiceBinder

import io.reactivex.Observable

import java.sql.SQLException

/**
 * Holds no state of its own beyond the injected providers; every method reads or writes through
 * them, so two instances over the same providers see the same data.
 */
@Suppress("unused")
class SyncStorage(
    private val testLevelProvider: TestLevelProvider,
    private val testProvider: TestProvider,
    private val testQuestionProvider: TestQuestionProvider,
    private val testStatisticProvider: TestStatisticProvider,
    private val interviewLevelProvider: InterviewLevelProvider,
    private val interviewProvider: InterviewProvider,
    private val interviewQuestionProvider: InterviewQuestionProvider,
    private val interviewStatisticProvider: InterviewStatisticProvider,
    private val testSettingsProvider: TestSettingsProvider,
    private val analyticService: AttestationAnalyticService,
    private val certificateProvider: CertificateProvider,
    private val configurationManager: ConfigurationManager
    ) {

    /**
     * Only items and levels are counted, not statistics. For example, 0 tests, 0 interviews, 2
     * test levels and 0 interview levels gives 2, so the storage is not empty.
     */
    fun isEmpty(): Boolean {
        return (
                testProvider.list.count() +
                interviewProvider.list.count() +
                testLevelProvider.list.count() +
                interviewLevelProvider.list.count() == 0
        )
    }

    /**
     * Levels, questions and certificates are left in place. The deletes run in order and share one
     * try, so an SQLException from the test provider skips the three deletes after it.
     */
    fun dropAll() {
        try {
            testProvider.deleteAll()

            testStatisticProvider.deleteAll()

            interviewProvider.deleteAll()

            interviewStatisticProvider.deleteAll()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    fun getTestsStatistic(): List<TestStatistic> {
        return testStatisticProvider.list
    }

    fun getInterviewsStatistic(): List<InterviewStatistic> {
        return interviewStatisticProvider.list
    }

    /**
     * Reads through getOrCreate, so an id with no stored statistic still yields the timestamp of
     * whatever that call returns, not -1.
     */
    fun getTestTimestamp(id: Int): Long {
        return testStatisticProvider.getOrCreate(id).timestamp
    }

    /**
     * Returns -1 when no test with this id is stored, so any real updatedAt from the server
     * compares as different.
     */
    fun getTestUpdateAt(id: Int): Long {
        val test = testProvider.getObject(id)
        return test?.updatedAt ?: -1
    }

    fun getInterviewTimestamp(id: Int): Long {
        return interviewStatisticProvider.getOrCreate(id).timestamp
    }

    fun getInterviewUpdateAt(id: Int): Long {
        val interview = interviewProvider.getObject(id)
        return interview?.updatedAt ?: -1
    }

    /**
     * Linear scan over the full level list rather than a lookup by id, so it costs one pass per
     * call.
     */
    fun containsTestLevel(id: Int): Boolean {
        for (l in testLevelProvider.list) {
            if (l.id == id) return true
        }
        return false
    }

    fun containsInterviewLevel(id: Int): Boolean {
        for (l in interviewLevelProvider.list) {
            if (l.id == id) return true
        }
        return false
    }

    /**
     * Uses the same -1 fallback as the item getters when the level is missing.
     */
    fun getTestLevelUpdatedAt(id: Int): Long {
        val level = testLevelProvider.getObject(id)
        return level?.updatedAt ?: -1
    }

    fun getInterviewLevelUpdatedAt(id: Int): Long {
        val level = interviewLevelProvider.getObject(id)
        return level?.updatedAt ?: -1
    }

    /**
     * The download is looked up under the plain test id, unlike interviews.
     */
    fun deleteTest(id: Int) {
        testProvider.deleteObject(id)

        testStatisticProvider.deleteObject(id)

        removeDownload(id)
    }

    fun deleteInterview(id: Int) {
        interviewProvider.deleteObject(id)

        interviewStatisticProvider.deleteObject(id)

        // Interview downloads are queued under the negated id
        removeDownload(-id)
    }

    /**
     * Looks the binder up from the application assembly on each call; when nothing with this id
     * and the attestation downloadable type is queued, nothing is deleted.
     */
    private fun removeDownload(id: Int) {
        val downloadServiceBinder = BaseApp.getApplication().assembly.getInstance(DownloadServiceBinder::class.java)
        downloadServiceBinder.getDownloadableFromQueue(id, AttestationDownloadable::class.java)?.let {
            downloadServiceBinder.delete(it)
        }
    }

    /**
     * Emission from fromIterable with no scheduler runs on the calling thread, so each level is
     * added before this method returns.
     */
    fun saveLevels(levels: List<LevelDTO>) {
        Observable.fromIterable(levels).map {
            TestLevel(it)
        }.subscribe {
            testLevelProvider.addObject(it)
        }
    }

    fun saveInterviewLevels(levels: List<InterviewLevelDTO>?) {
        Observable.fromIterable(levels).map {
            InterviewLevel(it)
        }.subscribe {
            interviewLevelProvider.addObject(it)
        }
    }

    /**
     * Settings are read once and shared by every test in the list.
     */
    fun saveTests(tests: List<AttestationItemDTO>?) {
        val testSettings = testSettingsProvider.settings

        Observable.fromIterable(tests).map {
            saveTest(it, testSettings)
            // The 0 is a placeholder value that is emitted and discarded. blockingSubscribe waits
            // until every test has been saved before returning.
            0
        }.blockingSubscribe()
    }

    /**
     * Statistics and certificates are collected in memory and written in one batch each after the
     * loop. DTOs with a null id are skipped entirely.
     */
    fun saveTestsStatistic(statistic: List<StatisticItemDTO>) {
        val testsStatistic: MutableList<TestStatistic> = ArrayList()

        val certificateList = mutableListOf<Certificate>()

        for (dto in statistic) {

            dto.id?.let {
                val cache = testStatisticProvider.getOrCreate(it)
                val lastUserResults = cache.lastUserResults

                // changed is true only when the DTO has a currentTurn and it equals the cached
                // one. For example, DTO turn 3 with cached turn 3 gives true, cached turn 2 gives
                // false, and a null DTO turn gives false.
                val changed = if (dto.currentTurn != null) {
                    dto.currentTurn == cache.currentTurn
                } else {
                    false
                }

                testsStatistic.add(TestStatistic(dto, lastUserResults, changed))

                val certificateMaterialDto = dto.certificate
                if (certificateMaterialDto != null) {
                    // first() throws NoSuchElementException if no module of type "evaluations" is
                    // configured; it is only reached for DTOs that carry a certificate. Missing
                    // certificate fields fall back to id 0, an empty url and date 0.
                    val module = configurationManager.getModuleConfigurationForType("evaluations").first()
                    certificateList.add(
                        Certificate(
                            entityId = dto.id,
                            entityType = "tests",
                            order = certificateMaterialDto.order,
                            title = certificateMaterialDto.name,
                            moduleId = module.id,
                            moduleName = module.title,
                            certificateList = listOf(
                                CertificateItem(
                                    certificateMaterialDto.id ?: 0,
                                    certificateMaterialDto.url.orEmpty(),
                                    certificateMaterialDto.date ?: 0
                                )
                            )
                        )
                    )
                }
            }
        }
        testStatisticProvider.addList(testsStatistic)

        certificateProvider.addList(certificateList)
    }

    /**
     * For each interview, the level is looked up by levelId and passed as found, then the
     * interview is stored. Its old questions are then deleted by interview id, so the stored set
     * matches the DTO's list instead of adding to it.
     */
    fun saveInterviews(interviews: List<AttestationItemDTO>?) {
        Observable.fromIterable(interviews).map {
            val interview = Interview(it, interviewLevelProvider.getObject(it.levelId))
            interviewProvider.addObject(interview)

            interviewQuestionProvider.deleteAllByInterviewId(interview.id)
            interviewQuestionProvider.addList(it.questions?.map {
                InterviewQuestion(it, interview)
            })

            it
        }.blockingSubscribe()
    }

    /**
     * Each DTO becomes its own statistic and is added one at a time, unlike the batched test
     * statistic save.
     */
    fun saveInterviewsStatistic(statistic: List<StatisticItemDTO>) {
        Observable.fromIterable(statistic).map {
            InterviewStatistic(it)
        }.subscribe {
            interviewStatisticProvider.addObject(it)
        }
    }

    /**
     * Does nothing when no statistic exists for the id; unlike getTestTimestamp, it never creates
     * one. The Int timestamp is widened to Long.
     */
    fun setTimestampToTest(id: Int, timestamp: Int) {
        val testStatistic = testStatisticProvider.getObject(id)
        if (testStatistic != null) {
            testStatistic.timestamp = timestamp.toLong()
            testStatisticProvider.addObject(testStatistic)
        }
    }

    fun setTimestampToInterview(id: Int, timestamp: Int) {
        val interviewStatistic = interviewStatisticProvider.getObject(id)
        if (interviewStatistic != null) {
            interviewStatistic.timestamp = timestamp.toLong()
            interviewStatisticProvider.addObject(interviewStatistic)
        }
    }

    /**
     * Only the value 1 means available; 0, 2 or -1 all store false. A missing level is ignored.
     */
    fun saveTestLevelIsAvailable(id: Int, isAvailable: Int) {
        val level = testLevelProvider.getObject(id) ?: return
        level.isAvailable = isAvailable == 1
        testLevelProvider.addObject(level)
    }

    fun saveLevel(level: LevelDTO) {
        val l = TestLevel(level)
        testLevelProvider.addObject(l)
    }

    /**
     * A question list that is present but empty sets updatedAt to 0 and sends an analytics event;
     * a null list does neither. With updatedAt at 0, the stored test will not match the server's
     * value on a later comparison.
     */
    fun saveTest(test: AttestationItemDTO, settings: TestSettings) {
        if (test.questions != null && test.questions?.isEmpty() == true) {
            test.updatedAt = 0
            analyticService.sendTestLoadNoQuestionsOrAnswersEvent()
        }
        val testBean = Test(test, testLevelProvider.getObject(test.levelId), settings)
        testProvider.addObject(testBean)

        // Existing questions for this test id are deleted one by one before the new ones are
        // added, so questions dropped on the server do not linger.
        testQuestionProvider.getQuestionsByTestID(testBean.id)?.forEach {
            testQuestionProvider.deleteObject(it.id)
        }

        test.questions?.forEach {
            testQuestionProvider.addObject(TestQuestion(it, testBean))
        }
    }

    fun deleteLevel(id: Int) {
        testLevelProvider.deleteObject(id)
    }

    fun deleteInterviewLevel(id: Int) {
        interviewLevelProvider.deleteObject(id)
    }

    fun getLocalTestLevels(): List<TestLevel> {
        return testLevelProvider.list
    }

    fun getLocalInterviewLevels(): List<InterviewLevel> {
        return interviewLevelProvider.list
    }

    fun getLocalTests(): List<Test> {
        return testProvider.list
    }

    fun getLocalInterviews(): List<Interview> {
        return interviewProvider.list
    }

    /**
     * Clears the changed flag that saveTestsStatistic sets and stores the statistic again; an
     * unknown id is ignored.
     */
    fun testStatisticReleaseChanged(id: Int) {
        val st = testStatisticProvider.getObject(id)
        if (st != null) {
            st.changed = false
            testStatisticProvider.addObject(st)
        }
    }

    /**
     * Same as the test version, for interview statistics.
     */
    fun interviewStatisticReleaseChanged(id: Int) {
        val st = interviewStatisticProvider.getObject(id)
        if (st != null) {
            st.changed = false
            interviewStatisticProvider.addObject(st)
        }
    }
}
