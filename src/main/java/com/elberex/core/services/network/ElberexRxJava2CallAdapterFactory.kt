package com.elberex.core.services.network

import com.elberex.core.events.AppEventBus
import com.elberex.core.services.ErrorChecker
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.lang.reflect.Type

/**
 * RxJava 2 calls, run on the io scheduler. The error body of a failed HTTP call is checked for the
 * app-wide error codes, which are announced on the event bus; the error still reaches the
 * subscriber.
 */
class ElberexRxJava2CallAdapterFactory private constructor(private val eventBus: AppEventBus) : CallAdapter.Factory() {

    private val delegate = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io())

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        @Suppress("UNCHECKED_CAST")
        val adapter = delegate.get(returnType, annotations, retrofit) as CallAdapter<Any, Any>? ?: return null
        return object : CallAdapter<Any, Any> {
            override fun responseType(): Type = adapter.responseType()

            override fun adapt(call: retrofit2.Call<Any>): Any {
                val report: (Throwable) -> Unit = { reportError(it) }
                return when (val adapted = adapter.adapt(call)) {
                    is Single<*> -> adapted.doOnError(report)
                    is Observable<*> -> adapted.doOnError(report)
                    is Maybe<*> -> adapted.doOnError(report)
                    is Flowable<*> -> adapted.doOnError(report)
                    is Completable -> adapted.doOnError(report)
                    else -> adapted
                }
            }
        }
    }

    private fun reportError(error: Throwable) {
        if (error !is HttpException) return
        try {
            // peeked, so the subscriber can still read the error body
            ErrorChecker(eventBus).checkError(error.response()?.errorBody()?.source()?.peek()?.readUtf8())
        } catch (ignore: Exception) {
            // the subscriber receives the HTTP error itself
        }
    }

    companion object {
        @JvmStatic
        fun create(eventBus: AppEventBus) = ElberexRxJava2CallAdapterFactory(eventBus)
    }
}
