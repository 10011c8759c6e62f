/*
 * Collects the optional support configuration. When a model arrives, it reveals the support button
 * and makes it open the support screen.
 */
package com.elberex.tasks.screens.process

import android.view.View
import com.elberex.common.features.configuration.configuration_api.data.repository.SupportModel
import com.elberex.core.screens.BaseRouter
import kotlinx.coroutines.flow.FlowCollector

internal class TaskProcessScreenOnCreateClosure5x1(
    private val supportButton: View,
    private val screen: TaskProcessScreen,
) : FlowCollector<SupportModel?> {

    override suspend fun emit(value: SupportModel?) {
        // A null value leaves the button exactly as it was, so a button shown earlier stays
        // visible.
        if (value != null) {
            supportButton.visibility = View.VISIBLE
            supportButton.setOnClickListener {
                // The router receives the negation of isMessageModuleAvailable.
                screen.navigate(BaseRouter.toSupportScreen(!value.isMessageModuleAvailable))
            }
        }
    }
}
