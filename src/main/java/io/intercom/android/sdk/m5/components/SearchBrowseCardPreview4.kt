/*
 * Shows SearchBrowseCard in the Android Studio preview pane, filled with help-center data that has
 * no suggested articles, three team avatars and the expand button turned on. The metric tracker
 * comes from Injector.get(), so rendering this preview depends on what that call returns at
 * preview time.
 */
package io.intercom.android.sdk.m5.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import io.intercom.android.sdk.Injector
import io.intercom.android.sdk.m5.components.avatar.AvatarWrapper
import io.intercom.android.sdk.m5.home.data.HomeCardType
import io.intercom.android.sdk.m5.home.data.HomeCards
import io.intercom.android.sdk.models.Avatar

/**
 * showBackground = true draws a background behind the card so that it can be seen in the preview
 * pane.
 */
@Preview(showBackground = true)
@Composable
private fun SearchBrowseCardPreview4() {
    SearchBrowseCard(
        data = HomeCards.HomeHelpCenterData(
            title = "Help Center",
            helpCenterCardType = HomeCardType.HELP_CENTER,
            suggestedArticles = listOf()
        ),
        isFin = false,
        teamAvatars = listOf(
            AvatarWrapper(avatar = Avatar.create("", "VR")),
            AvatarWrapper(avatar = Avatar.create("", "PR")),
            AvatarWrapper(avatar = Avatar.create("", "SK"))
        ),
        showExpandButton = true,
        metricTracker = Injector.get().metricTracker
    )
}
