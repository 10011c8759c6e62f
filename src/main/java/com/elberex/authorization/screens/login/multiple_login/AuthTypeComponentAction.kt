/*
 * Fills one ComponentData row for a configured auth type. The type string always comes first,
 * followed by a title and description chosen for that type.
 */
package com.elberex.authorization.screens.login.multiple_login

import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.services.configuration.data.AuthTypeDto
import com.elberex.core.takeNotEmpty

/**
 * One row of the login type list: the type ("login", "sms" or "integration"), its configured title
 * and description or the default ones, and for "login" the last account, for biometric login.
 */
internal class AuthTypeComponentAction(
    private val authType: AuthTypeDto,
    private val index: Int,
    private val interactor: MultipleLoginInteractor,
) : (ComponentData) -> Unit {
    /**
     * A name or description that is null, or that takeNotEmpty rejects, falls back to the
     * provider's default for that type. For example, an "sms" type whose name is "" gets
     * getDefaultSmsTitle().
     */
    override fun invoke(data: ComponentData) {
        val strings = interactor.authStringProvider
        with(data) {
            +TypeStringComponent(authType.type ?: "")
            // Only "login" rows carry an ItemComponent, holding the last account.
            when (authType.type) {
                "login" -> {
                    +TitleComponent(authType.name?.takeNotEmpty() ?: strings.getDefaultLoginPassTitle())
                    +DescriptionComponent(authType.description?.takeNotEmpty() ?: strings.getDefaultLoginPassDescription())
                    +ItemComponent(interactor.getLastAccount())
                }
                "sms" -> {
                    +TitleComponent(authType.name?.takeNotEmpty() ?: strings.getDefaultSmsTitle())
                    +DescriptionComponent(authType.description?.takeNotEmpty() ?: strings.getDefaultSmsDescription())
                }
                else -> {
                    +TitleComponent(authType.name?.takeNotEmpty() ?: strings.getDefaultOauthTitle())
                    +DescriptionComponent(authType.description?.takeNotEmpty() ?: strings.getDefaultOauthDescription())
                }
            }
        }
    }
}
