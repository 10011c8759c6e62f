package com.elberex.core.screens.wrapper_screen

/**
 * How the child of a WrapperScreen asks it to show the empty state or a new title.
 */
interface EmptyWrapperListener {
    fun onEmpty()
    fun setTitleView(title: String)
}
