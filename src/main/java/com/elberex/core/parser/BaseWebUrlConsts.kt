package com.elberex.core.parser

/**
 * Query keys every module's links share; each module's WebUrlConsts extends this with its own
 * path segments.
 */
open class BaseWebUrlConsts {
    /** The screen a link opens replaces the whole back stack. */
    val QUERY_CLEAR_STACK = "clear_stack"

    /** The screen a link opens is shown alone, without the module's main screen below it. */
    val QUERY_IS_SINGLE_SCREEN = "is_single_screen"
}
