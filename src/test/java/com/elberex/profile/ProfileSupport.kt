package com.elberex.profile

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import com.elberex.testing.AppRunner

/** Turns the company's global search on in the stand-in's configuration (before the app fetches it). */
fun AppRunner.enableGlobalSearch(): AppRunner {
    server.seed("start").getAsJsonObject("companies").getAsJsonObject("1").getAsJsonObject("settings")
        .addProperty("global_search", "1")
    return this
}

/** Submits the text in the search field on the screen in front, as the keyboard's search key does. */
fun AppRunner.submitSearch(text: String): AppRunner {
    fun searchViews(view: View): List<SearchView> = when (view) {
        is SearchView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { searchViews(view.getChildAt(it)) }
        else -> emptyList()
    }
    searchViews(activity!!.window.decorView).first().setQuery(text, true)
    return settle()
}
