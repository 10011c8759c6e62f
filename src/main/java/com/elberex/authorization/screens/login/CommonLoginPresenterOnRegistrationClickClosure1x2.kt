package com.elberex.authorization.screens.login

/**
 * Shows the progress while the registration request runs.
 */
internal class CommonLoginPresenterOnRegistrationClickClosure1x2(
    private val presenter: CommonLoginPresenter
) : () -> Unit {
    override fun invoke() {
        presenter.view.fadeInProgress()
    }
}
