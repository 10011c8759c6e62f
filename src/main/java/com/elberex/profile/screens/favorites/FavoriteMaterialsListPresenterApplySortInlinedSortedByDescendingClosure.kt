/*
 * Orders ComponentData by title from Z to A, ignoring case. Because b is passed before a, data
 * with no TitleComponent or a null title compares as null and sorts after every titled item.
 */
package com.elberex.profile.screens.favorites

import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent
import java.util.Locale
import kotlin.comparisons.compareValues

class FavoriteMaterialsListPresenterApplySortInlinedSortedByDescendingClosure : Comparator<ComponentData> {
    override fun compare(a: ComponentData, b: ComponentData): Int {
        // Locale.ROOT keeps lowercasing the same on every device locale, so the sort order does
        // not change with the user's language.
        return compareValues(
            (b.data[TitleComponent::class.java] as? TitleComponent)?.title?.lowercase(Locale.ROOT),
            (a.data[TitleComponent::class.java] as? TitleComponent)?.title?.lowercase(Locale.ROOT))
    }
}
