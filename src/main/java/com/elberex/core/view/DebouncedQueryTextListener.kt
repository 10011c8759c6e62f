/*
 * Reports a trimmed query only after it stays unchanged for timeout milliseconds. Each change
 * starts a delayed coroutine on the main thread, and submitting only consumes the event.
 */
package com.elberex.core.view

import androidx.appcompat.widget.SearchView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Use this abstract class to create a special search view listener
 * which allows debouncing input from the user.
 */
abstract class DebouncedQueryTextListener(val timeout: Long = 1000L) :
    SearchView.OnQueryTextListener, CoroutineScope {

    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private var searchFor = ""

    override fun onQueryTextSubmit(query: String): Boolean {
        return true
    }

    override fun onQueryTextChange(newText: String): Boolean {
        val text = newText.trim()
        if (text == searchFor)
            return true

        searchFor = text
        launch {
            delay(timeout)
            // Typing "ab" then "abc" within the timeout: the first coroutine wakes, finds "abc"
            // and skips.
            if (text == searchFor)
                onQueryDebounce(text)
        }

        return true
    }

    abstract fun onQueryDebounce(text: String)
}
