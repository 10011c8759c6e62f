/*
 * Wires the test scores presenter, view and interactor into one screen that takes
 * AttestationArguments and routes through ResultsAndroidRouter.
 */
package com.elberex.results.screens.test_scores;

import com.elberex.results.ResultsAndroidRouter;
import com.elberex.results.screens.attestation_common.AttestationArguments;
import com.elberex.screens.Screen;

import javax.inject.Inject;

public class TestScoresScreen extends Screen<ResultsAndroidRouter,
        TestScoresPresenter,
        TestScoresAndroidView,
        TestScoresInteractor,
        AttestationArguments> {

    /**
     * Dependency injection supplies all three parts, which are handed unchanged to the base
     * Screen.
     */
    @Inject
    public TestScoresScreen(TestScoresPresenter presenter , TestScoresAndroidView view , TestScoresInteractor interactor){
        super(presenter, view, interactor);
    }
}
