/*
 * Sends one fixed action per support channel (mail, FAQ, hotline, Telegram, chat), with no
 * attributes. It goes through an AnalyticManager that is looked up lazily in the app's assembly,
 * so constructing this class does not touch the assembly.
 */
package com.elberex.core.services.analytics

import com.elberex.core.app.BaseApp
import javax.inject.Singleton

/**
 * Fixed action names of the support screens.
 */
@Singleton
class SupportAnalyticService {
    private val tracker: AnalyticManager by lazy {
        BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)
    }

    fun sendContactSupportByMailEvent() {
        tracker.sendAction("support_mail_btn")
    }

    fun sendClickFaqEvent() {
        tracker.sendAction("support_faq_btn")
    }

    fun sendHotLineCallEvent() {
        tracker.sendAction("support_hotline_btn")
    }

    fun sendTelegramOpenedEvent() {
        tracker.sendAction("support_telegram_btn")
    }

    fun sendSupportChatOpenEvent() {
        tracker.sendAction("support_chat_btn")
    }
}
