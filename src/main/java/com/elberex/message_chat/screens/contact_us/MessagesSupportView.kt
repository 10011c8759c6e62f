/*
 * Builds a support-contacts screen with phone, support chat, email, FAQ and Telegram rows, an
 * unread-messages indicator, a last-date text and two labels. Every view is found lazily from the
 * root, so the first lookup needs the layout from getLayoutId already inflated into getRoot().
 * bindView sends each row's click to its own presenter callback. The presenter then calls the show
 * and hide methods to toggle rows and set their texts, so it decides what the screen shows.
 */
package com.elberex.message_chat.screens.contact_us

import android.view.View
import android.widget.TextView

import com.elberex.message_chat.R
import com.elberex.screens.android.screen.base.AndroidView

class MessagesSupportView : AndroidView<MessagesSupportPresenter>() {
    /**
     * Lazy lookup runs on first access and caches the view; reading it before the root is inflated
     * would fail to find it.
     */
    private val phoneText by lazy { getRoot().findViewById<TextView>(R.id.phone_text) }
    private val phoneField by lazy { getRoot().findViewById<View>(R.id.phone_field) }

    private val supportChatField by lazy { getRoot().findViewById<View>(R.id.support_chat_field) }

    private val supportMailField by lazy { getRoot().findViewById<View>(R.id.support_mail_field) }

    private val faqField by lazy { getRoot().findViewById<View>(R.id.faq_field) }
    private val telegramField by lazy { getRoot().findViewById<View>(R.id.telegram_field) }

    private val unreadedMessagesIndicator by lazy { getRoot().findViewById<View>(R.id.unreaded_messages_indicator) }

    private val additionalLabel by lazy { getRoot().findViewById<View>(R.id.additional_label) }

    private val lastDate by lazy { getRoot().findViewById<TextView>(R.id.last_date) }

    private val contactUsLabel by lazy { getRoot().findViewById<TextView>(R.id.contact_us_label) }

    /**
     * Touching the five row fields here triggers their lazy lookups, so the rows are resolved once
     * the view is bound.
     */
    override fun bindView(view: View) {
        phoneField.setOnClickListener {
            presenter.onCallClick()
        }
        supportChatField.setOnClickListener {
            presenter.onSupportChatClick()
        }
        supportMailField.setOnClickListener {
            presenter.onEmailClick()
        }
        faqField.setOnClickListener {
            presenter.onFaqClick()
        }
        telegramField.setOnClickListener {
            // The Telegram text is resolved from resources here and passed in, so the presenter
            // receives the ready string.
            presenter.onTelegramClick(getRoot().getResources().getString(com.elberex.core.R.string.common_support_telegram_text))
        }
    }

    override fun getTitle(): String = context.getString(com.elberex.core.R.string.common_contact_us_text)

    override fun getLayoutId(): Int = R.layout.support_contacts_layout

    /**
     * GONE, not INVISIBLE, so the row also gives up its space in the layout.
     */
    fun hidePhoneNumber() {
        phoneField.visibility = View.GONE
    }

    /**
     * The number is written before the row becomes visible, so it never shows with stale text.
     */
    fun showPhoneNumber(phone: String) {
        phoneText.text = phone
        phoneField.visibility = View.VISIBLE
    }

    fun hideEmail() {
        supportMailField.visibility = View.GONE
    }

    fun showEmail() {
        supportMailField.visibility = View.VISIBLE
    }

    fun hideLastDate() {
        lastDate.visibility = View.GONE
    }

    /**
     * Same order as the phone row: text first, then visibility.
     */
    fun showLastDate(text: String) {
        lastDate.text = text
        lastDate.visibility = View.VISIBLE
    }

    fun hideFaq() {
        faqField.visibility = View.GONE
    }

    fun showFaq() {
        faqField.visibility = View.VISIBLE
    }

    fun hideTelegram() {
        telegramField.visibility = View.GONE
    }

    fun showTelegram() {
        telegramField.visibility = View.VISIBLE
    }

    fun showSupportChat() {
        supportChatField.visibility = View.VISIBLE
    }

    fun hideSupportChat() {
        supportChatField.visibility = View.GONE
    }

    fun showUnreadedMessagesIcon() {
        unreadedMessagesIndicator.visibility = View.VISIBLE
    }

    fun hideUnreadedMessagesIcon() {
        unreadedMessagesIndicator.visibility = View.GONE
    }

    fun hideAdditional() {
        additionalLabel.visibility = View.GONE
    }

    /**
     * Only a hide method exists for this label and for the additional label, so once hidden they
     * stay hidden on this view.
     */
    fun hideContactUsLabel() {
        contactUsLabel.visibility = View.GONE
    }
}
