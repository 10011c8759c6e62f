package com.elberex.core.view

import android.os.Handler
import android.os.Looper
import androidx.appcompat.widget.SearchView

/**
 * Passes typed text on once the user stops typing for a moment; a submit passes at once.
 */
class OnQueryTextDebounceListener(
    private val listener: SearchView.OnQueryTextListener,
    private val delayMs: Long = 400
) : SearchView.OnQueryTextListener {

    private val handler = Handler(Looper.getMainLooper())
    private var pending: Runnable? = null

    override fun onQueryTextSubmit(query: String): Boolean {
        pending?.let(handler::removeCallbacks)
        return listener.onQueryTextSubmit(query)
    }

    override fun onQueryTextChange(newText: String): Boolean {
        pending?.let(handler::removeCallbacks)
        pending = Runnable { listener.onQueryTextChange(newText) }.also { handler.postDelayed(it, delayMs) }
        return true
    }
}
