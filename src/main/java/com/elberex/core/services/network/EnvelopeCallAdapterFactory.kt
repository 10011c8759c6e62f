package com.elberex.core.services.network

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Adapts calls (plain or suspend) whose body is the given envelope class, so that an HTTP error
 * carrying an envelope reaches the caller as that envelope with its error set.
 */
abstract class EnvelopeCallAdapterFactory(private val envelope: Class<*>) : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        val bodyType = getParameterUpperBound(0, returnType)
        if (!envelope.isAssignableFrom(getRawType(bodyType))) return null
        val converter = retrofit.responseBodyConverter<Any>(bodyType, annotations)
        return object : CallAdapter<Any, Call<Any>> {
            override fun responseType(): Type = bodyType

            override fun adapt(call: Call<Any>): Call<Any> = ErrorBodyCall(call, converter)
        }
    }
}
