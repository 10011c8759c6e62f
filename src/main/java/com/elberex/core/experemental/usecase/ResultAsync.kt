/*
 * Adapters that run a UseCase's execute either as a ResultAsync built by asyncCatching or directly
 * on a dispatcher, plus chainable setters for the ResultAsync callbacks. Every invoke form ends in
 * asyncCatching, which hands the scope and block to ResultAsync.with. Each callback setter writes
 * one property and returns the same instance so calls can be chained.
 */
package com.elberex.core.experemental.usecase

import com.elberex.common_utils.usecase.UseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

operator fun <A, B> UseCase<A, B>.invoke(
    scope: CoroutineScope,
    params: A
): ResultAsync<B> {
    return scope.asyncCatching {
        execute(params)
    }
}

operator fun <A, B> UseCase<A, B>.invoke(params: A): ResultAsync<B> {
    // The new Job has no parent, so this work is not cancelled along with any caller's scope.
    return invoke(CoroutineScope(Dispatchers.IO + Job()), params)
}

suspend fun <A, B> UseCase<A, B>.executeOn(
    params: A,
    dispatcher: CoroutineDispatcher = Dispatchers.IO
): B {
    // Unlike invoke, this suspends the caller and returns the result directly, and any exception
    // from execute propagates to the caller.
    return withContext(dispatcher) {
        execute(params)
    }
}

fun <T> ResultAsync<T>.onFailure(action: (error: Exception) -> Unit): ResultAsync<T> {
    this.onError = action

    return this
}

fun <T> ResultAsync<T>.onSuccess(action: (data: T) -> Unit): ResultAsync<T> {
    this.onSuccess = action

    return this
}

fun <T> ResultAsync<T>.onComplete(action: () -> Unit): ResultAsync<T> {
    this.onComplete = action

    return this
}

fun <T> ResultAsync<T>.onStatusChange(action: (status: AsyncStatus) -> Unit): ResultAsync<T> {
    this.onStatusChange = action

    return this
}

fun <T> CoroutineScope.asyncCatching(action: suspend () -> T): ResultAsync<T> =
    ResultAsync.with(this, action)

/**
 * Runs the use case in this scope: the form a presenter that is itself a CoroutineScope calls.
 */
operator fun <A, B> CoroutineScope.invoke(useCase: UseCase<A, B>, params: A): ResultAsync<B> {
    return useCase.invoke(this, params)
}
