/*
 * Default behaviour for child screens that report being empty or set a title through a nullable
 * listener; both calls do nothing until setEmptyListener has run.
 */
package com.elberex.core.screens.wrapper_screen

interface ChildWrapperEmptyInterface {
    var listener: EmptyWrapperListener?

    fun onEmpty() {
        listener?.onEmpty()
    }

    fun setEmptyListener(listener: EmptyWrapperListener) {
        this.listener = listener
    }

    fun setTitle(title: String) {
        listener?.setTitleView(title)
    }
}
