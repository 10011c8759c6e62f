/*
 * Loads the conditions once the view exists, fetching on the io scheduler and delivering to the
 * view on the main thread; confirm only goes back.
 */
package com.elberex.rating.screens.conditions

import com.elberex.rating.RatingAndroidRouter
import com.elberex.screens.types.base.presenter.Presenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * The rating rules: loads the conditions text of the rating the arguments name.
 */
class ConditionsPresenter @Inject constructor() :
    Presenter<RatingAndroidRouter, ConditionsAndroidView, ConditionsInteractor, ConditionsArguments>() {

    override fun viewCreated() {
        super.viewCreated()
        // With no arguments or no rating id nothing is loaded, and the text stays empty.
        val ratingId = arguments?.ratingId ?: return
        addDisposable(
            interactor.getConditions(ratingId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view.showConditions(it) }, { view.showConnectionError() })
        )
    }

    /**
     * The confirm button is wired to this in the view's bindView.
     */
    fun onConfirmClick() {
        back()
    }
}
