/*
 * Drives the orders screen by loading orders page by page through the interactor and handing them
 * to the view. It shares one PaginationMetaInfo with the view's scroll listener, so both read and
 * write the same page counters. showed registers for app events and reloads from page 1, and hided
 * unregisters and cancels any running request, so a removed-order event refreshes the list only
 * while the screen is shown. viewCreated links the pagination object to the view and reads the
 * support e-mail that later decides whether the send-us button appears.
 */
package com.elberex.gift_store.screens.orders

import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.annotations.MainThread
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.moduleConfiguration
import com.elberex.core.screens.support_chooser.EmailAppLauncher
import com.elberex.core.string
import com.elberex.core.utils.StringUtils
import com.elberex.core.view.pagination.PaginationMetaInfo
import com.elberex.gift_store.GiftStoreRouter
import com.elberex.gift_store.R
import com.elberex.gift_store.data.dtos.OrdersDto
import com.elberex.gift_store.screens.GiftStoreModuleSettings
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class OrdersPresenter @Inject constructor(@MainThread private val mainThread: Scheduler,
                                          private val emailAppLauncher: EmailAppLauncher,
                                          private val userStorage: UserStorage,
                                          private val appEventBus: AppEventBus)
    : ListPresenter<GiftStoreRouter, OrdersView, OrdersInteractor, ScreenArguments>(), AppEventListener {

    private var storeSupportEmail: String? = null

    private var syncDisposable: Disposable? = null

    private val paginationMeta = PaginationMetaInfo()

    override fun onEvent(event: AppEvent) {
        when (event) {
            is CoreEvents.IsRemoveOrder -> {
                onRefresh()
            }
        }
    }

    override fun hided() {
        appEventBus.removeListener(this)
        syncDisposable?.apply {
            if (!isDisposed) {
                dispose()
            }
        }
    }

    override fun viewCreated() {
        super.viewCreated()
        view.setPaginationMeta(paginationMeta)
        val configurationModule = moduleConfiguration
        val parser = BaseApp.getApplication().assembly.getInstance(ModuleSettingsParser::class.java)
        // The default settings are written to JSON and read back with the parser's Gson as
        // GiftStoreModuleSettings; storeSupportEmail stays null if that result is null.
        val settings = parser.getGson().fromJson(parser.getGson().toJson(configurationModule.defaultSettings), GiftStoreModuleSettings::class.java)
        storeSupportEmail = settings?.storeSupportEmail
    }

    override fun showed() {
        appEventBus.addListener(this)
        onRefresh()
    }

    override fun onRefresh() {
        super.onRefresh()
        // The list starts again at page 1, so its later pages are asked for again as it scrolls.
        paginationMeta.page = 1
        onRequestItems()
    }

    /**
     * Used both for a failed load and for an offline tap on an order, and it hides the send-us
     * button along with showing the message.
     */
    private fun showError() {
        view.showNetworkErrorMessage()
        view.hideSupportFab()
    }

    fun onOrderDetails(actualData: OrdersDto) {
        // Connectivity is checked before navigating, so an offline tap stays on this screen.
        if (interactor.isOnline()) {
            router.startOrderDetailsScreen(actualData.id)
        } else {
            showError()
        }
    }

    fun onSendUsClick() {
        // The subject is the localized question text, a space, and the current user's login.
        val subject = "${view.context.string(R.string.giftstore_order_question_email_subject_text)} ${userStorage.user.login}"
        emailAppLauncher.mailTo(storeSupportEmail).start(subject, false)
    }

    /**
     * page defaults to 1 for refreshes; the view passes the page its scroll listener asks for.
     */
    fun onRequestItems(page: Int = 1) {
        // Disposing the previous request first keeps an older, slower response from reaching the
        // view after a newer one was started.
        syncDisposable?.dispose()
        syncDisposable = interactor.getOrders(page, paginationMeta.limit)
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread)
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .subscribe { result, error ->
                    when {
                        // A failed page 3 leaves page at 2, and a failed refresh leaves it at 0.
                        error != null -> {
                            // The failed page is asked for again by the next scroll, even when it
                            // is the last one.
                            paginationMeta.page = page - 1
                            showError()
                        }
                        result != null -> {
                            paginationMeta.maxPage = result.meta.pageCount
                            // An empty first page opens the empty-orders screen instead of updating
                            // the list.
                            if (result.orders.isEmpty() && page <= 1) {
                                router.startOrdersEmptyScreen()
                            } else {
                                // Page 1 replaces the list, including its meta header, while later
                                // pages only append orders.
                                if (page <= 1) {
                                    view.setItems(result)
                                } else {
                                    view.addItems(result)
                                }
                                // The button is shown only once there is a list and a support
                                // e-mail to write to.
                                if (StringUtils.isEmpty(storeSupportEmail)) {
                                    view.hideSupportFab()
                                } else {
                                    view.showSupportFab()
                                }
                            }
                        }
                    }
                }
    }
}
