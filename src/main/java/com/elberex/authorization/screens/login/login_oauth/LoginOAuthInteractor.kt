/*
 * Builds the OAuth login list and wraps the OAuth API calls, each run through
 * runCoroutineWithEmitter so the result reaches the given EmitListener. getAuth reads the
 * "integration" auth entry from the configuration. It emits a title row, then one button row per
 * configured service, then a help row when any support channel exists. Each service row carries
 * its image, label and id when present, plus a login type string.
 */
package com.elberex.authorization.screens.login.login_oauth

import com.elberex.authorization.AuthStringProivder
import com.elberex.authorization.data.AuthUriDto
import com.elberex.authorization.data.requests.LoginRequestBean
import com.elberex.authorization.screens.login.CommonLoginInteractor
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsHelpComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.providers.SupportProvider
import com.elberex.core.services.configuration.data.OAuthServiceTypeDto
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.runCoroutineWithEmitter
import com.elberex.core.takeNotEmpty

class LoginOAuthInteractor : CommonLoginInteractor() {
    /**
     * Both providers are resolved from the application assembly on first use, not at construction.
     */
    private val authStringProvider: AuthStringProivder by lazy { BaseApp.application.assembly.getInstance(AuthStringProivder::class.java) }
    private val supportProvider: SupportProvider by lazy { BaseApp.application.assembly.getInstance(SupportProvider::class.java) }

    override fun getAuth(emitter: EmitListener<List<ComponentData>>) {
        emitter.runCoroutineWithEmitter {
            val buttons = mutableListOf<ComponentData>()
            // Null when no integration auth is configured; then only the title and possibly the
            // help row are emitted.
            val authType = configurationManager.configuration.getAuthByType("integration")
            val services = authType?.services
            // The title is shown even when no integration auth is configured
            buttons.add(createTitleComponent(authType?.description.takeNotEmpty()
                    ?: authStringProvider.getDefaultOauthDescription()))

            // A null or empty service list adds no button rows.
            services?.takeIf { it.isNotEmpty() }?.map { convertToComponentData(it) }?.let {
                buttons.addAll(it)
            }

            if (supportProvider.hasAnySupport()) {
                // Added last, so the help row always sits at the end of the list.
                buttons.add(ComponentData { +IsHelpComponent })
            }

            buttons
        }
    }

    private fun convertToComponentData(authType: OAuthServiceTypeDto): ComponentData {
        return ComponentData {
            // Image, label and id are each added only when present, so a row may lack any of them;
            // the type string is always added.
            authType.image?.let { +ImageComponent(it) }
            authType.buttonLabel?.let { +DescriptionComponent(it) }
            authType.params?.let { +IdComponent(it.id) }
            +TypeStringComponent(when (authType.type) {
                "identity_server", "blitz_identity" -> "open_api"
                "sap_assertion_ticket" -> "sap_assertion_ticket"
                else -> "oauth2"
            })
        }
    }

    /**
     * Emits the API result for this profile id and uri as returned.
     */
    fun getOAuthUri(profileId: Int, uri: String, emitListener: EmitListener<BaseElberexBean<AuthUriDto, Any>>) {
        emitListener.runCoroutineWithEmitter {
            api.getOAuthUri(profileId, uri)
        }
    }

    /**
     * The map is passed to the API as given, and its LoginRequestBean result is emitted.
     */
    fun oAuth2Request(map: Map<String, Any>, emitListener: EmitListener<LoginRequestBean>) {
        emitListener.runCoroutineWithEmitter {
            api.oAuth2(map)
        }
    }
}
