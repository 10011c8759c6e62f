/*
 * Wraps the presenter's interactor so registration can be passed as a suspending function that
 * takes an EmitListener and returns a LoginRequestBean.
 */
package com.elberex.authorization.screens.login

import com.elberex.authorization.data.requests.LoginRequestBean
import com.elberex.core.services.repository.EmitListener

internal class CommonLoginPresenterOnRegistrationClickClosure1x1(
    private val presenter: CommonLoginPresenter
) : suspend (EmitListener<LoginRequestBean>) -> LoginRequestBean {
    override suspend fun invoke(listener: EmitListener<LoginRequestBean>): LoginRequestBean {
        // The listener is never used; the result is whatever registrationRequest returns.
        return presenter.interactor.registrationRequest()
    }
}
