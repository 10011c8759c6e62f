/*
 * Suspending callback that requests an external-link flow from the dashboard view model and
 * navigates the screen for each value it delivers.
 */
package com.elberex.profile.screens.dashboard

import com.elberex.common_utils.navigation.Navigation
import com.elberex.core.data.LinkUseTokenComponent
import kotlinx.coroutines.CoroutineScope

class DashboardScreenWidgetClickListenerOnWidgetClickClosure1x21x1(
    private val screen: DashboardScreen,
    private val moduleId: Int,
    private val entityId: Int,
    private val component: LinkUseTokenComponent,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Passes module id, entity id, URL and token flag in that order, all captured at construction.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Each resolved external link is opened as a URL navigation.
        screen.viewModel.getExternalLinkFlow(
            moduleId,
            entityId,
            component.url,
            component.useToken
        ).collect { url -> screen.navigate(Navigation.Url(url)) }
    }

}
