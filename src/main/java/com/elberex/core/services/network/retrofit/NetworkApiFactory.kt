package com.elberex.core.services.network.retrofit

import retrofit2.Retrofit

/**
 * Factory of API used for activated retrofit client
 * @return [Retrofit.Builder]
 */
interface NetworkApiFactory {
    /**
     * Each call is expected to yield a new builder that the caller may modify and build.
     */
    fun getRetrofit(): Retrofit.Builder
}
