/*
 * Signs the user out by running four cleanup calls in sequence: auth storage, profile data,
 * intercom actions and the video conference.
 */
package com.elberex.authorization.usecase

import com.elberex.auth_api.data.store.AuthStorage
import com.elberex.auth_api.usecase.LogoutUseCase
import com.elberex.conference_api.VideoConferenceProvider
import com.elberex.core.data.db.ProfileDataProvider
import com.elberex.core.providers.IntercomActionsProvider

class LogoutUseCaseImpl(
    private val authStorage: AuthStorage,
    private val profileProvider: ProfileDataProvider,
    private val intercomActionsProvider: IntercomActionsProvider,
    private val videoConferenceProvider: VideoConferenceProvider
) : LogoutUseCase() {

    override suspend fun execute(args: Unit) {
        // The steps run in order, and an exception from one skips every later step, so that
        // cleanup is left undone.
        authStorage.clear()
        profileProvider.dropData()
        intercomActionsProvider.logOut()
        videoConferenceProvider.getVideoConference().stopWork()
    }
}
