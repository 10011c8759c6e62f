/*
 * Supplies a CertificateViewModel to a screen. Each invoke creates a new ViewModelStore, has the
 * FeatherDi factory build the view model inside it, and registers a listener that clears that
 * store when the screen is destroyed. Nothing is cached between calls, so every invoke yields a
 * separate instance and adds another listener.
 */
package com.elberex.core.screens.certificates.certificate

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory
import com.elberex.core.screens.certificates.certificate.viewmodel.CertificateViewModel
import com.elberex.screens.Screen

class CertificateScreenSpecialInlinedViewModelsClosure1x1(
        private val screen: AndroidScreen
) : () -> ElberexViewModel {

    override fun invoke(): ElberexViewModel {
        val viewModelStore = ViewModelStore()
        val viewModel: ElberexViewModel = ViewModelProvider(viewModelStore, FeatherDiViewModelFactory())
                .get(CertificateViewModel::class.java)
        // The store lives as long as the screen and is cleared when it is destroyed
        screen.addLifecycleListener(object : Screen.LifecycleListener {
            override fun onDestroy() {
                super.onDestroy()
                viewModelStore.clear()
            }
        })
        return viewModel
    }
}
