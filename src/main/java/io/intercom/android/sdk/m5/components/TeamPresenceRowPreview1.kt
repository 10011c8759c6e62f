/*
 * Shows TeamPresenceRow in the preview pane with four avatars, each built by Avatar.create from an
 * empty string and a two-letter string.
 */
package io.intercom.android.sdk.m5.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import io.intercom.android.sdk.m5.components.avatar.AvatarWrapper
import io.intercom.android.sdk.models.Avatar

@Preview(showBackground = true)
@Composable
private fun TeamPresenceRowPreview1() {
    // Four entries show how the row lays out more than three avatars.
    TeamPresenceRow(
        avatars = listOf(
            AvatarWrapper(avatar = Avatar.create("", "VR")),
            AvatarWrapper(avatar = Avatar.create("", "SK")),
            AvatarWrapper(avatar = Avatar.create("", "PR")),
            AvatarWrapper(avatar = Avatar.create("", "LD"))
        )
    )
}
