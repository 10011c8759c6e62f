/*
 * Suspending callback that takes a LoginRequestBean and its Source and passes the bean to the
 * presenter to be saved.
 */
package com.elberex.authorization.screens.login

import com.elberex.authorization.data.requests.LoginRequestBean
import com.elberex.core.services.repository.Source

internal class CommonLoginPresenterOnRegistrationClickClosure1x3(
    private val presenter: CommonLoginPresenter
) : suspend (LoginRequestBean, Source) -> Unit {
    /**
     * Source is ignored, so beans from every source are saved the same way.
     */
    override suspend fun invoke(bean: LoginRequestBean, source: Source) {
        presenter.saveAuthResult(bean)
    }
}
