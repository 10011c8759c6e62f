package com.elberex.small

import androidx.core.app.NotificationManagerCompat
import com.elberex.R
import com.elberex.complain_api.ComplainFeatureApi
import com.elberex.auth.inject
import com.elberex.auth.signIn
import com.elberex.testing.AppTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The small modules the start joins: notification channels, reminders after login, complaints.
 */
class SmallModulesTest : AppTest() {

    @Test
    fun startKeepsOnlyTheDefaultNotificationChannel() {
        val channels = NotificationManagerCompat.from(runner.app)
        val channel = channels.getNotificationChannelCompat("default_channel")
        assertNotNull(channel)
        assertEquals(runner.app.getString(R.string.app_setting_setting_notifications_text), channel!!.name)
        // Only the "downloads" id is checked for absence, besides the default channel being
        // present.
        assertNull(channels.getNotificationChannelCompat("downloads"))
    }

    @Test
    fun loginStartsTheReminderService() {
        runner.signIn()
        assertNotNull(runner.service(com.elberex.reminder.ReminderService::class.java).get())
    }

    @Test
    fun complaintWithAReasonIsSentAndRemembered() {
        runner.signIn()
        val complain = inject(ComplainFeatureApi::class.java)
        complain.complainDialog("discover", 5, "comment", 9) {}.create(runner.activity!!)!!.show()
        // The dialog's reasons are looked up only after the runner settles.
        runner.settle()
        runner.tap(runner.app.getString(R.string.common_ugc_complain_reason_spam_text))
        runner.app.getString(R.string.common_ugc_complain_send_complaint_button).let { runner.scrollTo(it).tap(it) }
        assertTrue(runner.server.requests().contains("POST feedback"))
        // last() takes the newest stored feedback, so earlier entries in the seed do not matter.
        val sent = runner.server.seed("small").getAsJsonArray("feedback").last().asJsonObject
        // The body doubles as the failure message, so a failure shows what was sent.
        assertTrue(sent.get("body").asString, sent.get("body").asString.contains("Spam"))
        val blocked = runBlocking { complain.getComplainRepository().getComplainList("discover", 5) }
        // The stored complaint carries 9, the last argument given to complainDialog, under the
        // same "discover" and 5.
        assertEquals(listOf(9), blocked.map { it.messageId })
    }

    @Test
    fun complaintWithOtherAndTypedWordsIsSent() {
        runner.signIn()
        inject(ComplainFeatureApi::class.java).complainDialog("discover", 5, "comment", 9) {}.create(runner.activity!!)!!.show()
        runner.settle().app.getString(R.string.messages_subject_other_text).let { runner.scrollTo(it).tap(it) }
        // The reason "Other" is chosen first, and the words typed into "edit" must then appear in
        // the sent body.
        runner.type("edit", "Rude words")
        runner.app.getString(R.string.common_ugc_complain_send_complaint_button).let { runner.scrollTo(it).tap(it) }
        val sent = runner.server.seed("small").getAsJsonArray("feedback").last().asJsonObject
        assertTrue(sent.get("body").asString, sent.get("body").asString.contains("Rude words"))
    }
}
