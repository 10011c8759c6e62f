/*
 * Shows a user profile: it inflates a layout, binds the avatar, name and an action list to flows
 * from ProfileViewModel, and sends action taps and the toolbar back button to navigation. The view
 * model is built lazily in its own ViewModelStore, which is cleared when the screen is destroyed.
 * onCreate starts collecting both flows before it calls request(), and every onResume calls
 * fetch().
 */
package com.elberex.profile.screens.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.recyclerview.widget.RecyclerView
import com.elberex.common_api.data.model.ImageModel
import com.elberex.common_utils.navigation.Navigation
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.setImage
import com.elberex.core.view.ElberexToolbar
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.profile.R
import com.elberex.screens.Screen
import kotlinx.coroutines.launch

class ProfileScreen : ElberexScreen() {

    private val viewModel: ProfileViewModel by lazy {
        // The inner lazy is read at once through value, so its block runs only once, inside the
        // outer lazy. The model is then passed to withViewModel and returned.
        val model = lazy {
            val store = ViewModelStore()
            val model = ViewModelProvider(store, FeatherDiViewModelFactory()).get(ProfileViewModel::class.java)
            // The view model store lives as long as the screen
            addLifecycleListener(object : Screen.LifecycleListener {
                override fun onDestroy() {
                    super.onDestroy()
                    // Clearing the store calls onCleared on the view model it holds, so the model
                    // ends with the screen.
                    store.clear()
                }
            })
            model
        }.value
        withViewModel(model)
        model
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        container: ViewGroup
    ): View = layoutInflater.inflate(R.layout.screen_user_profile, container, false)

    override fun onCreate() {
        super.onCreate()
        val avatarImage: ImageView = root.findViewById(R.id.image)

        val nameTextView: TextView = root.findViewById(R.id.name)

        val list: RecyclerView = root.findViewById(R.id.list)

        root.findViewById<ElberexToolbar>(R.id.toolbar).setNavigationOnClickListener {
            navigate(Navigation.Back())
        }

        // Each tapped ProfileAction maps to one router destination. The when covers four subtypes:
        // Downloads, Favorites, Info and Settings.
        val adapter = ProfileActionsAdapter {
            when (it) {
                is ProfileAction.Downloads -> navigate(ProfileAndroidRouter.toDownloadsScreen())
                is ProfileAction.Favorites -> navigate(ProfileAndroidRouter.toFavoritesScreen())
                is ProfileAction.Info -> navigate(ProfileAndroidRouter.toInfoUserScreen())
                is ProfileAction.Settings -> navigate(ProfileAndroidRouter.toProfileSettingsScreen())
            }
        }.also { list.adapter = it }

        lifeCycleScope.launch {
            viewModel.getUser().collect {
                avatarImage.setImage(
                    it.avatar?.let {
                        ImageModel(
                            it
                        )
                    }, R.drawable.ic_avatar_highlight
                )
                nameTextView.text = it.name
            }
        }

        lifeCycleScope.launch {
            viewModel.getActions().collect {
                adapter.setItems(it)
            }
        }

        // This runs once per onCreate, after both collectors are launched.
        viewModel.request()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, unlike request(), which runs only in onCreate.
        viewModel.fetch()
    }
}
