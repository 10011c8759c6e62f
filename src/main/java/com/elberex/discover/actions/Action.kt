package com.elberex.discover.actions

/**
 * One server call of the discover screens, run by a presenter.
 */
abstract class Action<T> {
    abstract suspend fun execute(): T
}
