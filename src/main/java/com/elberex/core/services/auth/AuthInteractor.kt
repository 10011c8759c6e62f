/*
 * Renews the access and refresh tokens with the stored refresh token over blocking retrofit calls
 * and saves the new pair into the given AuthStorage. After a successful refresh it records whether
 * the user has blocking messages. If so, it fetches them, hands them to the messages provider and
 * asks the UI to show them. Known auth error codes, found either in a 2xx error body or in a
 * 401/403 error body, fire a logout event and return false. Every other failure also returns
 * false, but without a logout.
 */
package com.elberex.core.services.auth

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.message.MessageBean
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.providers.admin_channel.MessagesProvider
import com.elberex.core.screens.blocking_message.BlockingMessageDataStorage
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.utils.StringUtils
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import okhttp3.OkHttpClient
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AuthInteractor @Inject constructor(
    private val configurationManager: ConfigurationManager,
    private val eventBus: AppEventBus,
    private val userStorage: UserStorage,
    private val blockingMessageDataStorage: BlockingMessageDataStorage,
) {
    /**
     * Server error codes that mean the session can no longer be renewed; any of them ends in a
     * logout.
     */
    private val AUTH_ERRORS = intArrayOf(1007, 3000, 3002, 3006, 3009)

    /** Reads the server's replies, successful ones through retrofit and error bodies directly. */
    private val gson = GsonBuilder()
        .setFieldNamingStrategy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .create()

    /**
     * Built lazily from the app assembly, so the base URL and HTTP client are looked up at the
     * first refresh, not at construction.
     */
    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(BaseApp.getApplication().assembly.getNamedInstance(String::class.java, BaseUrl::class.java))
            .addConverterFactory(
                GsonConverterFactory.create(gson)
            )
            .client(BaseApp.getApplication().assembly.getInstance(OkHttpClient::class.java))
            .build()
    }

    private val messagesProvider: MessagesProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(MessagesProvider::class.java)
    }

    /**
     * Runs its network calls synchronously on the calling thread. It returns true only when a
     * non-error body came back and the tokens were saved. An empty refresh token returns false
     * without any request.
     */
    fun refreshToken(authStorage: AuthStorage): Boolean {
        if (StringUtils.isEmpty(authStorage.refreshToken))
            return false

        val ebari: ElberexBaseAuthRetrofitInterface = retrofit.create(ElberexBaseAuthRetrofitInterface::class.java)

        val jsonObject = JsonObject()
        jsonObject.addProperty("refresh_token", authStorage.refreshToken)
        val response = ebari.refreshToken(jsonObject).execute()
        if (response.isSuccessful) {
            // A 2xx reply can still carry an application error, so isError decides between saving
            // tokens and checking error codes.
            if (response.body() != null && !response.body()!!.isError) {
                authStorage.accessToken = response.body()?.success?.access_token
                authStorage.refreshToken = response.body()?.success?.refresh_token
                // The server sends this flag as a number, and only 1 counts as set. A missing
                // user_state therefore yields false and clears the stored flag.
                val hasBlockMessages = response.body()?.success?.user_state?.hasBlockedMessages == 1
                blockingMessageDataStorage.setBlockingMessageFlag(hasBlockMessages)

                if (hasBlockMessages) {
                    // A failed message fetch does not change the result, because the tokens are
                    // already saved and true is still returned.
                    val messagesCall = ebari.getMessages("block")
                    val messagesResponse = messagesCall.execute()
                    if (messagesResponse.isSuccessful && messagesResponse.body() != null && !messagesResponse.body()!!.isError) {
                        // Storage errors of either SQLException type are printed and swallowed, so
                        // the refresh still succeeds; in that case the show event is not fired.
                        try {
                            val messages = mutableListOf<MessageBean>()
                            val success = messagesResponse.body()?.success
                            for (dto in success?.messages ?: listOf()) {
                                val messageBean = MessageBean(dto)
                                messages += messageBean
                            }
                            messagesProvider.addList(messages)
                            eventBus.fireEventOnUiThread(CoreEvents.ShowBlockingMessage())
                        } catch (se: android.database.SQLException) {
                            se.printStackTrace()
                        } catch (se: SQLException) {
                            se.printStackTrace()
                        }
                    }
                }

                return true
            }
            // Reached only when the body is null or flagged as an error. For example, code 3002
            // fires Logout and returns false, while code 500 falls through to the final false.
            for (error in AUTH_ERRORS) {
                if (response.body() != null && response.body()!!.error != null &&
                    response.body()!!.error.code == error
                ) {
                    eventBus.fireEventOnUiThread(CoreEvents.Logout())
                    return false
                }
            }
        } else {
            // Retrofit does not convert error bodies, so the body is read as a string and decoded
            // with the same gson. An unreadable or malformed body becomes null and causes no
            // logout. Other status codes skip parsing entirely.
            if (response.code() == 401 || response.code() == 403) {
                val errorBean: BaseElberexBean<*, *>? = try {
                    gson.fromJson(response.errorBody()?.string(), BaseElberexBean::class.java)
                } catch (e: JsonSyntaxException) {
                    null
                } catch (e: java.io.IOException) {
                    null
                }
                for (error in AUTH_ERRORS) {
                    if (errorBean != null && errorBean.error != null &&
                        errorBean.error.code == error
                    ) {
                        eventBus.fireEventOnUiThread(CoreEvents.Logout())
                        return false
                    }
                }
            }
        }

        return false
    }
}
