/*
 * Runs a sign-in screen where the user picks a saved domain or types a URL, then fetches that
 * domain's configuration and reports which auth screens to offer. Two flows carry the results:
 * domainFlow holds the saved domains, and state holds the screen's step. request() loads the
 * domains and then moves to Input. The domain and URL actions go through requestConfiguration,
 * which emits Loading and then Success, and failures become Error.
 */
package com.elberex.authorization.screens.united_url_login

import androidx.lifecycle.viewModelScope
import com.elberex.authorization.dialogs.RemoveDomainDialog
import com.elberex.authorization.dialogs.UnitedLoginHelpDialog
import com.elberex.common.features.configuration.configuration_api.data.DomainItem
import com.elberex.common.features.configuration.configuration_api.data.repository.DomainRepository
import com.elberex.common.features.configuration.configuration_api.usecase.ConfigurationRepository
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.screens.support_chooser.EmailAppLauncher
import com.elberex.core.services.analytics.AuthAnalyticService
import com.elberex.core.services.network.NetworkStateProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import java.net.UnknownHostException

class UnitedUrlViewModel(
    internal val analyticService: AuthAnalyticService,
    private val emailAppLauncher: EmailAppLauncher,
    internal val configurationRepository: ConfigurationRepository,
    internal val domainRepository: DomainRepository,
    private val networkStateProvider: NetworkStateProvider,
) : ElberexViewModel() {

    /**
     * Starts as Loading, and each action replaces it with the next step.
     */
    val state = MutableStateFlow<State>(State.Loading())
    /**
     * Stays empty, or keeps its previous list, if loading the domains fails.
     */
    val domainFlow = MutableStateFlow<List<DomainItem>>(emptyList())

    fun request() {
        viewModelScope.launch {
            try {
                // updateDomains catches its own failures, so a failed list load still goes on to
                // emit Input.
                updateDomains()
                state.emit(State.Input())
            } catch (ex: Throwable) {
                state.emit(State.Error(null, ex))
            }
        }
    }

    internal suspend fun updateDomains() {
        try {
            // The fetched list replaces the whole of domainFlow rather than merging with it.
            val domains = withContext(Dispatchers.IO) {
                domainRepository.getList()
            }
            domainFlow.emit(domains)
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    fun onHelpClick() {
        analyticService.sendHowToSigninEvent()
        dialog(UnitedLoginHelpDialog(emailAppLauncher))
    }

    fun onDomainClick(domain: DomainItem) {
        viewModelScope.launch {
            try {
                // Throwing UnknownHostException when offline sends this case through the same
                // catch, so the Error carries domain.name.
                if (!networkStateProvider.isConnected()) {
                    throw UnknownHostException()
                }
                requestConfiguration(domain.id)
                // Sent only after the configuration succeeds, because a throw skips this line.
                analyticService.sendClickOnDomainEvent()
            } catch (ex: Throwable) {
                state.emit(State.Error(domain.name, ex))
            }
        }
    }

    fun onRemoveDomainClick(domain: DomainItem) {
        dialog(
            RemoveDomainDialog(domain.name) { isAccept ->
                if (isAccept) {
                    // On accept, the work runs in viewModelScope as a block object bound to this
                    // view model and the domain.
                    viewModelScope.launch(
                        block = UnitedUrlViewModelOnRemoveDomainClickClosure1x1(this@UnitedUrlViewModel, domain)
                    )
                } else {
                    analyticService.sendCancelDeleteDomainEvent()
                }
            }
        )
    }

    fun onDomainInput(url: String) {
        viewModelScope.launch {
            try {
                // Resolves the typed url to an Int id on the IO dispatcher. On any failure, Error
                // keeps the raw url and the incorrect-domain event is sent.
                val id = withContext(
                    Dispatchers.IO,
                    UnitedUrlViewModelOnDomainInputIdClosure1x1(this@UnitedUrlViewModel, url)
                )
                requestConfiguration(id)
                analyticService.sendCorrectDomainEvent()
            } catch (ex: Throwable) {
                state.emit(State.Error(url, ex))
                analyticService.sendIncorrectDomainEvent()
            }
        }
    }

    private suspend fun requestConfiguration(i: Int) {
        // Shows progress while fetching. If the fetch throws, the caller's catch replaces this
        // with Error.
        state.emit(State.Loading())
        val config = withContext(
            Dispatchers.IO,
            UnitedUrlViewModelRequestConfigurationConfigurationClosure(this, i)
        )
        // Map configuration auth types to screen type keys; unknown types are skipped
        val types = buildList<String> {
            for (type in config.authTypes) {
                // For example, auth types "sms", "password", "login" give ["type_sms",
                // "type_login"]. Duplicates are kept, and no types give an empty Success.
                when (type.type) {
                    "sms" -> {
                        add("type_sms")
                    }

                    "login" -> {
                        add("type_login")
                    }

                    "integration" -> {
                        add("type_integration")
                    }
                }
            }
        }
        state.emit(State.Success(types))
    }

    /**
     * These are plain classes, so equals compares identity. Each new Loading or Error therefore
     * counts as a change to the StateFlow, even when it repeats the previous step.
     */
    sealed class State {
        class Loading : State()
        class Input : State()
        /**
         * domain is null when the failure came from request().
         */
        class Error(val domain: String?, val error: Throwable) : State()
        class Success(val authTypes: List<String>) : State()
    }
}
