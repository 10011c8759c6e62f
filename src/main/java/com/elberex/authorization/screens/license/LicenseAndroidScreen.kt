/*
 * A license screen that inflates its layout, shows the license text as Markdown and navigates to
 * the after-login screen once the user accepts. On create it wires the agree button and toolbar,
 * starts collecting the view model's state flow, and only then requests the license. Back from the
 * system clears tokens and returns to the login route. The toolbar's back arrow only navigates
 * back.
 */
package com.elberex.authorization.screens.license

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.elberex.authorization.AuthRouter
import com.elberex.authorization.R
import com.elberex.common_utils.navigation.Navigation
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.toMarkDown
import com.elberex.core.view.ElberexToolbar
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import kotlinx.coroutines.launch

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
internal class LicenseAndroidScreen: ElberexScreen() {
    // The view model lives in its own store, which is cleared when the screen is destroyed
    private val viewModel: LicenseViewModel by lazy {
        // The store and the destroy listener are created once, on the first access to viewModel,
        // which happens in onCreate.
        val viewModelStore = ViewModelStore()
        val model = ViewModelProvider(viewModelStore, FeatherDiViewModelFactory())
            .get(LicenseViewModel::class.java)
        addLifecycleListener(object : Screen.LifecycleListener {
            override fun onDestroy() {
                super.onDestroy()
                viewModelStore.clear()
            }
        })
        // The model is passed to withViewModel before the lazy block returns it.
        withViewModel(model)
        model
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        container: ViewGroup
    ): View {
        return layoutInflater
            .inflate(R.layout.screen_license, container, false)
    }

    override fun canGoBack(): Boolean {
        // Tokens are cleared before leaving, so the session is dropped when backing out without
        // accepting. The toolbar arrow below does not clear them.
        viewModel.clearTokens()
        navigate(Navigation.Back("router_screen_login"))
        // False is returned after this method has navigated on its own.
        return false
    }

    override fun onCreate() {
        super.onCreate()
        // The view is nullable, so if it is absent a Confirmation result just renders nothing.
        val licenseText: TextView? = root.findViewById(R.id.licenseText)
        val agreeBtn = root.findViewById<View>(R.id.agree)
        val toolbar = root.findViewById<ElberexToolbar>(R.id.toolbar)

        agreeBtn.setOnClickListener { viewModel.acceptLicense() }

        // Unlike canGoBack, this path leaves the tokens in place.
        toolbar.setNavigationOnClickListener { navigate(Navigation.Back()) }
        toolbar.title = context.getString(R.string.auth_license_screen_title_text)

        // The state flow first replays its current value; the initial Loading is ignored, so
        // nothing changes until a result arrives.
        lifeCycleScope.launch {
            viewModel.licenseDataFlow.collect {
                when (it) {
                    is LicenseViewModel.Result.Error -> showMessage(CommonMessage.error(it.t))
                    is LicenseViewModel.Result.Loading -> Unit
                    is LicenseViewModel.Result.Success -> navigate(AuthRouter.toAfterLoginScreen())
                    is LicenseViewModel.Result.Confirmation -> licenseText?.toMarkDown(it.license)
                }
            }
        }

        // This runs after collection is launched, and the state flow keeps the latest value, so a
        // fast result is not lost.
        viewModel.requestLicense()
    }
}
