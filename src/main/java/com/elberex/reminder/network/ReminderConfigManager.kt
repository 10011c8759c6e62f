/*
 * Loads reminder configuration from the backend. getServiceClass tells the Retrofit-based base
 * service which interface to use, and loadConfigs runs that interface's getUserEntry call through
 * RunnerEmitter, which reports to the given listener.
 */
package com.elberex.reminder.network

import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.RunnerEmitter
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient

class ReminderConfigManager @Inject constructor(
    @BaseUrl baseUrl: String,
    client: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<ReminderRetrofitInterface>(baseUrl, client, eventBus),
    CoroutineScope {

    override fun getServiceClass(): Class<ReminderRetrofitInterface> =
        ReminderRetrofitInterface::class.java

    /**
     * Coroutines launched in this scope run on the IO dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    /**
     * When retrofitService is null, nothing runs and the listener is never called.
     */
    fun loadConfigs(listener: EmitListener<ReminderResponse>) {
        retrofitService?.let { service -> RunnerEmitter<ReminderResponse>().run(listener) { service.getUserEntry() } }
    }
}
