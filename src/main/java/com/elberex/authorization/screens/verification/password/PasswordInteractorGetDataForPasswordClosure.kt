/*
 * Appends the title row of the set-password step to a ComponentData: the title type id, then a
 * text chosen by fromRegistration.
 */
package com.elberex.authorization.screens.verification.password

import com.elberex.authorization.screens.verification.VerificationAdapter
import com.elberex.authorization.services.AuthorizationStringProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent

/**
 * Header of the set-password step: a new account sets its password, a verified one renews it.
 */
internal class PasswordInteractorGetDataForPasswordClosure(
    private val fromRegistration: Boolean,
    private val interactor: PasswordInteractor,
) : (ComponentData) -> Unit {
    override fun invoke(data: ComponentData) {
        // Looked up from the application's assembly on every call rather than injected.
        val strings = BaseApp.getApplication().assembly.getInstance(AuthorizationStringProvider::class.java)
        // Each unary plus adds one component to data; the type id goes in first.
        with(data) {
            +TypeIdComponent(VerificationAdapter.TYPE_TITLE)
            +TitleComponent(if (fromRegistration) strings.getPasswordTitle() else strings.getPasswordTitleOnVerification())
        }
    }
}
