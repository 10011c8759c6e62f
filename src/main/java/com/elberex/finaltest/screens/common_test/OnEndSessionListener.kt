package com.elberex.finaltest.screens.common_test

/** Told once a test session has ended (its results saved or dropped). */
fun interface OnEndSessionListener {
    fun onEndSession()
}
