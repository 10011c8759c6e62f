/*
 * Builds a SelectVerificationGroupViewModel for an ElberexScreen. Each invoke creates its own
 * ViewModelStore and gets the view model from it through FeatherDiViewModelFactory. Clearing that
 * store is tied to the screen's onDestroy, and the instance is handed to the screen before it is
 * returned.
 */
package com.elberex.authorization.screens.verification.info.group

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory
import com.elberex.screens.Screen

class SelectVerificationGroupScreenSpecialInlinedViewModelsClosure constructor(
    private val screen: ElberexScreen
) : Function0<SelectVerificationGroupViewModel> {

    override fun invoke(): SelectVerificationGroupViewModel {
        // The lazy is read right away, so each invoke still builds a new store, listener and view
        // model.
        val value = kotlin.lazy<SelectVerificationGroupViewModel> {
            val owner = ViewModelStore()
            ViewModelProvider(
                owner,
                FeatherDiViewModelFactory()
            ).get<SelectVerificationGroupViewModel>(SelectVerificationGroupViewModel::class.java)
                .also {
                    // the store is cleared together with the screen
                    screen.addLifecycleListener(object : Screen.LifecycleListener {
                        override fun onDestroy() {
                            super.onDestroy()
                            owner.clear()
                        }
                    })
                }
        }.value
        this.screen.withViewModel(value)
        return value
    }
}
