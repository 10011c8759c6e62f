package com.elberex.profile.screens.profile

import com.elberex.core.view.results_widget.Widget

/**
 * Hands on the statistics widget already built for the offline dashboard.
 */
internal class ProfileMainInteractorGetLocalWidgetsClosure3(
    private val statistics: Widget?
) : () -> Widget? {
    override fun invoke(): Widget? = statistics
}
