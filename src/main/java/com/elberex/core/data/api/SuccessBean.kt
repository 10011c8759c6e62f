package com.elberex.core.data.api

/**
 * A success payload that carries the page meta beside its data.
 */
open class SuccessBean(val meta: Meta)
