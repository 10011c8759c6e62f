/*
 * Runtime annotation read by MockRequestInterceptor. By default it mocks a 200 JSON response with
 * an empty body; codes from 400 put body into the message.
 */
package com.elberex.core.app

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Qualifier
@Target(
    AnnotationTarget.FIELD,
    AnnotationTarget.VALUE_PARAMETER,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY_GETTER,
    AnnotationTarget.PROPERTY_SETTER
)
@Retention(AnnotationRetention.RUNTIME)
annotation class MockResponse(
    val body: String = "",
    val code: Int = 200,
    val contentType: String = "application/json"
)
