package com.elberex.message_chat.data

import com.elberex.keyvaluestore.KeyValueStore
import java.sql.SQLException
import javax.inject.Inject

/**
 * The unsent draft of the contact-us form (subject and message) and the time of the last message
 * sent to support, in seconds (0 = never).
 */
class ContactUsStore @Inject constructor(private val keyValueStore: KeyValueStore) {

    fun getLastSubject(): String? = keyValueStore.getString(KEY_SUBJECT, null)

    fun setLastSubject(subject: String?) = keyValueStore.setString(KEY_SUBJECT, subject)

    fun getLastMessage(): String? = keyValueStore.getString(KEY_MESSAGE, null)

    fun setLastMessage(message: String?) = keyValueStore.setString(KEY_MESSAGE, message)

    /** Forgets the draft once it is sent or the user's data is dropped. */
    @Throws(SQLException::class)
    fun clearLastMessage() {
        keyValueStore.setString(KEY_SUBJECT, null)
        keyValueStore.setString(KEY_MESSAGE, null)
    }

    fun getLastContactDate(): Long = keyValueStore.getLong(KEY_CONTACT_DATE, 0L)

    fun setLastContactDate(seconds: Long) = keyValueStore.setLong(KEY_CONTACT_DATE, seconds)

    private companion object {
        const val KEY_SUBJECT = "contact_us_last_subject"
        const val KEY_MESSAGE = "contact_us_last_message"
        const val KEY_CONTACT_DATE = "contact_us_last_date"
    }
}
