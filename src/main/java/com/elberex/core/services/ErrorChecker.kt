package com.elberex.core.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.ErrorBean
import com.elberex.core.data.api.ErrorBeanDeserializer
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.synchronization.fsm.BaseStateHandler
import com.google.gson.GsonBuilder
import javax.inject.Inject
import retrofit2.Response

/**
 * Turns the server's app-wide error codes into events and exceptions: maintenance and an
 * unsupported app version stop the caller; a needed access code, a disabled company and a user
 * who is not a manager are announced on the event bus. Other codes are left to the caller.
 */
class ErrorChecker @Inject constructor(private val eventBus: AppEventBus) {

    @Throws(MaintenanceException::class, UpdateException::class)
    fun checkError(bean: BaseElberexBean<*, *>?) {
        val error = bean?.error ?: return
        when (error.code) {
            ErrorCodes.MAINTENANCE -> {
                eventBus.fireEventOnUiThread(CoreEvents.Maintenance())
                throw MaintenanceException(error.message)
            }
            ErrorCodes.VERSION_NOT_SUPPORTED -> {
                eventBus.fireEventOnUiThread(CoreEvents.NeedUpdateApplication())
                throw UpdateException(error.message)
            }
            // The event carries the error's log object (attempts left, lock-out seconds), which
            // the access-code screen is opened with.
            ErrorCodes.VERIFICATION_NEED_REQUIRE_CODE ->
                error.log?.let { eventBus.fireEventOnUiThread(CoreEvents.AccessCodeNeeded(it)) }
            ErrorCodes.COMPANY_UNAVAILABLE -> eventBus.fireEventOnUiThread(CoreEvents.CompanyDisabled())
            ErrorCodes.USER_IS_NOT_A_MANAGER -> eventBus.fireEventOnUiThread(CoreEvents.UserIsNotManager())
        }
    }

    /**
     * Checks the body of a successful response, or the error body of a failed one.
     */
    @Throws(MaintenanceException::class, UpdateException::class)
    fun checkError(response: Response<out BaseElberexBean<*, *>?>?) {
        response ?: return
        if (response.isSuccessful) checkError(response.body()) else checkError(response.errorBody()?.string())
    }

    /**
     * Checks an error body given as JSON text; text that is not an envelope is ignored.
     */
    @Throws(MaintenanceException::class, UpdateException::class)
    fun checkError(errorBody: String?) {
        if (errorBody.isNullOrBlank()) return
        val bean = try {
            GsonBuilder().registerTypeHierarchyAdapter(ErrorBean::class.java, ErrorBeanDeserializer()).create()
                .fromJson(errorBody, BaseElberexBean::class.java)
        } catch (e: Exception) {
            null
        }
        checkError(bean)
    }

    /**
     * A failed call, a failed response or one without a body throws RequestException, after its
     * error codes have been checked.
     */
    @Throws(MaintenanceException::class, UpdateException::class, RequestException::class)
    fun <T> checkError(container: BaseStateHandler<*>.ResponseContainer<T>) {
        container.error?.let { throw RequestException(it.message, it) }
        val response = container.response ?: throw RequestException("no response")
        checkError(response as Response<out BaseElberexBean<*, *>?>)
        if (!response.isSuccessful || response.body() == null) {
            throw RequestException("request failed with HTTP ${response.code()}")
        }
    }
}
