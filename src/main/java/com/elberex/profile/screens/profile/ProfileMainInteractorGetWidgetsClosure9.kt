/*
 * Removal predicate for getWidgets: true for any widget whose id is in the collected list.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.view.results_widget.Widget

internal class ProfileMainInteractorGetWidgetsClosure9(private val removeWidgetsById: List<Int>):
    (Widget) -> Boolean {
    override fun invoke(it: Widget): Boolean = removeWidgetsById.contains(it.id)
}
