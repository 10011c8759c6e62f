/*
 * Supplies reminder data for attestation tests and interviews and fires "can improve" reminders.
 * `updateLocalDataState` finds tests whose statistics can still be improved. If a reminder manager
 * is attached it fires an event at once; otherwise it queues the test id. `attachReminder` stores
 * the manager, fires every queued id and clears the queues. `getObjectForType` turns a reminder
 * type and id into a display name plus a deep link built by `AttestationFormatter`.
 */
package com.elberex.attestation.support_services

import com.elberex.ReminderManager
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.test.TestLevelProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.deeplinks.AttestationCategory
import com.elberex.attestation.deeplinks.AttestationFormatter
import com.elberex.attestation.deeplinks.AttestationFormatterArguments
import com.elberex.attestation.screens.tests.process.TestSettingsProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ReminderHandler
import com.elberex.core.services.reminder.ReminderParams
import com.elberex.data.Reminder

class AttestationReminderHandler(val moduleId: Int) : ReminderHandler {

    /**
     * Null until `attachReminder` runs. After that the first manager passed in is kept and later
     * ones are ignored.
     */
    private var reminderManager: ReminderManager? = null
    /**
     * Holds the test ids found while no manager was attached. It is flushed by `attachReminder`.
     */
    private val canImproveTestIds = ArrayList<Int>()
    private val newTestIds = ArrayList<Int>()
    private val newInterviewIds = ArrayList<Int>()

    /**
     * `NEW_TEST` and `CAN_IMPROVE_TEST_STATISTICS` both resolve through the test provider and a
     * tests link. `NEW_INTERVIEW_TEST` resolves through the interview provider and an interviews
     * link.
     */
    override fun getObjectForType(type: String?, id: Int): ReminderParams? {
        var name: String? = null
        var url = ""
        when(type) {
            NEW_INTERVIEW_TEST -> {
                name = BaseApp
                    .getApplication()
                    .assembly
                    .getInstance(InterviewProvider::class.java)
                    .getInterviewName(id)
                url = AttestationFormatter().format(AttestationFormatterArguments(moduleId, AttestationCategory.INTERVIEWS, id))
            }
            NEW_TEST, CAN_IMPROVE_TEST_STATISTICS -> {
                name = BaseApp.getApplication().assembly.getInstance(TestProvider::class.java).getTestName(id)
                url = AttestationFormatter().format(AttestationFormatterArguments(moduleId, AttestationCategory.TESTS, id))
            }
        }
        // An unknown type, or a provider that returns no name, yields null instead of params with
        // an empty link.
        if(name != null) {
            return ReminderParams(name, url)
        }
        return null
    }


    /**
     * The lists are cleared after firing, so a second attach does not fire the same ids again.
     */
    override fun attachReminder(manager: ReminderManager) {
        if (this.reminderManager == null) {
            this.reminderManager = manager
        }
        fireIfNeed(canImproveTestIds, TYPE_TEST_CAN_IMPROVE)
        newTestIds.clear()
        canImproveTestIds.clear()
        newInterviewIds.clear()
    }

    /**
     * This requires `reminderManager` to be set. In the code shown, it is reached only after
     * `attachReminder` has assigned it.
     */
    private fun fireIfNeed(ids: List<Int>, type: Int) {
        if (ids.isNotEmpty()) {
            for (value in ids) {
                reminderManager!!.fireEvent(type, value)
            }
        }
    }

    override fun isTypeForModule(type: String?): Boolean {
        return type == NEW_TEST || type == NEW_INTERVIEW_TEST || type == CAN_IMPROVE_TEST_STATISTICS
    }

    /**
     * Without a manager the periods are dropped. Any type other than the can-improve type is
     * registered with event type -1.
     */
    override fun registerPeriodsWithType(type: String?, periods: List<Reminder>) {
        if (reminderManager == null) {
            return
        }
        var typeEvent = -1
        if (CAN_IMPROVE_TEST_STATISTICS == type) {
            typeEvent = TYPE_TEST_CAN_IMPROVE
        }
        if (reminderManager != null) {
            reminderManager!!.registerReminders(typeEvent, periods)
        }
    }

    /**
     * A test qualifies when it has a level, that level is found and available, the test is not
     * new, and it has a statistic with the same id that `canImprove` accepts.
     */
    override fun updateLocalDataState() {
        val testLevelProvider = BaseApp.getApplication().assembly.getInstance(TestLevelProvider::class.java)
        val testStatisticProvider = BaseApp.getApplication().assembly.getInstance(TestStatisticProvider::class.java)
        val testProvider = BaseApp.getApplication().assembly.getInstance(TestProvider::class.java)
        val testSettingsProvider = BaseApp.getApplication().assembly.getInstance(TestSettingsProvider::class.java)
        val levels = testLevelProvider.list
        val statistics = testStatisticProvider.list
        val testModels = testProvider.list
        val settingsModel = testSettingsProvider.settings
        for (t in testModels) {
            if(t.level == null) {
                continue
            }
            val level = levels.firstOrNull { it.id == t.level!!.id }
            val statisticModel = statistics.firstOrNull { it.id == t.id }
            if (level != null && level.isAvailable && !t.isNew && statisticModel != null) {
                // The `&&` chain calls `fire` only for qualifying tests. If `fire` returns false
                // because no manager is attached, the id is queued, and the `contains` check keeps
                // repeated scans from queuing it twice.
                if (statisticModel.canImprove(t, settingsModel) && !fire(t.id, TYPE_TEST_CAN_IMPROVE)
                    && !canImproveTestIds.contains(t.id)) {
                    canImproveTestIds.add(t.id)
                }
            }
        }
    }

    /**
     * Returns true only when the event was actually handed to a manager.
     */
    private fun fire(id: Int, type: Int): Boolean {
        if (reminderManager != null) {
            reminderManager!!.fireEvent(type, id)
            return true
        }
        return false
    }

    companion object {
        const val CAN_IMPROVE_TEST_STATISTICS = "can_improve_test_statistics"
        const val NEW_INTERVIEW_TEST = "new_interview"
        const val NEW_TEST = "new_test"
        const val TYPE_TEST_CAN_IMPROVE = 2241
    }

}
