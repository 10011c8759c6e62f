package unnamed

import androidx.compose.runtime.Composable
import io.intercom.android.sdk.m5.components.avatar.AvatarWrapper
import io.intercom.android.sdk.m5.conversation.states.TeamPresenceUiState
import io.intercom.android.sdk.models.Avatar
import io.intercom.android.sdk.models.Header
import io.intercom.android.sdk.models.OpenMessengerResponse

// Sample teammate sheet with three initials-only avatars
internal val ComposableSingletonsTeammateSheetContentKtClosure: @Composable () -> Unit = {
	TeammateSheetContent(
		teamPresenceUiState = TeamPresenceUiState(
			"Title",
			listOf(Header.Expanded.Body(Header.Expanded.Style.H1, "Body 1")),
			OpenMessengerResponse.AvatarType.FACEPILE,
			listOf(
				AvatarWrapper(Avatar.Builder().withInitials("A").build(), false),
				AvatarWrapper(Avatar.Builder().withInitials("B").build(), false),
				AvatarWrapper(Avatar.Builder().withInitials("C").build(), false)
			),
			emptyList(),
			emptyList(),
			false
		)
	)
}
