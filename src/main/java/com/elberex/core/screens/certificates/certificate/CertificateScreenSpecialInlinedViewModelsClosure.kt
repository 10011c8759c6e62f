/*
 * Builds a CertificateViewModel for a given ElberexScreen, which must be an AndroidScreen, and
 * passes the model to that screen through withViewModel before returning it.
 */
package com.elberex.core.screens.certificates.certificate

import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.screens.certificates.certificate.viewmodel.CertificateViewModel

class CertificateScreenSpecialInlinedViewModelsClosure(private val screen: ElberexScreen) :
    () -> CertificateViewModel {
    override fun invoke(): CertificateViewModel {
        val androidScreen = screen as AndroidScreen
        // Reading value on the new lazy runs its initializer right away, once per invoke, and the
        // result is cast to CertificateViewModel.
        val model = lazy(CertificateScreenSpecialInlinedViewModelsClosure1x1(androidScreen)).value as CertificateViewModel
        return model.apply {
            screen.withViewModel(this)
        }
    }
}
