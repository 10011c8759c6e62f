/*
 * Handles taps on the phone login screen. A help tap hides the keyboard and opens the help screen.
 * A login tap reads the typed phone number and asks the interactor for an SMS code, but only once
 * checkOldCompanyForUnitedBuild runs its block. On success it opens the code input screen with the
 * number, the resend time and the new-code flag. Failures show an error message, and the base
 * presenter's start and completion handlers wrap the request.
 */
package com.elberex.authorization.screens.login.login_sms.phone_screen

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.data.VerifyCodeBean
import com.elberex.authorization.screens.login.CommonLoginPresenter
import com.elberex.core.data.ComponentData
import com.elberex.core.data.UserInputComponent
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.screens.wrapper_screen.EmptyWrapperListener
import com.elberex.core.services.repository.runCoroutine
import com.elberex.core.showMessage
import com.elberex.core.toBoolean

class PhoneLoginPresenter() :
    CommonLoginPresenter() {

    companion object {
        const val ARG_LOGIN_CLICK = "click_login"
        const val ARG_HELP_CLICK = "click_help"
    }

    override var listener: EmptyWrapperListener? = null
    override fun getInteractor(): PhoneLoginInteractor = super.getInteractor() as PhoneLoginInteractor

    override fun onComponentClick(item: ComponentData, argument: String?) {
        super.onComponentClick(item, argument)
        if (argument == ARG_HELP_CLICK) {
            view.hideKeyboard()
            router.navigate(AuthRouter.toLoginHelpScreen())
        } else if (argument == ARG_LOGIN_CLICK) {
            // A login click whose data has no UserInputComponent does nothing.
            val component = item[UserInputComponent::class.java] ?: return
            checkOldCompanyForUnitedBuild {
                runCoroutine<VerifyCodeBean> {
                    execute { interactor.requestCode(component.input) }
                    onSuccess { data, _ ->
                        router.startSmsLoginInputScreen(
                            component.input, data.resendTime, data.isNewCode.toBoolean()
                        )
                    }
                    onError {
                        view.showMessage(CommonMessage.error(it))
                    }
                    onStart(handleStart())
                    onCompleted(handleCompleted())
                }
            }
        }
    }

    override fun needShowArrowBack(): Boolean {
        // The back arrow also shows when the configuration reports isFewAuth().
        return super.needShowArrowBack()
                || configurationManager.configuration.isFewAuth()
    }

}
