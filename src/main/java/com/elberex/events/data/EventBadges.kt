package com.elberex.events.data

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.BadgeRowView
import com.elberex.events.R

/**
 * The badges of an event row and of the details header.
 */
class EventBadges {
    /**
     * The event is compulsory.
     */
    class Compulsory : BadgeRowView.Badge(
        value = BadgeRowView.Badge.Value.Resource(R.string.common_is_compulsory_text),
        status = StatusMaterial.NECESSARILY
    )

    /**
     * The compulsory badge of the details header, which draws attention to it.
     */
    class CompulsoryFocused : BadgeRowView.Badge(
        value = BadgeRowView.Badge.Value.Resource(R.string.common_is_compulsory_text),
        status = StatusMaterial.WARNING
    )

    /**
     * Badge that shows only the rating icon.
     */
    class Rating : BadgeRowView.Badge(
        icon = BadgeRowView.Badge.Icon.Resource(R.drawable.ic_rating)
    )

    /**
     * The event's type by name.
     */
    class EventType(name: String) : BadgeRowView.Badge(
        value = BadgeRowView.Badge.Value.Text(name),
        status = StatusMaterial.NONE
    )
}
