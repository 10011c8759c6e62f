/*
 * Screen for choosing the content language. It reuses the base locale screen and supplies a
 * ChangeContentLocaleViewModel. That model is created on first access through
 * FeatherDiViewModelFactory in a ViewModelStore owned by this screen.
 */
package com.elberex.profile.screens.profile_settings.locale

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory
import com.elberex.core.view.ElberexToolbar
import com.elberex.profile.R
import com.elberex.screens.Screen

class ChangeContentLocaleScreen : ChangeLocaleScreen() {

    /**
     * The inner lazy is read at once with value, so it only scopes the creation. The model is then
     * handed to withViewModel before being returned, and the whole block runs once.
     */
    override val viewModel: ChangeContentLocaleViewModel by lazy {
        val model = lazy {
            // The store lives as long as the screen and is cleared when it is destroyed
            val store = ViewModelStore()
            val model = ViewModelProvider(store, FeatherDiViewModelFactory())
                .get(ChangeContentLocaleViewModel::class.java)
            addLifecycleListener(object : Screen.LifecycleListener {
                override fun onDestroy() {
                    super.onDestroy()
                    store.clear()
                }
            })
            model
        }.value
        withViewModel(model)
        model
    }

    override fun onCreate() {
        super.onCreate()
        // Runs after the base onCreate so that setup happens first, then sets the toolbar title to
        // the content-language text.
        root.findViewById<ElberexToolbar>(R.id.toolbar).setTitle(context.getString(R.string.profile_setting_language_third_screen_content_text))
    }
}
