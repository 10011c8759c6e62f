/*
 * Fills a list slot without binding anything, because refreshState ignores whatever data it
 * receives.
 */
package com.elberex.core.data.components

import android.view.View
import com.elberex.core.data.ComponentData

/**
 * A row that shows nothing.
 */
class EmptyComponentHolder(view: View) : ComponentHolder(view) {
    override fun refreshState(actualData: ComponentData?) = Unit
}
