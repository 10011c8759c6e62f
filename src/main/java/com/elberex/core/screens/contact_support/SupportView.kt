/*
 * A support-contact bottom sheet that offers phone, support chat, email, FAQ and Telegram rows.
 * bindView looks up each row and sends its clicks to the presenter, so it must run before any show
 * or hide method touches the lateinit fields. After that, the presenter decides what appears by
 * calling the paired show and hide methods, which only switch a row between VISIBLE and GONE, and
 * set its text where one is passed.
 */
package com.elberex.core.screens.contact_support

import android.view.View
import android.widget.TextView

import com.elberex.core.R
import com.elberex.core.container_manager.animators.ScreenAnimator
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.bottom_sheet.BottomSheetView

import javax.inject.Inject

class SupportView @Inject constructor(
        @IsTablet val isTablet: Boolean
) : BottomSheetView<SupportPresenter>(), ScreenAnimator {

    override fun getTitleBottomSheet(): String {
        return context.getString(R.string.common_contact_us_text)
    }

    private lateinit var phoneField: View
    private lateinit var phoneText: TextView

    private lateinit var supportChatField: View

    private lateinit var supportMailField: View
    private lateinit var supportMail: TextView

    private lateinit var faqField: View

    private lateinit var additionalLabel: View

    private lateinit var unreadedMessagesIndicator: View

    private lateinit var telegramField: View

    /**
     * Unlike the other views, this label is looked up lazily on first use instead of in bindView,
     * so hideContactUsLabel still works if it runs before bindView, as long as the root view
     * already exists.
     */
    private val contactUsLabel: TextView by lazy {
        getRoot().findViewById<TextView>(R.id.contact_us_label)
    }

    /**
     * Any show or hide call made before this method runs throws
     * UninitializedPropertyAccessException, because every field it assigns is lateinit.
     */
    override fun bindView(view: View) {
        phoneField = view.findViewById(R.id.phone_field)
        phoneText = view.findViewById(R.id.phone_text)

        supportChatField = view.findViewById(R.id.support_chat_field)

        supportMailField = view.findViewById(R.id.support_mail_field)
        supportMail = view.findViewById(R.id.support_mail_text)

        faqField = view.findViewById(R.id.faq_field)

        additionalLabel = view.findViewById(R.id.additional_label)

        unreadedMessagesIndicator = view.findViewById(R.id.unreaded_messages_indicator)

        telegramField = view.findViewById(R.id.telegram_field)

        phoneField.setOnClickListener { presenter.onCallClick() }
        supportChatField.setOnClickListener { presenter.onSupportChatClick() }
        // The address is read from the string resource when the row is clicked, not from the text
        // set by showEmail, so a different address passed there does not change what the presenter
        // receives.
        supportMailField.setOnClickListener {
            val email = root.resources.getString(R.string.common_support_email_text)
            presenter.onEmailClick(email)
        }
        faqField.setOnClickListener { presenter.onFaqClick() }
        // Like the email row, the handle comes from a string resource at click time, and
        // showTelegram takes no argument that could change it.
        telegramField.setOnClickListener {
            val telegram = root.resources.getString(R.string.common_support_telegram_text)
            presenter.onTelegramClick(telegram)
        }
    }

    override fun getLayoutId() = R.layout.screen_support

    override fun isTransparent() = true

    fun hidePhoneNumber() {
        phoneField.visibility = View.GONE
    }

    /**
     * The number is written before the row becomes visible, so the row never shows its old text.
     */
    fun showPhoneNumber(phone: String) {
        phoneText.text = phone
        phoneField.visibility = View.VISIBLE
    }

    fun hideEmail() {
        supportMailField.visibility = View.GONE
    }

    fun showEmail(email: String) {
        supportMail.text = email
        supportMailField.visibility = View.VISIBLE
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

    fun hideContactUsLabel() {
        contactUsLabel.visibility = View.GONE
    }
}
