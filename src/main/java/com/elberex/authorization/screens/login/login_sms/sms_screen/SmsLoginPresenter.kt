/*
 * Runs the SMS-code login screen. On view creation it starts the interactor's resend timer from
 * the screen arguments. It then handles component clicks by their argument string. A login click
 * sends the code typed into the clicked item's input component, together with the phone number,
 * and saves the auth result on success. A resend click asks for a new code and refreshes the
 * screen on success. Both requests show errors as messages and call start and completed hooks.
 */
package com.elberex.authorization.screens.login.login_sms.sms_screen

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.data.VerifyCodeBean
import com.elberex.authorization.data.requests.LoginRequestBean
import com.elberex.authorization.screens.login.CommonLoginPresenter
import com.elberex.core.data.ComponentData
import com.elberex.core.data.UserInputComponent
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.screens.wrapper_screen.EmptyWrapperListener
import com.elberex.core.services.repository.runCoroutine
import com.elberex.core.showMessage

class SmsLoginPresenter : CommonLoginPresenter() {

    companion object {
        const val ARG_LOGIN_CLICK = "click_login"
        const val ARG_RESEND_CLICK = "click_resend"
        const val ARG_HELP_CLICK = "click_help"
    }

    override var listener: EmptyWrapperListener? = null

    override fun viewCreated() {
        super.viewCreated()
        // Runs after the base setup. It reads resendTime through the cast getArguments, so the
        // screen must be opened with SmsLoginArguments.
        interactor.setStartResendTime(arguments.resendTime)
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // The base handler sees every click first. A null or unmatched argument then does nothing
        // more here.
        super.onComponentClick(item, argument)

        when (argument) {
            ARG_LOGIN_CLICK -> {
                (item.data[UserInputComponent::class.java] as? UserInputComponent)?.let { field ->

                    runCoroutine<LoginRequestBean> {
                        execute {
                            interactor.sendLoginSmsCode(arguments.phone, field.input)
                        }
                        onSuccess { result, _ ->
                            saveAuthResult(result)
                        }
                        onError { error ->
                            view.showMessage(CommonMessage.error(error))
                        }
                        onStart { loginOnStart() }
                        onCompleted { loginOnCompleted() }
                    }
                }
            }

            ARG_RESEND_CLICK -> {

                runCoroutine<VerifyCodeBean> {
                    execute {
                        interactor.resendLoginSmsCode(arguments.phone)
                    }
                    onSuccess { _, _ ->
                        onRefresh()
                    }
                    onError { error ->
                        view.showMessage(CommonMessage.error(error))
                    }
                    onStart { resendOnStart() }
                    onCompleted { resendOnCompleted() }
                }
            }
            ARG_HELP_CLICK -> {
                router.navigate(AuthRouter.toLoginHelpScreen())
            }
        }
    }

    override fun getInteractor(): SmsLoginInteractor {
        // The cast throws ClassCastException if the base presenter holds another interactor type.
        return super.getInteractor() as SmsLoginInteractor
    }

    override fun getArguments(): SmsLoginArguments {
        return super.getArguments() as SmsLoginArguments
    }

    override fun needShowArrowBack(): Boolean = true

    override fun canShowRegistration(): Boolean = false

}
