/*
 * Builds the components of the sms login screen and requests the login code. getAuth runs inside
 * runCoroutineWithEmitter and emits a title item plus an input item. The description, button label
 * and placeholder for these items come from the "sms" auth configuration, and each falls back to
 * an AuthStringProivder default when it is null or empty. requestCode sends the input together
 * with the current company id and returns the success bean.
 */
package com.elberex.authorization.screens.login.login_sms.phone_screen

import com.elberex.authorization.AuthStringProivder
import com.elberex.authorization.data.VerifyCodeBean
import com.elberex.authorization.screens.login.CommonLoginInteractor
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IsHelpComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.providers.SupportProvider
import com.elberex.core.services.CodeException
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.runCoroutineWithEmitter
import com.elberex.core.takeNotEmpty

class PhoneLoginInteractor : CommonLoginInteractor() {
    /**
     * Resolved from the application assembly on first use, not when the interactor is created.
     */
    private val supportProvider: SupportProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(SupportProvider::class.java)
    }
    private val authStringProvider: AuthStringProivder by lazy {
        BaseApp.getApplication().assembly.getInstance(AuthStringProivder::class.java)
    }


    override fun getAuth(emitter: EmitListener<List<ComponentData>>) {
        runCoroutineWithEmitter(emitter) {
            val result = mutableListOf<ComponentData>()
            // Can be null, in which case every text below uses its default string.
            val authByType = configurationManager.configuration.getAuthByType("sms")
            createTitleComponent(
                authByType?.description.takeNotEmpty() ?: authStringProvider.getDefaultSmsDescription()
            ).let { result.add(it) }
            // The item is tagged with TypeStringComponent("sms"). IsHelpComponent is added only
            // when the support provider reports some support.
            result.add(ComponentData {
                +TypeStringComponent("sms")
                +ButtonComponent(authByType?.buttonLabel?.takeNotEmpty() ?: authStringProvider.getDefaultSmsButton())
                +DescriptionComponent(authByType?.placeholder?.takeNotEmpty() ?: authStringProvider.getDefaultSmsPlaceholder())
                if (supportProvider.hasAnySupport()) {
                    +IsHelpComponent
                }
            })
            result
        }
    }

    suspend fun requestCode(input: String): VerifyCodeBean {
        return api.requestLoginSmsCode(input, getCurrentCompanyId()).let {
            // A response without success is turned into a CodeException carrying the error code,
            // so callers handle failure through the exception, not the return value.
            it.success ?: throw CodeException(it.error.code)
        }
    }
}
