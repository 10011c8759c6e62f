/*
 * Presenter for a login screen that offers several ways to sign in, building on
 * CommonLoginPresenter's view, router, interactor and data list. A component click is sent by its
 * type string to one of three flows: ordinary login, SMS, or integration. The integration flow
 * either opens a provider list or asks for an OAuth URI and opens an OAuth2 screen. That screen's
 * result comes back through setResultArguments and is exchanged for a login response, which is
 * saved by the base class. After auth data loads, a stored account may be offered biometric
 * sign-in.
 */
package com.elberex.authorization.screens.login.multiple_login

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.data.AuthUriDto
import com.elberex.authorization.data.requests.LoginRequestBean
import com.elberex.authorization.screens.auth2_screen.OAuth2ResultArguments
import com.elberex.authorization.screens.login.CommonLoginPresenter
import com.elberex.authorization.screens.login.CommonLoginView
import com.elberex.authorization.screens.login.login_oauth.LoginOAuthInteractor
import com.elberex.core.showMessage
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.user.UserAccount
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.providers.StringProvider
import com.elberex.core.providers.SupportProvider
import com.elberex.core.screens.wrapper_screen.EmptyWrapperListener
import com.elberex.core.services.CodeException
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.screens.ResultScreenArguments

class MultiplePresenter : CommonLoginPresenter() {

    /**
     * Resolved from the application assembly on first use, so it is not looked up until an OAuth
     * call needs it.
     */
    private val oAuthInteractor: LoginOAuthInteractor by lazy {
        BaseApp.getApplication().assembly.getInstance(LoginOAuthInteractor::class.java)
    }

    /**
     * Unlike the two lazy providers, this one is looked up when the presenter is constructed, so
     * the assembly must already supply StringProvider at that point.
     */
    private val stringProvider: StringProvider = BaseApp.getApplication().assembly
            .getInstance(StringProvider::class.java)

    private val supportProvider: SupportProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(SupportProvider::class.java)
    }

    /**
     * Narrows the base interactor; if the base holds any other interactor type, this cast throws.
     */
    override fun getInteractor(): MultipleLoginInteractor = super.getInteractor() as MultipleLoginInteractor

    override var listener: EmptyWrapperListener? = null

    override fun viewCreated() {
        super.viewCreated()
        // The help button appears only when the support provider reports at least one support
        // option.
        if (supportProvider.hasAnySupport()) {
            (view as MultipleLoginView).showHelpLoginBtn()
        } else {
            (view as MultipleLoginView).hideHelpLoginBtn()
        }
    }

    override fun onGetAuthComplete() {
        super.onGetAuthComplete()
        // Picks the first component whose type string is "login"; if there is none, or its item
        // value is not a UserAccount, no biometric prompt is shown.
        data?.find {
            (it.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == "login"
        }
                ?.apply {
                    (data[ItemComponent::class.java] as? ItemComponent)?.apply {
                        val value = value as? UserAccount
                        // A false biometric result does nothing; only success continues to the
                        // login screen for this account.
                        if (value != null && interactor.isBiometricLoginAvailable(value)) {
                            (view as CommonLoginView).showBiometricAuth { res ->
                                if (res) {
                                    // Opens the login screen with the stored account's login,
                                    // unlike the "login" click branch, which opens it with no
                                    // argument.
                                    router.startLoginScreen(value.login)
                                }
                            }
                        }
                    }
                }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // A component without a TypeStringComponent gives a null type, which matches no branch, so
        // the click is ignored.
        val type = (item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type
        when (type) {
            "login" -> (router as AuthRouter).startLoginScreen()
            "integration" -> {
                configurationManager.configuration.getAuthByType("integration")
                        ?.apply {
                            // With more than one service the user picks from a list; with a null
                            // services list nothing happens; otherwise the first service is used
                            // directly.
                            if (services != null && services.size > 1) {
                                router.startOauthListScreen()
                            } else {
                                services?.first()
                                        ?.apply oauthCompany@{
                                            params?.apply {
                                                // Every "*" is removed from the web link. For
                                                // example, "a*b" becomes "ab". The OAuth request
                                                // gets this value with "/0/auth" appended, while the
                                                // OAuth2 screen gets it without the suffix.
                                                val redirectUri = stringProvider.getWebLink().replace("*", "")
                                                // Progress is faded in on start and out on
                                                // completion. A response error with code 1009 is
                                                // dropped silently. Any other response error, or a
                                                // thrown error, shows a connection error.
                                                oAuthInteractor.getOAuthUri(
                                                        profileId = id,
                                                        uri = "$redirectUri/0/auth",
                                                        emitListener = MainThreadEmitBuilder<BaseElberexBean<AuthUriDto, Any>>()
                                                                .onStart {
                                                                    (view as CommonLoginView).fadeInProgress()
                                                                }
                                                                .onSuccess { response, _ ->
                                                                    if (!response.isError) {
                                                                        // The OAuth2 screen opens only when the provider has
                                                                        // a button label, which is passed as the last
                                                                        // argument. A null provider type is mapped as an
                                                                        // empty string.
                                                                        buttonLabel?.apply {
                                                                            router.startOAuth2Screen(
                                                                                    id,
                                                                                    response.success.uri,
                                                                                    redirectUri,
                                                                                    interactor.getType(this@oauthCompany.type ?: ""),
                                                                                    this
                                                                            )
                                                                        }
                                                                    } else if (response.isError && response.error.code != 1009) {
                                                                        (view as CommonLoginView).showConnectionError()
                                                                    }
                                                                }
                                                                .onError {
                                                                    (view as CommonLoginView).showConnectionError()
                                                                }
                                                                .onCompleted {
                                                                    (view as CommonLoginView).fadeOutProgress()
                                                                }
                                                                .build())
                                            }
                                        }
                            }
                        }
            }
            "sms" -> router.startPhoneLoginScreen()
        }
    }

    override fun setResultArguments(arguments: ResultScreenArguments) {
        super.setResultArguments(arguments)
        // Only OAuth2 results start the token request; other result arguments are handled by the
        // base class alone.
        if (arguments is OAuth2ResultArguments) {
            oAuth2Process(arguments.data)
        }
    }

    private fun oAuth2Process(oAuth2Params: Map<String, Any>) {
        // A successful response goes to the base class's saveAuthResult.
        oAuthInteractor.oAuth2Request(oAuth2Params, MainThreadEmitBuilder<LoginRequestBean>()
                .onStart {
                    (view as CommonLoginView).fadeInProgress()
                    // Stored login data is cleared as the request starts, so it happens before any
                    // response arrives.
                    interactor.clearLoginData()
                }
                .onSuccess { response, _ -> saveAuthResult(response) }
                .onError {
                    // Every error is logged and shown to the user except a CodeException with code
                    // 1009, which is dropped silently.
                    if (it !is CodeException || it.code != 1009) {
                        it.printStackTrace()
                        (view as CommonLoginView).showMessage(CommonMessage.error(it))
                    }
                }
                .onCompleted {
                    (view as CommonLoginView).fadeOutProgress()
                }
                .build())
    }
}
