/*
 * Creates a MessageListViewModel through a ViewModelProvider that uses its own ViewModelStore and
 * a FeatherDiViewModelFactory, then attaches it to the screen with withViewModel. A lifecycle
 * listener clears that store when the screen is destroyed. The view model's lifetime is therefore
 * tied to this screen.
 */
package com.elberex.message_chat.screens.messages

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory
import com.elberex.screens.Screen

class MessageListScreenSpecialInlinedViewModelsClosure(
    private val screen: ElberexScreen,
) : () -> ElberexViewModel {
    override fun invoke(): ElberexViewModel {
        // This cast throws ClassCastException when the screen is not an AndroidScreen.
        val androidScreen = screen as AndroidScreen
        // This lazy is local and is read right away on the return line. Each invoke therefore
        // builds a fresh store and view model, and there is no caching between calls.
        val model by lazy {
            val store = ViewModelStore()
            val viewModel = ViewModelProvider(store, FeatherDiViewModelFactory())
                .get(MessageListViewModel::class.java)
            // The store lives only as long as the screen
            androidScreen.addLifecycleListener(object : Screen.LifecycleListener {
                override fun onDestroy() {
                    super.onDestroy()
                    store.clear()
                }
            })
            viewModel
        }
        return model.also { screen.withViewModel(it) }
    }
}
