/*
 * Offers biometric sign-in after login and stores the user's choice through BiometricViewModel.
 * Continue opens the biometric prompt and, only on success, stores true, sends a setup-complete
 * event and goes to the after-login screen. Cancel and back both store false, and Cancel also
 * sends a skip event and navigates the same way.
 */
package com.elberex.authorization.screens.biometric

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.elberex.authorization.AuthRouter
import com.elberex.authorization.R
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.app.BaseApp
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory
import com.elberex.core.screens.biometric.requestBiometric
import com.elberex.core.services.analytics.AuthAnalyticService
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class BiometricScreen : ElberexScreen(){

    private val verificationStorage = BaseApp.application.assembly.getInstance(UserVerificationStorage::class.java)
    private val analyticService = BaseApp.application.assembly.getInstance(AuthAnalyticService::class.java)
    /**
     * Built on first use, with its own ViewModelStore owned by this screen; the destroy listener
     * clears that store so the view model is released with the screen.
     */
    private val viewModel by lazy {
        val vmStore = ViewModelStore()
        val vm = ViewModelProvider(vmStore, FeatherDiViewModelFactory())
            .get(BiometricViewModel::class.java)
        addLifecycleListener(object: Screen.LifecycleListener{
            override fun onDestroy() {
                super.onDestroy()
                vmStore.clear()
            }
        })
        withViewModel(vm)
        vm
    }

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View? {
        return layoutInflater.inflate(R.layout.screen_biometric, container,false)
    }

    override fun onCreate() {
        super.onCreate()
        // Marks that the flow passed through this screen, before any button is pressed.
        verificationStorage.fromBiometricScreen = true
        // Lazy lookups resolve when the listeners below are set, so the inflated root must exist
        // by onCreate.
        val continueBtn: ElberexButtonView by lazy { root.findViewById(R.id.continue_btn) }
        val cancelBtn: TextView by lazy { root.findViewById(R.id.cancel_btn) }

        continueBtn.setOnClickListener {
            // A failed or dismissed prompt stores nothing and leaves the user here to retry or
            // cancel.
            requestBiometric(context as Activity) { status ->
                if (status) {
                    viewModel.setUsages(true)
                    analyticService.sendBiometricSetupCompleteEvent()
                    navigate(AuthRouter.toAfterLoginScreen())
                }
            }
        }

        cancelBtn.setOnClickListener {
            viewModel.setUsages(false)
            analyticService.sendBiometricSkipEvent()
            navigate(AuthRouter.toAfterLoginScreen())
        }
    }

    override fun canGoBack(): Boolean {
        // Stores false before the back check, even if super then refuses to go back.
        viewModel.setUsages(false)
        return super.canGoBack()
    }

}
