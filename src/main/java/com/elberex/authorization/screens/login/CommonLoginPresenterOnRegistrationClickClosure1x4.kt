package com.elberex.authorization.screens.login

/**
 * Hides the progress once the registration request is over.
 */
internal class CommonLoginPresenterOnRegistrationClickClosure1x4(
    private val presenter: CommonLoginPresenter
) : () -> Unit {
    override fun invoke() {
        presenter.view.fadeOutProgress()
    }
}
