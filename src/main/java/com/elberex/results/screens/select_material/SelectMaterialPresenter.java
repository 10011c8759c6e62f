package com.elberex.results.screens.select_material;

import com.elberex.results.ResultsAndroidRouter;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.types.base.interactor.Interactor;
import com.elberex.screens.types.base.presenter.Presenter;

import javax.inject.Inject;

/**
 * The presenter of the "select a material" pane, which only shows a plain background.
 */
public class SelectMaterialPresenter extends Presenter<ResultsAndroidRouter, SelectMaterialAndroidView, Interactor, ScreenArguments> {

    @Inject
    public SelectMaterialPresenter() {
    }
}
