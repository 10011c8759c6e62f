/*
 * Shows the lock countdown. The view model emits timer items, which a horizontal list draws, and a
 * support flag, which shows or hides the support button. The screen starts both collectors, then
 * requests support data and starts the timer from the arguments.
 */
package com.elberex.authorization.screens.login_lock

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.authorization.AuthRouter
import com.elberex.authorization.R
import com.elberex.authorization.data.models.LoginLockTimerItemModel
import com.elberex.common_utils.navigation.Navigation
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.view.ElberexToolbar
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import kotlinx.coroutines.launch

/**
 * Login locked after too many wrong passwords: counts down the time left and goes back to the login
 * when it is over. Offers the support contacts when the company has any.
 */
@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class LoginLockScreen : ElberexScreen() {

    private val viewModel: LoginLockViewModel by viewModels()

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View {
        return layoutInflater.inflate(R.layout.screen_login_lock, container, false)
    }

    override fun onCreate() {
        super.onCreate()
        // Back goes to the previous screen without waiting for the timer.
        root.findViewById<ElberexToolbar>(R.id.toolbar).setNavigationOnClickListener { navigate(Navigation.Back()) }
        val support = root.findViewById<View>(R.id.support_button)
        support.setOnClickListener { navigate(AuthRouter.toLoginHelpScreen()) }
        val timer = root.findViewById<RecyclerView>(R.id.timer)
        val adapter = TimerAdapter()
        timer.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        timer.adapter = adapter

        lifeCycleScope.launch {
            viewModel.dataFlow.collect {
                // Only Success values reach the adapter; any other result leaves the last shown
                // units in place.
                if (it is LoginLockViewModel.Result.Success) adapter.setItems(it.data)
            }
        }
        lifeCycleScope.launch {
            viewModel.showSupport.collect { support.isVisible = it }
        }
        viewModel.requestSupport()
        // Missing or foreign arguments start the timer at 0 seconds.
        viewModel.startTimer((arguments as? LoginLockArguments)?.seconds ?: 0)
    }

    /**
     * The time units side by side, dots between them.
     */
    private class TimerAdapter : RecyclerView.Adapter<LoginLockTimerHolder>() {
        /**
         * Empty until the first Success, so the list shows nothing before then.
         */
        private var items: List<LoginLockTimerItemModel> = emptyList()

        fun setItems(items: List<LoginLockTimerItemModel>) {
            this.items = items
            // Redraws the whole list on each update, which also moves the dot-free slot to the new
            // last item.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = LoginLockTimerHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_login_lock_timer, parent, false)
        )

        override fun onBindViewHolder(holder: LoginLockTimerHolder, position: Int) {
            // Every item except the last shows dots. With three units, positions 0 and 1 show dots
            // and position 2 does not.
            holder.setDotsVisible(position != items.lastIndex)
            holder.onBind(items[position])
        }

        override fun getItemCount() = items.size
    }
}
