/*
 * Wires the survey scores presenter, view and interactor into one screen that takes
 * AttestationArguments and routes through ResultsAndroidRouter.
 */
package com.elberex.results.screens.survey_scores;

import com.elberex.results.ResultsAndroidRouter;
import com.elberex.results.screens.attestation_common.AttestationArguments;
import com.elberex.screens.Screen;

import javax.inject.Inject;

public class SurveyScoresScreen extends Screen<ResultsAndroidRouter,
        SurveyScoresPresenter,
        SurveyScoresAndroidView,
        SurveyScoresInteractor,
        AttestationArguments> {

    /**
     * Dependency injection supplies all three parts, which are handed unchanged to the base
     * Screen.
     */
    @Inject
    public SurveyScoresScreen(SurveyScoresPresenter presenter, SurveyScoresAndroidView view, SurveyScoresInteractor interactor){
        super(presenter, view, interactor);
    }
}
