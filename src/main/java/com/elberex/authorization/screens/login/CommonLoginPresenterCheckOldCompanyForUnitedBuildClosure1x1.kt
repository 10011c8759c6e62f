package com.elberex.authorization.screens.login

/**
 * Runs the postponed login once the user agreed to drop the other portal's data.
 */
internal class CommonLoginPresenterCheckOldCompanyForUnitedBuildClosure1x1(
    private val command: () -> Unit
) : () -> Unit {
    override fun invoke() {
        command()
    }
}
