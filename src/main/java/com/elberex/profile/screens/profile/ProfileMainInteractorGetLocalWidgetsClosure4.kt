package com.elberex.profile.screens.profile

import com.elberex.core.view.results_widget.Widget

/**
 * Builds the tests widget of the offline dashboard from the local database.
 */
internal class ProfileMainInteractorGetLocalWidgetsClosure4(
    private val interactor: ProfileMainInteractor
) : () -> Widget? {
    override fun invoke(): Widget? = interactor.getTests(3)
}
