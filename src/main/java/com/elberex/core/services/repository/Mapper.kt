/*
 * A one-method converter from one model to another, usable as a lambda.
 */
package com.elberex.core.services.repository

fun interface Mapper<From, To> {
    fun map(from: From): To
}
