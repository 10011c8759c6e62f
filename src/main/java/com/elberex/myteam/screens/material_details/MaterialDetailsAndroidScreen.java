/*
 * Assembles the material details presenter, view and interactor into one injectable screen, typed
 * with the app's Android router and a MaterialDetailsArgument; the three parts go unchanged to the
 * base Screen constructor.
 */
package com.elberex.myteam.screens.material_details;

import com.elberex.myteam.MyTeamAndroidRouter;
import com.elberex.screens.Screen;

import javax.inject.Inject;

public class MaterialDetailsAndroidScreen extends Screen<MyTeamAndroidRouter,
        MaterialDetailsPresenter,
        MaterialDetailsView,
        MaterialDetailsInteractor,
        MaterialDetailsArgument> {

    /**
     * The DI container builds this screen from the three injected parts.
     */
    @Inject
    public MaterialDetailsAndroidScreen(MaterialDetailsPresenter presenter,
                                        MaterialDetailsView view,
                                        MaterialDetailsInteractor interactor) {
        super(presenter, view, interactor);
    }
}
