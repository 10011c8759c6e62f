/*
 * Ready-made BadgeRowView badges: Rating shows the ic_rating icon, and New shows
 * StatusMaterial.NEW with the isFemale flag, which defaults to false.
 */
package com.elberex.core.view.badges

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.BadgeRowView
import com.elberex.core.R

class CommonBadges {
    class Rating : BadgeRowView.Badge(
        icon = BadgeRowView.Badge.Icon.Resource(R.drawable.ic_rating)
    )

    class New(isFemale : Boolean = false) : BadgeRowView.Badge(
        value = BadgeRowView.Badge.Value.Status(isFemale),
        status = StatusMaterial.NEW
    )
}
