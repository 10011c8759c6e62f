/*
 * Builds the SMS login screen's components and calls the API to request and verify login codes.
 * getAuth reads the "sms" auth entry from the configuration, falls back to the string provider's
 * defaults, and turns it into a title plus one input component. The resend delay is kept in
 * resendTime. setStartResendTime sets it, and a successful resendLoginSmsCode overwrites it.
 * getAuth copies its current value into the TimestampComponent, so it should be set before getAuth
 * runs.
 */
package com.elberex.authorization.screens.login.login_sms.sms_screen

import com.elberex.authorization.AuthStringProivder
import com.elberex.authorization.data.VerifyCodeBean
import com.elberex.authorization.data.requests.LoginRequestBean
import com.elberex.authorization.screens.login.CommonLoginInteractor
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IsHelpComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.providers.SupportProvider
import com.elberex.core.services.CodeException
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.runCoroutineWithEmitter
import com.elberex.core.takeNotEmpty

/**
 * Interactor of Sms screen
 */
class SmsLoginInteractor : CommonLoginInteractor() {

    /**
     * Both providers are fetched from the application assembly on first use, not when the
     * interactor is constructed.
     */
    private val authStringProvider by lazy { BaseApp.getApplication().getAssembly().getInstance(AuthStringProivder::class.java) }
    private val supportProvider by lazy { BaseApp.getApplication().getAssembly().getInstance(SupportProvider::class.java) }
    /**
     * Stays 0 until it is set, which gives getAuth a zero timestamp.
     */
    private var resendTime = 0

    override fun getAuth(emitter: EmitListener<List<ComponentData>>) {
        runCoroutineWithEmitter(emitter) {
            val configuration = configurationManager.configuration
            val smsAuth = configuration.getAuthByType("sms")
            val packagesList = mutableListOf<ComponentData>().also {
                it.add(createTitleComponent(
                        smsAuth?.description.takeNotEmpty()
                                ?: authStringProvider.getDefaultSmsDescription()
                ))
                it.add(ComponentData {
                    +TypeStringComponent("sms")
                    +ButtonComponent(
                            smsAuth?.buttonLabel?.takeNotEmpty()
                                    ?: authStringProvider.getDefaultSmsButton()
                    )
                    +DescriptionComponent(
                            smsAuth?.placeholder?.takeNotEmpty()
                                    ?: authStringProvider.getDefaultSmsPlaceholder()
                    )
                    // The help marker is added only when hasAnySupport is true; otherwise the
                    // component has no IsHelpComponent.
                    if (supportProvider.hasAnySupport())
                        +IsHelpComponent
                    +TimestampComponent(resendTime.toLong())
                })
            }
            packagesList
        }
    }

    suspend fun sendLoginSmsCode(phone: String, code: String): LoginRequestBean {
        return api.sendLoginSmsCode(phone, code, getCurrentCompanyId())
    }

    suspend fun resendLoginSmsCode(phone: String): VerifyCodeBean {
        val result = api.requestLoginSmsCode(phone, getCurrentCompanyId())
        // On success the server's resendTime replaces the stored one and the bean is returned;
        // with no success payload the error code is thrown as a CodeException.
        result.success?.let {
            resendTime = it.resendTime
            return it
        } ?: throw CodeException(result.error.code)
    }

    fun setStartResendTime(resendTime: Int) {
        this.resendTime = resendTime
    }
}
