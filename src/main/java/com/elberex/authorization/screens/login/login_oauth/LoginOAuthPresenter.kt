/*
 * Drives an OAuth login screen in two phases. A tapped component with an IdComponent leads to an
 * OAuth URI request, and a successful reply opens the OAuth2 screen. When that screen returns
 * OAuth2ResultArguments, their data goes to a second request whose login result is saved. Both
 * requests show progress until completion and report no error with code 1009.
 */
package com.elberex.authorization.screens.login.login_oauth

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.data.AuthUriDto
import com.elberex.authorization.data.requests.LoginRequestBean
import com.elberex.authorization.screens.auth2_screen.OAuth2ResultArguments
import com.elberex.authorization.screens.login.CommonLoginPresenter
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.providers.StringProvider
import com.elberex.core.screens.wrapper_screen.EmptyWrapperListener
import com.elberex.core.services.CodeException
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.showMessage
import com.elberex.screens.ResultScreenArguments

class LoginOAuthPresenter : CommonLoginPresenter() {

    companion object {
        /**
         * Click argument that opens the help screen instead of starting an OAuth request.
         */
        const val ARG_HELP_CLICK = "click_help"
    }

    /**
     * Looked up once from the application assembly when the presenter is created, and supplies the
     * web link for the redirect URL.
     */
    private val stringProvider: StringProvider = BaseApp.application.assembly.getInstance(
        StringProvider::class.java)
    /**
     * Adds a back arrow whenever the configuration's isFewAuth() is true, on top of the base class
     * rule.
     */
    override fun needShowArrowBack(): Boolean {
        return super.needShowArrowBack() || configurationManager.configuration.isFewAuth()
    }

    /**
     * Casts the base interactor, so this presenter must be paired with a LoginOAuthInteractor or
     * the cast throws.
     */
    override fun getInteractor(): LoginOAuthInteractor {
        return super.getInteractor() as LoginOAuthInteractor
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        if (ARG_HELP_CLICK == argument) {
            router.navigate(AuthRouter.toLoginHelpScreen())
            return
        }
        // OAuth work runs only inside this callback, and a component without an IdComponent does
        // nothing.
        checkOldCompanyForUnitedBuild {
            val idComponent = item.data.get(IdComponent::class.java) as? IdComponent
            if (idComponent != null) {
                // Every asterisk is removed from the web link, so host* yields the redirect
                // host/0/auth.
                val webLink = stringProvider.getWebLink().replace("*", "")
                val finalRedirectUrl = "$webLink/0/auth"
                interactor.getOAuthUri(idComponent.id, finalRedirectUrl, MainThreadEmitBuilder<BaseElberexBean<AuthUriDto, Any>>()
                    .onStart { view.fadeInProgress() }
                    .onSuccess { dataBaseElberexBean, source ->
                        if (!dataBaseElberexBean.isError) {
                            val dto = dataBaseElberexBean.success as AuthUriDto
                            val url: String = dto.uri
                            val component = item.data.get(DescriptionComponent::class.java) as? DescriptionComponent
                            val description: String = component?.description ?: ""
                            val viewTextComponent = item.data.get(TypeStringComponent::class.java) as? TypeStringComponent
                            // The description falls back to an empty string, but without a
                            // TypeStringComponent type no OAuth2 screen is opened.
                            viewTextComponent?.type?.let {
                                router.startOAuth2Screen(idComponent.id, url, webLink, it,
                                    description
                                )
                            }

                        } else {
                            // An error bean shows a connection error unless its code is 1009.
                            if (dataBaseElberexBean.isError && dataBaseElberexBean.error.code != 1009) {
                                view.showConnectionError()
                            }
                        }
                    }
                    .onError { error ->
                        error.printStackTrace()
                        // The stack trace is always printed, but a CodeException with code 1009
                        // shows no message.
                        if (error !is CodeException || error.code != 1009) {
                            view.showMessage(CommonMessage.error(error))
                        }
                    }
                    .onCompleted { view.fadeOutProgress() }
                    .build())
            }
        }
    }

    /**
     * Second phase: exchanges the parameters returned by the OAuth2 screen for a login bean and
     * stores it through saveAuthResult.
     */
    private fun oAuth2Process(oAuth2Params: Map<String, Any>) {
        interactor.oAuth2Request(oAuth2Params, MainThreadEmitBuilder<LoginRequestBean>()

            .onStart {
                view.fadeInProgress()
                // Stored login data is cleared as the request starts, before any result is saved.
                interactor.clearLoginData()
            }
            .onSuccess { loginBean , source ->
                saveAuthResult(loginBean)
            }
            .onError { error ->
                if (error !is CodeException || error.code != 1009) {
                    error.printStackTrace()
                    view.showMessage(CommonMessage.error(error))
                }
            }
            .onCompleted { view.fadeOutProgress() }
            .build())
    }

    /**
     * Registration is never offered on this screen.
     */
    override fun canShowRegistration(): Boolean {
        return false
    }

    override fun setResultArguments(resultArguments: ResultScreenArguments?) {
        super.setResultArguments(resultArguments)
        // Only OAuth2ResultArguments start the exchange, and other results go only to the base
        // class.
        if (resultArguments is OAuth2ResultArguments) {
            oAuth2Process(resultArguments.data)
        }
    }

    override var listener: EmptyWrapperListener? = null
}
