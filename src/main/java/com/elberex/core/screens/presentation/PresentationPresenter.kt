package com.elberex.core.screens.presentation

import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.presenter.Presenter

/**
 * The WebView presentation players: shows the title, and reports a lost connection in a bar with a
 * refresh action until a page loads again.
 */
abstract class PresentationPresenter<
        P : PresentationPresenter<P, V, I, A>,
        V : PresentationAndroidView<V, P>,
        I : PresentationInteractor,
        A : PresentationArguments> : Presenter<RouterWrapper, V, I, A>() {

    private var pageFailed = false

    // A load that failed still reports its finish; only the finish of a load started after it (a
    // refresh) counts as the page loaded again.
    private var loadFailed = false

    override fun viewCreated() {
        super.viewCreated()
        arguments.title?.let { view.setTitle(it) }
    }

    fun onPageLoaded() {
        if (pageFailed && !loadFailed) {
            pageFailed = false
            view.setNetworkOnlineBar()
        }
    }

    fun onPageError() {
        pageFailed = true
        loadFailed = true
        view.setNetworkUnstableBar()
    }

    open fun onRefreshClick() {
        if (interactor.isOnline()) {
            loadFailed = false
            view.setNetworkConnectingBar()
            view.refresh()
        } else {
            view.showNetworkErrorToast()
        }
    }

    open fun onRefreshClickSupport() {
        if (interactor.isOnline()) {
            loadFailed = false
            view.refresh()
        } else {
            view.showNetworkErrorToast()
            view.showRefreshItemSupport()
        }
    }
}
