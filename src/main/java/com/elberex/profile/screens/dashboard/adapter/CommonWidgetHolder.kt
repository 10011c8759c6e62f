/*
 * Base dashboard row holder that keeps the last bound value in actualData; the titled bind falls
 * back to the untitled one.
 */
package com.elberex.profile.screens.dashboard.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

open class CommonWidgetHolder<DATA>(view: View) : RecyclerView.ViewHolder(view) {

    var actualData: DATA? = null

    open fun onBind(actualData: DATA, title: String) {
        onBind(actualData)
    }

    open fun onBind(actualData: DATA) {
        this.actualData = actualData
    }
}
