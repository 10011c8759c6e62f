/*
 * Loads locales into localesFlow and applies a chosen one, with subclasses supplying the fetch and
 * store. onSelectLocale emits true on loading, runs setLocale, then requests an activity restart
 * and a back navigation, and finally emits false. Other failures become an error message.
 */
package com.elberex.profile.screens.profile_settings.locale

import androidx.lifecycle.viewModelScope
import com.elberex.common_utils.navigation.Navigation
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.screens.BaseRouter
import com.elberex.core.services.LocaleModel
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

abstract class ChangeLocaleViewModel : ElberexViewModel() {

    /**
     * Starts empty, so observers see an empty list until request finishes.
     */
    val localesFlow = MutableStateFlow<List<LocaleModel>>(emptyList())
    /**
     * With no replay, a collector that subscribes late does not receive the last loading value.
     */
    val loading = MutableSharedFlow<Boolean>()

    abstract suspend fun getLocales(): List<LocaleModel>
    abstract suspend fun setLocale(item: LocaleModel)

    fun request() {
        viewModelScope.launch {
            val locales = getLocales()
            localesFlow.emit(locales)
        }
    }

    fun onSelectLocale(item: LocaleModel) {
        viewModelScope.launch {
            try {
                loading.emit(true)
                // setLocale runs on the IO dispatcher; the navigation below happens only if it
                // returns without throwing.
                withContext(Dispatchers.IO) {
                    setLocale(item)
                }
                navigate(BaseRouter.restartActivity(null))
                navigate(Navigation.Back())
            } catch (e: Throwable) {
                when (e) {
                    // Cancelled change: reload the locale list
                    is CancellationException -> request()
                    else -> {
                        message(CommonMessage.error(e))
                        e.printStackTrace()
                    }
                }
            } finally {
                loading.emit(false)
            }
        }
    }
}
