/*
 * Search screen that passes the material-search presenter, the search view and the materials
 * interactor to the generic Screen, typed with the info router and materials arguments.
 */
package com.elberex.info.screens.search;

import com.elberex.info.InfoAndroidRouter;
import com.elberex.info.screens.material_search.SearchPresenter;
import com.elberex.info.screens.materials.MaterialsArguments;
import com.elberex.info.screens.materials.MaterialsInteractor;
import com.elberex.screens.Screen;

import javax.inject.Inject;

public class SearchAndroidScreen extends Screen<InfoAndroidRouter, SearchPresenter, SearchAndroidView, MaterialsInteractor, MaterialsArguments> {

    /**
     * Dependencies are injected, and the constructor only hands them to the superclass.
     */
    @Inject
    public SearchAndroidScreen(SearchPresenter presenter, SearchAndroidView view, MaterialsInteractor interactor) {
        super(presenter, view, interactor);
    }
}
