/*
 * Supplies the analytics service's lazy AnalyticManager by fetching an instance from the
 * application assembly.
 */
package com.elberex.learningprograms.services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticManager

object LearningProgramsAnalyitcServiceSpecialInlinedLazyInjectClosure : () -> AnalyticManager {

    override fun invoke(): AnalyticManager = BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)
}
