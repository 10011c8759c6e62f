/*
 * Drives an order details screen: on creation it converts the module's default settings into
 * GiftStoreModuleSettings, stores the status-change flag and shows or hides the contact button.
 * Each time the screen is shown it reloads the order off the main thread and maps each typed
 * component it finds to a view call. Cancel and not-received each take two steps: a click handler
 * checks connectivity and updates the view, and a separate request method sends the change.
 * Coroutines run on the main dispatcher under one job, which destroy cancels.
 */
package com.elberex.gift_store.screens.order_details

import com.elberex.core.app.BaseApp
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.moduleConfiguration
import com.elberex.core.screens.support_chooser.EmailAppLauncher
import com.elberex.gift_store.GiftStoreRouter
import com.elberex.gift_store.screens.GiftStoreModuleSettings
import com.elberex.gift_store.services.GiftStoreAnalyticService
import com.elberex.screens.android.screen.list.ListPresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class OrderDetailsPresenter : ListPresenter<GiftStoreRouter, OrderDetailsView, OrderDetailsInteractor, OrderDetailsArgument>(), CoroutineScope {

    /**
     * Parent of every coroutine started with plain launch here, so cancelling it in destroy stops
     * pending loads and requests.
     */
    private val job: Job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Stays null when settings parsing yields null; a null value keeps the not-received button
     * hidden.
     */
    private var userCanChangeStatus: Int? = null
    private val analyticService: GiftStoreAnalyticService =
            BaseApp.application.assembly.getInstance(GiftStoreAnalyticService::class.java)
    private val appEventBus: AppEventBus by lazy {
        BaseApp.application.assembly.getInstance(AppEventBus::class.java)
    }
    private val userStorage: UserStorage by lazy {
        BaseApp.application.assembly.getInstance(UserStorage::class.java)
    }
    private val emailAppLauncher: EmailAppLauncher by lazy {
        BaseApp.application.assembly.getInstance(EmailAppLauncher::class.java)
    }

    override fun viewCreated() {
        super.viewCreated()
        view.hideContent()
        val settingsParser = BaseApp.application.assembly.getInstance(ModuleSettingsParser::class.java)
        // The settings are written to JSON and parsed back, which converts the generic defaults
        // into the typed settings class.
        settingsParser.getGson().fromJson(
                settingsParser.getGson().toJson(moduleConfiguration.defaultSettings),
                GiftStoreModuleSettings::class.java
        ).let {
            // fromJson can return null, for example for JSON "null"; then no field is set and the
            // contact button is left untouched.
            it ?: return@let
            userCanChangeStatus = it.userCanChangeStatus
            if (!it.storeSupportEmail.isNullOrEmpty()) {
                view.showContactUsButton()
            } else {
                view.hideContactUsButton()
            }
        }
    }

    override fun onRefresh() {
        super.onRefresh()
        launch {
            view.fadeInProgress()
            try {
                // The fetch runs on the IO dispatcher, and the result comes back on Main so the
                // view can be updated.
                val order: ComponentData = withContext(Dispatchers.IO) {
                    interactor.getOrder(arguments.orderId)
                }
                order.let { order ->
                    view.showContent()
                    (order.getByType<DescriptionComponent>())?.let {
                        view.setOrderIdAndDate(it.description)
                    }
                    (order.getByType<CommentComponent>())?.let {
                        view.showComment(it.comment)
                    } ?: run { view.hideComment() }

                    (order.getByType<TypeIdComponent>())?.typeId?.let {
                        view.setStatus(it)
                        // The not-received button can appear only for typeId 2 and only when
                        // userCanChangeStatus is 1; typeId 2 with a setting of 0 or null hides it.
                        if (it == 2) {
                            val showNotReceived = userCanChangeStatus?.let {
                                it == 1
                            } ?: false
                            if (showNotReceived) {
                                view.showNotReceivedButton()
                            } else {
                                view.hideNotReceivedButton()
                            }
                        } else {
                            view.hideNotReceivedButton()
                        }
                    }
                    (order.getByType<TitleComponent>())?.let {
                        view.setCountForPrice(it.title)
                    }
                    (order.getByType<ListComponent>())?.let {
                        view.setItems(it.items)
                    }
                }
            } catch (e: Throwable) {
                // Any failure shows an error, and execution then falls through so fadeOutProgress
                // still runs.
                e.printStackTrace()
                view.showError(e)
            }
            view.fadeOutProgress()
        }
    }

    override fun showed() {
        // Reloads the order every time the screen is shown, not only on first display.
        onRefresh()
    }

    override fun destroy() {
        super.destroy()
        job.cancel()
    }

    /**
     * Only updates the view: status 3 is set at once, and the request itself is sent later by
     * requestCancelOrder.
     */
    fun onCancelOrderClick() {
        if (interactor.isOnline()) {
            view.showOrderCanceledSnackBar()
            view.setStatus(3)
        } else {
            view.showNetworkErrorMessage()
        }
    }

    fun requestCancelOrder(byAction: Boolean) {
        // When byAction is false the cancel request is sent; when true only the view's status is
        // set to 0 and nothing is sent. The snackbar is dismissed when the screen is left, so this
        // runs after destroy too, and the request is kept out of the cancelled job.
        if (!byAction) {
            launch(NonCancellable) {
                try {
                    interactor.cancelOrder(arguments.orderId)
                    // Fired only after cancelOrder returns without throwing.
                    appEventBus.fireEventOnUiThread(CoreEvents.IsRemoveOrder())
                } catch (e: Throwable) {
                    e.printStackTrace()
                    view.showError(e)
                }
            }
        } else {
            view.setStatus(0)
        }
    }

    /**
     * Like the cancel click, this only shows a message and records analytics; the request is sent
     * by requestNotReceived.
     */
    fun onNotReceivedClick() {
        if (interactor.isOnline()) {
            view.showNotReceivedMessage()
            analyticService.setStatusNotReceived()
        } else {
            view.showNetworkErrorMessage()
        }
    }

    fun requestNotReceived() {
        // Unlike the cancel request, this runs under job, so destroy cancels it, and the
        // interactor call is made without switching to IO.
        launch {
            try {
                interactor.setNotReceived(arguments.orderId)
                appEventBus.fireEventOnUiThread(CoreEvents.IsRemoveOrder())
                // Reloads the order so the status and the not-received button reflect the change.
                onRefresh()
            } catch (e: Throwable) {
                e.printStackTrace()
                view.showError(e)
            }
        }
    }

    fun onSendUsClick(message: String) {
        val settingsParser = BaseApp.application.assembly.getInstance(ModuleSettingsParser::class.java)
        // Reads the same converted settings as viewCreated again on each click.
        val settings = settingsParser.getGson().fromJson(
                settingsParser.getGson().toJson(moduleConfiguration.defaultSettings),
                GiftStoreModuleSettings::class.java
        )
        val email = settings?.storeSupportEmail
        // The message and the user's login are joined by one space.
        val resultMessage = "$message ${userStorage.getUser().login}"
        // email is null when settings parsing returned null.
        emailAppLauncher.mailTo(email).start(resultMessage, false)
    }
}
