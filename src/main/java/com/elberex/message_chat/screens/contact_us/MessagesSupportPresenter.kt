/*
 * Drives the contact-support screen. When the view is created, it shows or hides each channel
 * based on the support section of the configuration. While shown, it keeps an unread-messages
 * badge in step with the Intercom provider. It registers as a count listener in viewCreated and
 * unregisters in destroy, so badge callbacks arrive between those two calls. Every click handler
 * sends an analytics event. All but the FAQ handler also report a negative event to the rate-app
 * service, then open the channel.
 */
package com.elberex.message_chat.screens.contact_us

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.providers.StringProvider
import com.elberex.core.screens.support_chooser.TelegramAppLauncher
import com.elberex.core.services.analytics.SupportAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.rate_app.RateAppService
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.utils.StringUtils
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter

class MessagesSupportPresenter : Presenter<MessagesChatAndroidRouter, MessagesSupportView, MessagesSupportInteractor, ScreenArguments>(),
    IntercomActionsProvider.NewCountListener {

    /**
     * All services are looked up in the application assembly when the presenter is constructed.
     */
    private val configurationManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    private val telegramAppLauncher = BaseApp.getApplication().assembly.getInstance(TelegramAppLauncher::class.java)
    private val intercomActionsProvider = BaseApp.getApplication().assembly.getInstance(IntercomActionsProvider::class.java)
    private val analyticService = BaseApp.getApplication().assembly.getInstance(SupportAnalyticService::class.java)
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)
    private val timeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    private val rateAppService = BaseApp.getApplication().assembly.getInstance(RateAppService::class.java)

    /**
     * Runs on every show, so the badge and the last-contact text are refreshed each time.
     */
    override fun showed() {
        super.showed()
        updateUnreadedMessagesBadge()
        // 0L means no recorded contact, so the date row is hidden.
        if (interactor.lastContactDate == 0L) {
            view.hideLastDate()
        } else {
            // The text is the provider's label, a space, then the relative date.
            view.showLastDate(
                stringProvider.getLastDateText() + " " +
                        timeHandler.getRelativeDateWithoutDay(view.context, interactor.lastContactDate)
            )
        }
    }

    private fun updateUnreadedMessagesBadge() {
        // Any positive count shows the icon, and zero hides it.
        if (intercomActionsProvider.getUnreadedMessagesCount() > 0) {
            view.showUnreadedMessagesIcon()
        } else {
            view.hideUnreadedMessagesIcon()
        }
    }

    override fun viewCreated() {
        super.viewCreated()

        // A null support section or null phone takes the elvis branch and hides the number, as an
        // empty phone does.
        configurationManager.configuration.support?.phone?.let {
            if (it.isNotEmpty()) {
                view.showPhoneNumber(it)
            } else {
                view.hidePhoneNumber()
            }
        } ?: view.hidePhoneNumber()

        if (StringUtils.isEmpty(configurationManager.configuration.support?.mail)) {
            view.hideEmail()
        } else {
            view.showEmail()
        }

        // The contact-us label is hidden only when mail and phone are both absent and the chat is
        // also unavailable. The chat counts as unavailable when it lacks the Intercom key or the
        // app id.
        if (configurationManager.configuration.support?.mail.isNullOrEmpty() && configurationManager.configuration.support?.phone.isNullOrEmpty()) {
            if (configurationManager.configuration.support?.intercomKey.isNullOrEmpty() || configurationManager.configuration.support?.intercomAppId.isNullOrEmpty()) {
                view.hideContactUsLabel()
            }
        }

        if (StringUtils.isEmpty(configurationManager.configuration.support?.faq)) {
            view.hideFaq()
        } else {
            view.showFaq()
        }

        // The chat row needs both intercomKey and intercomAppId to be non-empty.
        if (configurationManager.configuration.support?.intercomKey.isNullOrEmpty() ||
                configurationManager.configuration.support?.intercomAppId.isNullOrEmpty()
        ) {
            view.hideSupportChat()
        } else {
            view.showSupportChat()
        }

        if (StringUtils.isEmpty(configurationManager.configuration.support?.telegram)) {
            view.hideTelegram()
        } else {
            view.showTelegram()
        }

        // The additional section is hidden when both telegram and faq are absent, and nothing here
        // shows it again.
        if (configurationManager.configuration.support?.telegram.isNullOrEmpty() &&
                configurationManager.configuration.support?.faq.isNullOrEmpty()
        ) {
            view.hideAdditional()
        }

        // Registered after the view is set up, and paired with the unregister in destroy.
        intercomActionsProvider.registerNewCountListener(this)
    }

    override fun destroy() {
        super.destroy()
        intercomActionsProvider.unregisterNewCountListener(this)
    }

    fun onEmailClick() {
        analyticService.sendContactSupportByMailEvent()
        rateAppService.onNegativeEvent()
        router.startContactUsWriteScreen()
    }

    fun onFaqClick() {
        analyticService.sendClickFaqEvent()
        // The faq value is passed as read, possibly null.
        router.openLink(configurationManager.configuration.support?.faq)
    }

    fun onCallClick() {
        analyticService.sendHotLineCallEvent()
        rateAppService.onNegativeEvent()
        router.makeCall(configurationManager.configuration.support?.phone)
    }

    fun onTelegramClick(subject: String) {
        analyticService.sendTelegramOpenedEvent()
        rateAppService.onNegativeEvent()
        telegramAppLauncher.start(subject, true)
    }

    fun onSupportChatClick() {
        analyticService.sendSupportChatOpenEvent()
        rateAppService.onNegativeEvent()
        intercomActionsProvider.startIntercomChat()
    }

    /**
     * The count argument is not used; the badge re-reads the provider.
     */
    override fun onIntercomNewCountChanged(count: Int) {
        updateUnreadedMessagesBadge()
    }

}
