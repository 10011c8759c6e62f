/*
 * Passes the screen's biometric choice to SetBiometricUsagesUseCase, wrapping the flag in its
 * Arguments.
 */
package com.elberex.authorization.screens.biometric

import com.elberex.authorization.usecase.SetBiometricUsagesUseCase
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.experemental.usecase.invoke
import kotlinx.coroutines.flow.MutableStateFlow

class BiometricViewModel(val setBiometricUsagesUseCase: SetBiometricUsagesUseCase): ElberexViewModel(){

    val usagesFlow = MutableStateFlow(Unit)

    fun setUsages(useBiometric: Boolean) {
        setBiometricUsagesUseCase.invoke(
            SetBiometricUsagesUseCase.Arguments(useBiometric)
        )
    }
}
