package com.elberex.message_chat.screens.contact_us

import com.elberex.message_chat.data.ContactUsStore
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * Gives the contacts tab the time of the last message to support (seconds, 0 = never).
 */
class MessagesSupportInteractor @Inject constructor(
    private val contactUsStore: ContactUsStore
) : Interactor() {

    val lastContactDate: Long
        get() = contactUsStore.getLastContactDate()
}
