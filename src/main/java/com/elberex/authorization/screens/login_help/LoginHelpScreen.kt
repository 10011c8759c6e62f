/*
 * Shows the login-help screen: a list of support options plus a title and a subtitle, and acts on
 * taps. In onCreate the screen sets up the views and starts collecting two view-model flows.
 * supportDataFlow fills the adapter and, when a "chat" item is present, asks for an Intercom
 * unread count. intercomCountFlow then pushes that count onto the "chat" row. onResume reloads the
 * data on every resume. Taps are routed by the item's type string to navigation, the dialer,
 * email, Telegram, Intercom chat or a FAQ URL.
 */
package com.elberex.authorization.screens.login_help

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.R
import com.elberex.authorization.data.models.SupportItemModel
import com.elberex.authorization.services.AuthorizationStringProvider
import com.elberex.common_utils.navigation.Navigation
import com.elberex.core.app.BaseApp
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.experemental.screens.viewmodel.viewModels
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.screens.support_chooser.EmailAppLauncher
import com.elberex.core.screens.support_chooser.TelegramAppLauncher
import com.elberex.core.services.analytics.SupportAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.rate_app.RateAppService
import com.elberex.core.view.ElberexToolbar
import com.elberex.screens.android.view.ToolbarController

import kotlinx.coroutines.launch

/**
 * The screen is its own OnItemClickListener, so the adapter built with `this` sends every row tap
 * to onItemClick.
 */
class LoginHelpScreen : ElberexScreen(), OnItemClickListener {

    private val viewModel by viewModels<LoginHelpViewModel>()

    /**
     * These three lazy services are resolved from the assembly only on first use, which happens
     * during a tap.
     */
    private val configurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    private val analyticService by lazy {
        BaseApp.getApplication().assembly.getInstance(SupportAnalyticService::class.java)
    }

    private val rateAppService by lazy {
        BaseApp.getApplication().assembly.getInstance(RateAppService::class.java)
    }

    /**
     * Unlike the lazy services, these four are resolved eagerly when the screen object is
     * constructed, so the assembly must already provide them at that moment.
     */
    private val emailAppLauncher: EmailAppLauncher = BaseApp.getApplication().assembly.getInstance(EmailAppLauncher::class.java)
    private val telegramAppLauncher: TelegramAppLauncher = BaseApp.getApplication().assembly.getInstance(TelegramAppLauncher::class.java)
    private val intercomActionsProvider: IntercomActionsProvider = BaseApp.getApplication().assembly.getInstance(IntercomActionsProvider::class.java)
    private val stringProvider: AuthorizationStringProvider = BaseApp.getApplication().assembly.getInstance(AuthorizationStringProvider::class.java)

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View {
        return layoutInflater.inflate(R.layout.screen_login_help, container, false)
    }

    override fun onCreate() {
        super.onCreate()

        val toolbar = root.findViewById<ElberexToolbar>(R.id.toolbar)
        // The icon is switched to a close icon, but the click handler still pops with
        // Navigation.Back.
        BaseApp.getApplication().assembly.getInstance(ToolbarController::class.java).setBackIconToClose()
        toolbar.setNavigationOnClickListener { navigate(Navigation.Back()) }

        val title = root.findViewById<TextView>(R.id.title)
        val subtitle = root.findViewById<TextView>(R.id.subtitle)

        // The unchecked cast throws if the screen is opened without LoginHelpArguments.
        val arguments = arguments as LoginHelpArguments

        title.text = stringProvider.getLoginHelpTitle()
        // The same showRestorePassword flag is passed to viewModel.request in onResume, so the
        // subtitle matches the requested item set.
        subtitle.text = if (arguments.showRestorePassword) stringProvider.getLoginHelpText() else stringProvider.getLoginHelpSupportText()

        val list = root.findViewById<RecyclerView>(R.id.list)
        val adapter = LoginHelpAdapter(this)
        list.adapter = adapter
        list.layoutManager = LinearLayoutManager(context)

        // Loading needs no UI. Success replaces the adapter data.
        lifeCycleScope.launch {
            viewModel.supportDataFlow.collect { state ->
                when (state) {
                    is LoginHelpViewModel.Result.Loading -> {
                    }
                    is LoginHelpViewModel.Result.Success -> {
                        adapter.setData(state.data)

                        // Unread chat count is only needed when the chat item is shown
                        if (state.data.find() { it.type == "chat" } != null) {
                            viewModel.requestIntercomCount()
                        }
                    }
                    is LoginHelpViewModel.Result.Error -> {
                        // On Error only a no-network message is shown and the list keeps its
                        // previous rows.
                        showMessage(CommonMessage.NoNetworkError())
                    }
                }
            }
        }

        // The count is keyed by the "chat" type string, the same key used in the Success check and
        // in onItemClick.
        lifeCycleScope.launch {
            viewModel.intercomCountFlow.collect { count ->
                adapter.updateNewCount("chat", count)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val arguments = arguments as LoginHelpArguments
        // This runs on every resume, not only once, so returning from the dialer, mail or chat
        // reloads the list and, through the Success branch, the unread count.
        viewModel.request(arguments.showRestorePassword)
    }

    /**
     * Types not matched below fall through the when and do nothing. The contact channels (phone,
     * email, telegram, chat) also report a negative event to the rate-app service.
     */
    override fun onItemClick(item: SupportItemModel) {
        when (item.type) {
            "password" -> navigate(AuthRouter.toRestorePassword())

            "phone" -> {
                analyticService.sendHotLineCallEvent()
                rateAppService.onNegativeEvent()
                makeCall(configurationManager.configuration.support?.phone)
            }
            "email" -> {
                analyticService.sendContactSupportByMailEvent()
                rateAppService.onNegativeEvent()
                emailAppLauncher.start("", true, configurationManager.configuration.support?.mail ?: "")
            }
            "telegram" -> {
                analyticService.sendTelegramOpenedEvent()
                rateAppService.onNegativeEvent()
                telegramAppLauncher.start(configurationManager.configuration.support?.telegram ?: "", true, null)
            }
            "chat" -> {
                analyticService.sendSupportChatOpenEvent()
                rateAppService.onNegativeEvent()
                intercomActionsProvider.startIntercomChat()
            }
            "faq" -> {
                analyticService.sendClickFaqEvent()
                // The FAQ opens only when the configuration supplies a FAQ URL. Otherwise the tap
                // only sends the analytics event.
                configurationManager.configuration.support?.faq?.let {
                    navigate(Navigation.Url(it))
                }
            }
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call. The
     * intent is wrapped in a chooser, and nothing starts when the context is not an Activity,
     * because the safe cast yields null.
     */
    private fun makeCall(phoneNumber: String?) {
        val callIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber"))
        callIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        (context as? Activity)?.startActivity(Intent.createChooser(callIntent, null))
    }
}
