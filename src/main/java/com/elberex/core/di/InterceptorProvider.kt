package com.elberex.core.di

import okhttp3.Interceptor

/**
 * Gives the interceptors the HTTP clients add.
 */
fun interface InterceptorProvider {
    fun get(): List<Interceptor>
}
