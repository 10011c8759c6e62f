/*
 * Builds the items of the multiple login screen and emits them through runCoroutineWithEmitter: a
 * title first, then one AuthTypeComponentAction for each auth type in the configuration, in
 * configuration order. Each action gets its position and this interactor. getType groups
 * configured type names into three kinds.
 */
package com.elberex.authorization.screens.login.multiple_login

import com.elberex.authorization.AuthStringProivder
import com.elberex.authorization.screens.login.CommonLoginInteractor
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.runCoroutineWithEmitter

class MultipleLoginInteractor : CommonLoginInteractor() {

    internal val authStringProvider: AuthStringProivder by lazy {
        BaseApp.application.assembly.getInstance(AuthStringProivder::class.java)
    }

    companion object {
        const val MULTIPLE_AUTH = "multiple_auth"
    }

    override fun getAuth(emitter: EmitListener<List<ComponentData>>) {
        emitter.runCoroutineWithEmitter {
            val list = mutableListOf<ComponentData>()

                //заголовок
                list.add(createTitleComponent())

                //все доступные варианты авторизации
                configurationManager.configuration.authTypes.forEachIndexed { index, authType ->
                    list.add(ComponentData(AuthTypeComponentAction(authType, index, this@MultipleLoginInteractor)))
                }

            list
        }
    }

    /**
     * For example "blitz_identity" gives "open_api" and "sap_assertion_ticket" is kept as is; any
     * other name, including an empty one, gives "oauth2".
     */
    fun getType(type: String): String = when (type) {
        "identity_server", "blitz_identity" -> "open_api"
        "sap_assertion_ticket" -> "sap_assertion_ticket"
        else -> "oauth2"
    }


}
