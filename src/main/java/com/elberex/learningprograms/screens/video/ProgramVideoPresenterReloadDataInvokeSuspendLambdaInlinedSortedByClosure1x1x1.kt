/*
 * Orders ComponentData by the timeMs of the TimestampComponent stored under that class key in its
 * data map.
 */
package com.elberex.learningprograms.screens.video

import com.elberex.core.data.ComponentData
import com.elberex.core.data.TimestampComponent

import kotlin.comparisons.compareValues

/**
 * Сортировка по времени [TimestampComponent], данные без метки времени идут первыми
 */
class ProgramVideoPresenterReloadDataInvokeSuspendLambdaInlinedSortedByClosure1x1x1 : Comparator<ComponentData> {
    override fun compare(o1: ComponentData, o2: ComponentData): Int {
        // compareValues ranks null lowest, so entries with no such component, or another type
        // stored there, sort before any timestamp; equal times give 0.
        return compareValues(
            (o1.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs,
            (o2.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs
        )
    }
}
