/*
 * Updates the biometric flag on the last saved account by saving it again with its id, login,
 * password and save-password choice unchanged.
 */
package com.elberex.authorization.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.data.user.UserAccountManager

class SetBiometricUsagesUseCase(val accountManager: UserAccountManager) : UseCase<SetBiometricUsagesUseCase.Arguments, Unit>() {
    class Arguments(val useBiometric: Boolean)

    override suspend fun execute(args: Arguments) {
        with(accountManager.getLastAccount()) {
            accountManager.saveAccount(id, login, password, isSavePasswordCheckBox, args.useBiometric)
        }
    }
}
