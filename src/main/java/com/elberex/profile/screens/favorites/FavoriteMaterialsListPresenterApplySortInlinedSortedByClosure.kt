/*
 * Orders ComponentData by title from A to Z, ignoring case. Data whose TitleComponent is missing,
 * or whose title is null, compares as null, and compareValues puts it before any title.
 */
package com.elberex.profile.screens.favorites

import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent
import java.util.Locale
import kotlin.comparisons.compareValues

class FavoriteMaterialsListPresenterApplySortInlinedSortedByClosure : Comparator<ComponentData> {
    override fun compare(a: ComponentData, b: ComponentData): Int {
        // Locale.ROOT keeps lowercasing the same on every device locale, so the sort order does
        // not change with the user's language.
        return compareValues(
            (a.data[TitleComponent::class.java] as? TitleComponent)?.title?.lowercase(Locale.ROOT),
            (b.data[TitleComponent::class.java] as? TitleComponent)?.title?.lowercase(Locale.ROOT))
    }
}
