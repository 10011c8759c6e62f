package com.elberex.profile.screens.deadline_content

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * The list of materials behind a deadline widget, with a module filter.
 */
class DeadlineContentScreen @Inject constructor(
    presenter: DeadlineContentPresenter,
    view: DeadlineContentView,
    interactor: DeadlineContentInteractor
) : Screen<ProfileAndroidRouter, DeadlineContentPresenter, DeadlineContentView, DeadlineContentInteractor, DeadlineContentArguments>(
    presenter,
    view,
    interactor
), ContentScreen
