/*
 * Interface-language variant of the locale picker. It builds its view model lazily in a private
 * ViewModelStore through FeatherDiViewModelFactory, ties clearing of that store to the screen's
 * destroy callback, and passes the model to withViewModel. The inherited onCreate does the list
 * setup, and then the toolbar title is replaced.
 */
package com.elberex.profile.screens.profile_settings.locale

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory
import com.elberex.core.view.ElberexToolbar
import com.elberex.profile.R
import com.elberex.screens.Screen

class ChangeInterfaceLocaleScreen : ChangeLocaleScreen() {

    // The view model lives in its own store, which is cleared when the screen is destroyed
    override val viewModel: ChangeInterfaceLocaleViewModel by lazy {
        // Each screen instance gets a fresh store, so the model is not shared with other screens.
        val store = ViewModelStore()
        ViewModelProvider(store, FeatherDiViewModelFactory())
            .get(ChangeInterfaceLocaleViewModel::class.java)
            .also {
                addLifecycleListener(object: Screen.LifecycleListener {
                    override fun onDestroy() {
                        super.onDestroy()
                        store.clear()
                    }
                })
            }
            .also { withViewModel(it) }
    }

    override fun onCreate() {
        super.onCreate()
        root.findViewById<ElberexToolbar>(R.id.toolbar).title = context.getString(
            R.string.profile_setting_language_third_screen_interface_text
        )
    }
}
