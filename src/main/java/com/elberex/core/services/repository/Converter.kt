package com.elberex.core.services.repository

/** Turns one form of data into another (database rows into screen components, ...). */
interface Converter<F, T> {
    fun convert(data: F): T
}
