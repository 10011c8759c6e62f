/*
 * Lets a pager page ask its host to switch user swiping off and back on.
 */
package com.elberex.tasks.screens.main

/**
 * Позволяет заблокировать скролл пэйджера.
 * */
interface LockScrollProvider {

    fun setScrollListener(listener: LockListener)

    interface LockListener {
        fun lockScroll()
        fun unlockScroll()
    }
}
