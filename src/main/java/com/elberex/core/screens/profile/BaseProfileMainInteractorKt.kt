/*
 * Returns the receiver string unless it is null or empty; otherwise it returns default.
 */
@file:JvmName("BaseProfileMainInteractorKt")

package com.elberex.core.screens.profile

fun String?.ifNullOrEmpty(default: String): String {
    return if (!this.isNullOrEmpty()) this else default
}
