/*
 * Drives the contact support screen. When the view is created, it reads the support section of the
 * app configuration and shows or hides each contact channel and both section labels. Each time the
 * screen is shown, it refreshes the unread chat badge. Every click handler logs an analytics event
 * first, then hands off to a launcher, the router or the chat provider. Its collaborators come
 * from the application assembly, and only isTablet arrives through the constructor.
 */
package com.elberex.core.screens.contact_support

import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.support_chooser.EmailAppLauncher
import com.elberex.core.screens.support_chooser.TelegramAppLauncher
import com.elberex.core.services.analytics.SupportAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

class SupportPresenter @Inject constructor(@IsTablet val isTablet: Boolean) :
    Presenter<BaseRouter, SupportView, SupportInteractor, ScreenArguments>() {

    /**
     * Each field resolves its service from the global assembly while the presenter is being built,
     * so the assembly must be ready before construction.
     */
    val configurationManager = BaseApp.getApplication().assembly
        .getInstance(ConfigurationManager::class.java)

    val emailAppLauncher = BaseApp.getApplication().assembly
        .getInstance(EmailAppLauncher::class.java)

    val telegramAppLauncher = BaseApp.getApplication().assembly
        .getInstance(TelegramAppLauncher::class.java)

    val intercomActionsProvider = BaseApp.getApplication().assembly
        .getInstance(IntercomActionsProvider::class.java)

    val analyticService = BaseApp.getApplication().assembly
        .getInstance(SupportAnalyticService::class.java)

    override fun showed() {
        super.showed()
        // The chat provider is initialised before its unread count is read, on every show. A count
        // of zero or below hides the badge.
        intercomActionsProvider.init(configurationManager.getConfiguration())
        if (intercomActionsProvider.getUnreadedMessagesCount() > 0) {
            view.showUnreadedMessagesIcon()
        } else {
            view.hideUnreadedMessagesIcon()
        }
    }

    override fun viewCreated() {
        super.viewCreated()

        // ?.phone.let runs the block even when support is null, in which case phone is null and
        // the field is hidden. An empty string is hidden too.
        configurationManager.getConfiguration().support
            ?.phone.let { phone ->
                if (phone != null) {
                    if (phone.isNotEmpty()) view.showPhoneNumber(phone) else view.hidePhoneNumber()
                } else {
                    view.hidePhoneNumber()
                }
            }
        configurationManager.getConfiguration().support
            ?.mail.let { mail ->
                if (mail != null) {
                    if (mail.isNotEmpty()) view.showEmail(mail) else view.hideEmail()
                } else {
                    view.hideEmail()
                }
            }
        configurationManager.getConfiguration().support
            ?.faq.let { faq ->
                if (!faq.isNullOrEmpty()) view.showFaq() else view.hideFaq()
            }
        // The chat entry needs both intercomKey and intercomAppId to be non-empty. If either is
        // null or empty, the entry is hidden.
        configurationManager.getConfiguration().support
            ?.intercomKey.let { intercomKey ->
                if (!intercomKey.isNullOrEmpty()) {
                    val appId = configurationManager.getConfiguration().support?.intercomAppId
                    if (!appId.isNullOrEmpty()) {
                        view.showSupportChat()
                    } else {
                        view.hideSupportChat()
                    }
                } else {
                    view.hideSupportChat()
                }
            }
        configurationManager.getConfiguration().support
            ?.telegram.let { telegram ->
                if (!telegram.isNullOrEmpty()) view.showTelegram() else view.hideTelegram()
            }

        // The contact label hides only when mail and phone are both null or empty and the chat
        // fails the same two-key rule. For example, a set phone with a null mail keeps the label.
        if (configurationManager.getConfiguration().support?.mail.isNullOrEmpty() &&
            configurationManager.getConfiguration().support?.phone.isNullOrEmpty() &&
            configurationManager.getConfiguration().support
                ?.intercomKey.let { intercomKey ->
                    if (!intercomKey.isNullOrEmpty()) {
                        val appId =
                            configurationManager.getConfiguration().support?.intercomAppId
                        appId.isNullOrEmpty()
                    } else {
                        true
                    }
                }
        ) {
            view.hideContactUsLabel()
        }

        // The additional section hides only when both telegram and faq are null or empty.
        if (configurationManager.getConfiguration().support?.telegram.isNullOrEmpty() &&
            configurationManager.getConfiguration().support?.faq.isNullOrEmpty()
        ) {
            view.hideAdditional()
        }
    }

    fun onEmailClick(subject: String) {
        analyticService.sendContactSupportByMailEvent()
        // The mail carries the app version, OS and device below the subject.
        emailAppLauncher.start(subject, true)
    }

    fun onFaqClick() {
        analyticService.sendClickFaqEvent()
        // The faq value is read again at click time and passed as is, possibly null.
        router.openLink(configurationManager.getConfiguration().support?.faq)
    }

    fun onCallClick() {
        analyticService.sendHotLineCallEvent()
        // The phone number is also read fresh at click time, not taken from what was shown at view
        // creation.
        router.makeCall(configurationManager.getConfiguration().support?.phone)
    }

    fun onTelegramClick(subject: String) {
        analyticService.sendTelegramOpenedEvent()
        telegramAppLauncher.start(subject, true)
    }

    fun onSupportChatClick() {
        analyticService.sendSupportChatOpenEvent()
        intercomActionsProvider.startIntercomChat()
    }
}
