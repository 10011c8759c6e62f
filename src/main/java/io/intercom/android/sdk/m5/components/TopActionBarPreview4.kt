/*
 * Shows the same TopActionBar as TopActionBarPreview3 but without a subtitle or subtitle icon, so
 * those parameters keep their defaults.
 */
package io.intercom.android.sdk.m5.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import io.intercom.android.sdk.m5.components.avatar.AvatarWrapper
import io.intercom.android.sdk.models.Avatar

@Preview(showBackground = true)
@Composable
private fun TopActionBarPreview4() {
    TopActionBar(
        title = "Team",
        avatars = listOf(
            AvatarWrapper(avatar = Avatar.create("", "HC")),
            AvatarWrapper(avatar = Avatar.create("", "AA")),
            AvatarWrapper(avatar = Avatar.create("", "SS"))
        ),
        onBackClick = { },
        isActive = true,
    )
}
