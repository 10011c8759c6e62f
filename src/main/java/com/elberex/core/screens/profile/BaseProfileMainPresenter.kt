/*
 * Drives a profile screen's presenter through its lifecycle. Creating the view shows a
 * placeholder. Showing it subscribes the presenter to the app event bus and calls the subclass
 * refresh, and hiding it unsubscribes again. Subclasses load widgets, filter them through module
 * availability with addWidget, and pass them to showMaterials, which turns the results widget into
 * a completion percentage. Contact clicks open the change-info dialog for the current user; for
 * anyone else they open phone or email actions.
 */
package com.elberex.core.screens.profile

import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.screens.support_chooser.EmailAppLauncher
import com.elberex.core.screens.support_chooser.PhoneCallAppLauncher
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.view.results_widget.ResultData
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.WidgetList
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.presenter.Presenter

abstract class BaseProfileMainPresenter<ROUTER : RouterWrapper, INTERACTOR : BaseProfileMainInteractor, ARGUMENTS : ProfileMainArguments, PRESENTER : BaseProfileMainPresenter<ROUTER, INTERACTOR, ARGUMENTS, PRESENTER, VIEW>,
        VIEW : BaseProfileMainAndroidView<ROUTER, INTERACTOR, ARGUMENTS, VIEW, PRESENTER>>(protected val moduleAvailabilityProvider: ModuleAvailabilityProvider,
                                                                                           val moduleDescriptionProvider: ModuleDescriptionProvider,
                                                                                           protected val tracker: AnalyticManager,
                                                                                           val userStorage: UserStorage,
                                                                                           protected val appEventBus: AppEventBus,
                                                                                           protected val phoneCallAppLauncher: PhoneCallAppLauncher,
                                                                                           val emailAppLauncher: EmailAppLauncher) : Presenter<ROUTER, VIEW, INTERACTOR,
        ARGUMENTS>(), AppEventListener, WidgetClick {

    companion object {
        const val CLICK_FAVORITES = "favorites"
    }

    /**
     * Checks module availability with the fixed key "messages".
     */
    fun isMessagesAvailable(): Boolean = moduleAvailabilityProvider.isModuleAvailable("messages")

    open fun onGroupClick(parentId: Int?) {
    }

    override fun viewCreated() {
        super.viewCreated()
        view.showPlaceholder()
    }

    /**
     * The listener is added here and removed in hided, so bus events reach the presenter only
     * while the screen is shown.
     */
    override fun showed() {
        super.showed()
        appEventBus.addListener(this)
        refresh()
    }

    abstract fun refresh()

    /**
     * The callback runs only when the module is available, and a null result adds nothing, so
     * callers can build widgets lazily.
     */
    protected fun addWidget(moduleKey: String, widgets: MutableList<Widget>, callback: () -> Widget?) {
        if (moduleAvailabilityProvider.isModuleAvailable(moduleKey)) {
            callback()?.let {
                widgets.add(it)
            }
        }
    }

    abstract fun isCurrentUser(): Boolean

    abstract fun getWidgets(id: Int, managerId: Int)

    fun showMaterials(widgets: List<Widget>) {
        // Only the first widget typed "results" is used; if its data is not a WidgetList, the view
        // gets neither materials nor the empty rating.
        val resultMain = widgets.firstOrNull {
            it.type == "results"
        }
        if (resultMain == null) view.showEmptyRating() else {
            val data = resultMain.data
            if (data is WidgetList<*>) {
                // Entries typed "events" and "all" are left out, so only the remaining types count
                // toward the totals.
                val resultData = data.filterIsInstance<ResultData>().filter { (it.type != "events") && (it.type != "all") }
                var total: Int = 0
                var success: Int = 0
                resultData.forEach {
                    total += it.amount.total
                    success += it.amount.success
                }
                // The percentage is truncated, so 2 successes out of 3 gives 66. If nothing
                // qualifies, both sums are 0, 0f/0 is NaN, and toInt() turns that into 0.
                view.showMaterials(((success.toFloat() / total) * 100).toInt(), total)
            }
        }
    }

    override fun hided() {
        super.hided()
        appEventBus.removeListener(this)
    }

    /**
     * The current user can't call their own number, so they get the change-info dialog instead.
     */
    fun onPhoneClick(phone: String) {
        if (isCurrentUser()) {
            view.showDialogChangeInfo()
        } else {
            onChiefPhoneClick(phone)
        }
    }

    fun onEmptyPhoneClick() {
        if (isCurrentUser()) {
            view.showEmptyPhoneDialog()
        }
    }

    fun onEmptyEmailClick() {
        if (isCurrentUser()) {
            view.showEmptyEmailDialog()
        }
    }

    fun onEmailClick(email: String) {
        if (isCurrentUser()) {
            view.showDialogChangeInfo()
        } else {
            onChiefEmailClick(email)
        }
    }


    /**
     * Builds a mail intent for the address and starts it with an empty string and false.
     */
    fun onChiefEmailClick(email: String) = emailAppLauncher.mailTo(email).start("", false)

    fun onChiefPhoneClick(phone: String) {
        // Numbers of length 0 or 1 are ignored and no dialog opens.
        if (phone.isNotEmpty() && phone.length > 1) view.showPhoneDialog(phone)
    }

    fun onPhoneDialogClick(phone: String) = phoneCallAppLauncher.start(phone)

}
