/*
 * Assembles the employee materials presenter, view and interactor into one injectable screen,
 * typed with the app's Android router and an EmployeeMaterialsArg; the three parts go unchanged to
 * the base Screen constructor.
 */
package com.elberex.myteam.screens.employee_materials;

import com.elberex.myteam.MyTeamAndroidRouter;
import com.elberex.screens.Screen;

import javax.inject.Inject;

public class EmployeeMaterialsScreen extends Screen<MyTeamAndroidRouter,
        EmployeeMaterialsPresenter,
        EmployeeMaterialsView,
        EmployeeMaterialsInteractor,
        EmployeeMaterialsArg> {

    /**
     * The DI container builds this screen from the three injected parts.
     */
    @Inject
    public EmployeeMaterialsScreen(EmployeeMaterialsPresenter presenter,
                                   EmployeeMaterialsView view,
                                   EmployeeMaterialsInteractor interactor) {
        super(presenter, view, interactor);
    }
}
