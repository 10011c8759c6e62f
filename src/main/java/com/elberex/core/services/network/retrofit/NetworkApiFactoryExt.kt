/*
 * Shortcuts that turn a factory's builder into a Retrofit instance or API proxy.
 */
package com.elberex.core.services.network.retrofit

import retrofit2.Retrofit

fun NetworkApiFactory.with(block: Retrofit.Builder.() -> Unit) =
        getRetrofit().apply(block).build()

inline fun <reified A> NetworkApiFactory.create(): A =
        getRetrofit().build().create(A::class.java)
