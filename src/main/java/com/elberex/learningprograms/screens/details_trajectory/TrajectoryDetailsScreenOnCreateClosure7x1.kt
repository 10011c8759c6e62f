package com.elberex.learningprograms.screens.details_trajectory

import android.view.View
import com.elberex.common.features.configuration.configuration_api.data.repository.SupportModel
import com.elberex.core.screens.BaseRouter
import com.elberex.learning_programs.R
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the support settings and wires the support entry in the empty view; null hides it.
 */
internal class TrajectoryDetailsScreenOnCreateClosure7x1(
    private val emptySupportView: View,
    private val screen: TrajectoryDetailsScreen
) : FlowCollector<SupportModel?> {

    override suspend fun emit(value: SupportModel?) {
        val supportView: View = emptySupportView.findViewById(R.id.support)
        if (value == null) {
            supportView.visibility = View.GONE
        } else {
            // The listener is only set for a non-null model; the view is shown again here in case
            // it was hidden before.
            supportView.visibility = View.VISIBLE
            supportView.setOnClickListener {
                // The flag passed is the negation of the message module check, so support opens
                // with that option off when messages are available.
                screen.navigate(BaseRouter.toSupportScreen(!value.isMessageModuleAvailable))
            }
        }
    }
}
