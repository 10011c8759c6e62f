/*
 * Loads the conditions once the view exists: the interactor's call runs on the io scheduler, and
 * its text or its error reaches the view on the main thread.
 */
package com.elberex.gift_store.screens.conditions

import com.elberex.gift_store.GiftStoreRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Loads the conditions text and hands it to the view.
 */
class ConditionsPresenter @Inject constructor() :
    Presenter<GiftStoreRouter, ConditionsAndroidView, ConditionsInteractor, ScreenArguments>() {

    override fun viewCreated() {
        super.viewCreated()
        // Registered through addDisposable so the base presenter holds the subscription.
        addDisposable(
            interactor.getConditions()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view.showConditions(it) }, { view.showConnectionError() })
        )
    }
}
