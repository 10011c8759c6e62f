package com.elberex.core

/**
 * The button of a snackbar: its caption and what it does; executed tells whether it was used.
 */
class SnackBarAction(val text: String, val action: () -> Unit) {
    val name: String
        get() = text

    var executed: Boolean = false
}
