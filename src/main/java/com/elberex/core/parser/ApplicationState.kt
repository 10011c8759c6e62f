/*
 * Names three app states: opened, minimized and killed.
 */
package com.elberex.core.parser

enum class ApplicationState {
    OPENED_APP,
    MINIMIZED_APP,
    KILLED_APP
}
