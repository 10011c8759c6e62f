package com.elberex.learningprograms.screens.test.answers

import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.core.app.BaseApp
import com.elberex.core.view.image.ImageHelper

/**
 * The questions of a test material with the user's answers, one page a question.
 */
class LearningProgramsMaterialTestAnswersAndroidView : CertificationAndroidView<LearningProgramsMaterialTestAnswersAndroidView, LearningProgramsMaterialTestAnswersPresenter>(
    BaseApp.getApplication().assembly.getInstance(ImageHelper::class.java))
