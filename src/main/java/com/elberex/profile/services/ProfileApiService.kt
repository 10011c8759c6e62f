/*
 * Wraps IProfileRetrofit so callers pass plain values instead of JSON bodies. Each method builds a
 * JsonObject, hands it to the service from getRetrofitService(), and returns the Single or suspend
 * result. Only getUserInfo and getProfile send responses through the ErrorChecker; the other calls
 * return responses unchecked. createGson adds deserializers for widget and error types to the base
 * builder.
 */
package com.elberex.profile.services

import com.elberex.core.data.ProfileWidgets
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.ErrorBean
import com.elberex.core.data.api.ProfileBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.UpdateException
import com.elberex.core.services.PasswordErrorLogDeserializer
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.view.results_widget.LikeDto
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.WidgetData
import com.elberex.core.view.results_widget.WidgetDataDeserializer
import com.elberex.core.view.results_widget.WidgetDeserializer
import com.elberex.profile.data.requests.ChangeProfileResponse
import com.elberex.profile.data.requests.PasswordUpdateResponse
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import io.reactivex.Single
import javax.inject.Inject
import okhttp3.OkHttpClient
import retrofit2.Response

class ProfileApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<IProfileRetrofit>(baseUrl, okHttpClient, eventBus) {

    /**
     * Shared by getProfile and mapAndCheckErrors, and bound to the same event bus the base class
     * receives.
     */
    private val errorChecker : ErrorChecker = ErrorChecker(eventBus)

    override fun getServiceClass(): Class<IProfileRetrofit> = IProfileRetrofit::class.java
    /**
     * A null password or image is stored as a JSON null under its key rather than left out of the
     * JsonObject.
     */
    fun changeProfile(password: String?, imageBase64: String?): Single<ChangeProfileResponse> {
        val json = JsonObject()
        json.addProperty("pass", password)
        json.addProperty("avatar", imageBase64)
        return getRetrofitService().changeProfile(json)
    }

    suspend fun validateOldPassword(password: String?): BaseElberexBean<Int, Any?> {
        val json = JsonObject()
        json.addProperty("password", password)
        return getRetrofitService().validateOldPassword(json)
    }

    suspend fun updatePassword(oldPassword: String?, newPassword: String?) : BaseElberexBean<PasswordUpdateResponse, Any?> {
        val json = JsonObject()
        json.addProperty("old_password", oldPassword)
        json.addProperty("new_password", newPassword)
        return getRetrofitService().updatePassword(json)
    }

    /**
     * Wraps the single LikeDto in an array, so "likes" holds a one-element JSON array.
     */
    fun sendLike(likeDTO: LikeDto) : Single<BaseElberexBean<Int?, Any?>> {
        val json = JsonObject()
        json.add("likes", gson.toJsonTree(arrayOf(likeDTO)))
        return getRetrofitService().like(json)
    }

    /**
     * Builds the same one-element likes body from id and like, for coroutine callers.
     */
    suspend fun sendLike(id: Int, like : Int) : BaseElberexBean<Int, Any> {
        val json = JsonObject()
        json.add("likes", gson.toJsonTree(arrayOf(LikeDto(id, like))))
        return getRetrofitService().sendLike(json)
    }

    fun getUserInfo(): Single<BaseElberexBean<ProfileBean, Any?>> =
        mapAndCheckErrors(getRetrofitService().getUserInfo())

    suspend fun getUserProfile () : BaseElberexBean<ProfileBean, Any?> = getRetrofitService().getUserProfile()

    suspend fun getProfile():BaseElberexBean<ProfileWidgets, Any?> {
        val profileWidgets: BaseElberexBean<ProfileWidgets, Any?> = getRetrofitService().getProfile()
        // Unlike mapAndCheckErrors, any exception the checker throws, UpdateException included,
        // reaches the caller and no response is returned.
        errorChecker.checkError(profileWidgets)
        return profileWidgets
    }

    // Update errors in successful responses are ignored; HTTP errors are still checked
    private fun <T : BaseElberexBean<*, *>> mapAndCheckErrors(
        responseObservable: Single<out T>
    ): Single<T> {
        // doOnError only observes, so the original error still reaches the subscriber after the
        // check. If the checker itself throws, Rx delivers both errors together.
        return responseObservable
            .doOnError { t: Throwable ->
                if (t is HttpException && t.response() != null) {
                    // HTTP errors without a response skip the check. Otherwise the response is
                    // cast unchecked to the bean type the checker accepts.
                    @Suppress("UNCHECKED_CAST")
                    errorChecker.checkError(t.response() as Response<BaseElberexBean<*, *>>)
                }
            }
            .map { response: T ->
                try {
                    errorChecker.checkError(response)
                } catch (ignore: UpdateException) {
                }
                // Exceptions other than UpdateException thrown inside map turn the Single into an
                // error.
                response
            }
    }

    override fun createGson(): GsonBuilder {
        // The lambdas read gson only when the deserializers invoke them, not while this builder is
        // being configured.
        return super.createGson()
            .registerTypeAdapter(WidgetData::class.java, WidgetDataDeserializer {gson})
            .registerTypeAdapter(ErrorBean::class.java, PasswordErrorLogDeserializer())
            .registerTypeAdapter(Widget::class.java, WidgetDeserializer {gson})
    }

}
