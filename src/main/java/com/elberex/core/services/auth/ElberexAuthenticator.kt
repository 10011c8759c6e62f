/*
 * OkHttp calls authenticate after a 401 reply, and the mutex lets only one token refresh run at a
 * time. A caller that found the mutex already held waits for it, then assumes the other refresh
 * worked and reuses the stored token. The request is retried with the new bearer token only if the
 * refresh succeeded and the response chain is no longer than RETRY_COUNT; otherwise returning null
 * stops the retry.
 */
package com.elberex.core.services.auth

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import javax.inject.Inject

/**
 * Обеспечивает возможность обновления access-токена для запроса, при завершении которого
 * сервер вернул код ошибки 401
 */
class ElberexAuthenticator @Inject constructor(
    private val authInteractor: AuthInteractor,
    private val authStorage: AuthStorage,
) : Authenticator {

    private val refreshMutex = Mutex()

    companion object {
        const val RETRY_COUNT = 3
    }

    override fun authenticate(route: Route?, response: Response): Request? = runBlocking {
        // Read before locking, so a thread arriving during another refresh skips its own refresh
        // instead of running a second one.
        val isLocked: Boolean = refreshMutex.isLocked
        var successful = false

        refreshMutex.withLock {

            // Обновляем accessToken
            successful =
                if (isLocked) true else authInteractor.refreshToken(
                    authStorage)

        }
        return@runBlocking if (successful) {
            // Counts the current response plus its earlier ones: the first 401 gives 1, and
            // retries stop once the count reaches 4.
            if (responseCount(response) <= RETRY_COUNT) {
                return@runBlocking response.request.newBuilder()
                    .header("Authorization",
                        "Bearer " + authStorage.accessToken).build()

            } else {
                return@runBlocking null
            }
        } else null

    }


    // Определяет количество предыдущих запросов, при каких-либо ошибках
    private fun responseCount(response: Response): Int {

        // Walks the priorResponse links back to the first response; a response with none counts as
        // 1.
        var nowResponse = response
        var result = 1
        while (nowResponse.priorResponse != null) {
            result++
            nowResponse = nowResponse.priorResponse!!
        }

        return result

    }
}
