/*
 * Sends password-validation requests to the server through the Retrofit interface supplied by
 * RetrofitInteractorService, building each JSON body with the json helper. It is a singleton whose
 * company id is read once from the application's assembly during construction, so that assembly
 * must be ready before injection. Profile validation passes the response through ErrorChecker, and
 * the method declares MaintenanceException and UpdateException. Registration and restore
 * validation return the response as received.
 */
package com.elberex.core.view.password_rules

import com.elberex.core.app.BaseApp
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.MaintenanceException
import com.elberex.core.services.UpdateException
import com.elberex.core.services.configuration.data.PasswordValidationResponse
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.utils.json
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient

@Singleton
class PasswordCheckAPIService @Inject constructor(
        @BaseUrl baseUrl: String,
        okHttpClient: OkHttpClient,
        eventBus: AppEventBus,
        private val errorChecker: ErrorChecker
) : RetrofitInteractorService<IPasswordCheckAPIRetrofit>(baseUrl, okHttpClient, eventBus) {

    /**
     * Resolved once for each instance. Registration and restore bodies carry it, but profile
     * validation does not.
     */
    private val companyId = BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get()

    @Throws(MaintenanceException::class, UpdateException::class)
    suspend fun validatePassword(password: String): PasswordValidationResponse {
        val response = retrofitService.validatePassword(
                json {
                    "password" to password
                }
        )
        // It is called before returning, so any exception it throws reaches the caller instead of
        // the response.
        errorChecker.checkError(response)
        return response
    }

    suspend fun validateRegistrationPassword(
            password: String,
            login: String
    ): PasswordValidationResponse {
        val response =
            retrofitService.validateRegistrationPassword(
                json {
                    "company_id" to companyId
                    "login" to login
                    "password" to password
                }
            )
        return response
    }

    suspend fun validateRestorePassword(
            type: String,
            preferredType: String,
            login: String,
            code: String,
            password: String
    ): PasswordValidationResponse {
        // For example, with type "email" the body holds an "email" entry carrying login, next to
        // the "type" and "preferred_type" entries.
        val response =
            retrofitService.validateRecoveryPassword(
                json {
                    "type" to type
                    "preferred_type" to preferredType
                    // the login is sent under the key named by the restore type
                    type to login
                    "code" to code
                    "company_id" to companyId
                    "password" to password
                }
            )
        return response
    }

    /**
     * Names the Retrofit interface that matches the class's type parameter.
     */
    override fun getServiceClass(): Class<IPasswordCheckAPIRetrofit> = IPasswordCheckAPIRetrofit::class.java

}
