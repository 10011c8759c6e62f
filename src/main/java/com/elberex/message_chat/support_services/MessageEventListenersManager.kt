/*
 * Adds a data-drop handler to the listeners the base support manager supplies. When a
 * CoreEvents.DataDrop event reaches the returned list, the stored last contact-us message is
 * cleared and all messages in the messages provider are deleted.
 */
package com.elberex.message_chat.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.core.providers.admin_channel.MessagesProvider
import com.elberex.message_chat.data.ContactUsStore
import java.sql.SQLException

class MessageEventListenersManager(moduleId: Int): SupportEventListenersManager(moduleId) {

    override fun getModuleEventListener(): MutableList<AppEventListener> {
        val listenerList = super.getModuleEventListener()
        listenerList.add(AppEventListener {
            if (it is CoreEvents.DataDrop)
                dropData()
        })
        return listenerList
    }

    private fun dropData(){
        val contactUs = BaseApp.getApplication().getAssembly().getInstance(ContactUsStore::class.java)
        val messageProvider = BaseApp.getApplication().getAssembly().getInstance(MessagesProvider::class.java)
        // Clearing runs first, and an SQLException from either call is printed and swallowed. A
        // failure in clearLastMessage therefore skips deleteAll.
        try {
            contactUs.clearLastMessage()
            messageProvider.deleteAll()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }
}
