/*
 * Connects the address screen to UnitedUrlViewModel. Typed input, taps on recent addresses and
 * help all go to the view model, and two collectors redraw the recent list and the request state.
 * Loading shows progress and disables the continue button, and Error shows the message with the
 * domain. Success opens the united login with the auth types. request() is called last, once both
 * collectors are running.
 */
package com.elberex.authorization.screens.united_url_login

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.authorization.AuthRouter
import com.elberex.authorization.R
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import kotlinx.coroutines.launch

/**
 * Portal address entry of the united build: a typed address or a recent one is turned into the
 * company, whose configuration then gives the login screens to open.
 */
@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class UnitedUrlScreen : ElberexScreen() {

    private val viewModel: UnitedUrlViewModel by viewModels()

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View {
        return layoutInflater.inflate(R.layout.screen_united_url, container, false)
    }

    override fun onCreate() {
        super.onCreate()
        val input = root.findViewById<ElberexEditText>(R.id.domain_input)
        val error = root.findViewById<TextView>(R.id.domain_error)
        val continueButton = root.findViewById<ElberexButtonView>(R.id.continue_button)
        val progress = root.findViewById<View>(R.id.progress)
        val recentTitle = root.findViewById<View>(R.id.recent_title)
        val domains = root.findViewById<RecyclerView>(R.id.domains)
        // A tap on a recent address selects it and the remove action deletes it; both go straight
        // to the view model.
        val adapter = RecentDomainAdapter { domain, action ->
            when (action) {
                RecentDomainAdapter.Action.Click -> viewModel.onDomainClick(domain)
                RecentDomainAdapter.Action.Remove -> viewModel.onRemoveDomainClick(domain)
            }
        }
        domains.layoutManager = LinearLayoutManager(context)
        domains.adapter = adapter

        // Shared by the button and the keyboard Done action. Input that is empty after trimming is
        // ignored.
        val submit = {
            val url = input.getText().toString().trim()
            if (url.isNotEmpty()) viewModel.onDomainInput(url)
        }
        continueButton.setOnClickListener { submit() }
        input.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) submit()
            // Returning false leaves the event unconsumed, so the default Done behaviour still
            // runs.
            false
        }
        root.findViewById<View>(R.id.help).setOnClickListener { viewModel.onHelpClick() }

        lifeCycleScope.launch {
            viewModel.domainFlow.collect {
                adapter.setItems(it)
                // The recent title is hidden when there are no saved addresses.
                recentTitle.isVisible = it.isNotEmpty()
            }
        }
        lifeCycleScope.launch {
            viewModel.state.collect { state ->
                progress.isVisible = state is UnitedUrlViewModel.State.Loading
                // Progress and the button state both follow Loading. The error text shows only in
                // Error.
                continueButton.isEnabled = state !is UnitedUrlViewModel.State.Loading
                error.isVisible = state is UnitedUrlViewModel.State.Error
                // In Error, a null domain still fills the message, as an empty string. Each
                // Success value triggers its own navigation.
                when (state) {
                    is UnitedUrlViewModel.State.Error ->
                        error.text = context.getString(R.string.auth_united_url_error_text, state.domain ?: "")
                    is UnitedUrlViewModel.State.Success ->
                        navigate(AuthRouter.toUnitedLoginScreen(state.authTypes))
                    else -> Unit
                }
            }
        }
        // Starts loading after the collectors are in place.
        viewModel.request()
    }
}
