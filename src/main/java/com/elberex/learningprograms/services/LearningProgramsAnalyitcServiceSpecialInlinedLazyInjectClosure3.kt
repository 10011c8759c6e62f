/*
 * Supplies the analytics service's lazy PerformanceManager, requested from the application
 * assembly when performanceManager is first read.
 */
package com.elberex.learningprograms.services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.PerformanceManager

object LearningProgramsAnalyitcServiceSpecialInlinedLazyInjectClosure3 : () -> PerformanceManager {

    override fun invoke(): PerformanceManager = BaseApp.getApplication().assembly.getInstance(PerformanceManager::class.java)
}
