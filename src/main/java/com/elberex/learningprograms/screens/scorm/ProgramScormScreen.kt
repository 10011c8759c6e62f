/*
 * Shows SCORM content for a learning program by reusing the shared ScormScreen, supplying a
 * program-specific presenter; all three collaborators come from the application assembly when the
 * screen is constructed.
 */
package com.elberex.learningprograms.screens.scorm

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.presentation.scorm.ScormAndroidView
import com.elberex.core.screens.presentation.scorm.ScormInteractor
import com.elberex.core.screens.presentation.scorm.ScormScreen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

/**
 * The action bar is hidden and the display kept awake while this screen is shown.
 */
@ScreenOptions(
        hasActionBar = OptionValue.DISABLED,
        keepScreenOn = OptionValue.ENABLED
)
class ProgramScormScreen : ScormScreen(
        BaseApp.getApplication().assembly.getInstance(ProgramScormPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(ScormAndroidView::class.java),
        BaseApp.getApplication().assembly.getInstance(ScormInteractor::class.java)
)
