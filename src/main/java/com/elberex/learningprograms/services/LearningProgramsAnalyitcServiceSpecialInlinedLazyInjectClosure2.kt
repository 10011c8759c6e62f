/*
 * Supplies the analytics service's lazy TimeLogger, fetched from the application assembly on first
 * use.
 */
package com.elberex.learningprograms.services

import com.elberex.core.app.BaseApp
import com.elberex.core.utils.TimeLogger

object LearningProgramsAnalyitcServiceSpecialInlinedLazyInjectClosure2 : () -> TimeLogger {

    override fun invoke(): TimeLogger = BaseApp.getApplication().assembly.getInstance(TimeLogger::class.java)
}
