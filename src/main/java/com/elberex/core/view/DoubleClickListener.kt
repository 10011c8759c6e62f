package com.elberex.core.view

import android.view.View

abstract class DoubleClickListener : View.OnClickListener, View.OnAttachStateChangeListener {

    private var lastClickTime: Long = 0
    /**
     * The runnable reads the last clicked view when it runs, not when it was posted.
     */
    private val clickRunnable = Runnable { view?.let { onSingleClick(it) } }
    private var view: View? = null

    override fun onViewAttachedToWindow(v: View) {
    }

    override fun onViewDetachedFromWindow(v: View) {
        v.removeCallbacks(clickRunnable)
    }

    abstract fun onDoubleClick(v: View): Unit

    abstract fun onSingleClick(v: View): Unit

    override fun onClick(v: View) {
        view = v
        val clickTime = System.currentTimeMillis()
        // A second click within 300 ms cancels the pending single click and reports a double
        // click; lastClickTime is then reset so the next click starts a new window.
        if (clickTime - lastClickTime < DoubleClickDelayMs) {
            onDoubleClick(v)
            v.removeCallbacks(clickRunnable)
            lastClickTime = 0
        } else {
            // The single click fires only after the 300 ms window passes with no second click, and
            // is dropped if the view detaches first.
            v.postDelayed(clickRunnable, DoubleClickDelayMs)
            v.removeOnAttachStateChangeListener(this)
            v.addOnAttachStateChangeListener(this)
            lastClickTime = clickTime
        }
    }

    companion object {
        private const val DoubleClickDelayMs = 300L
    }
}
