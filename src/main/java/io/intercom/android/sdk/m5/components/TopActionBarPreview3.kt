/*
 * Shows TopActionBar in the preview pane with a title, a subtitle, the SDK's clock drawable as the
 * subtitle icon and three avatars.
 */
package io.intercom.android.sdk.m5.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import io.intercom.android.sdk.R
import io.intercom.android.sdk.m5.components.avatar.AvatarWrapper
import io.intercom.android.sdk.models.Avatar

@Preview(showBackground = true)
@Composable
private fun TopActionBarPreview3() {
    TopActionBar(
        title = "Team",
        subtitle = "Back in 3 hours",
        subtitleIcon = R.drawable.intercom_clock,
        avatars = listOf(
            AvatarWrapper(avatar = Avatar.create("", "HC")),
            AvatarWrapper(avatar = Avatar.create("", "AA")),
            AvatarWrapper(avatar = Avatar.create("", "SS"))
        ),
        onBackClick = { },
        isActive = true,
    )
}
