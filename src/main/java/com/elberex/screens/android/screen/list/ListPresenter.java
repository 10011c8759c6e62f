/*
 * List presenter that relays item and full refreshes to its AndroidListView. It also receives
 * swipe refreshes when the view has no separate refresh listener.
 */
package com.elberex.screens.android.screen.list;

import com.elberex.screens.ScreenArguments;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.screens.types.base.interactor.Interactor;
import com.elberex.screens.types.base.presenter.Presenter;

public class ListPresenter<ROUTER extends RouterWrapper, VIEW extends AndroidListView<?, ?>,
        INTERACTOR extends Interactor, ARGUMENTS extends ScreenArguments>
        extends Presenter<ROUTER, VIEW, INTERACTOR, ARGUMENTS> {

    protected void refreshItem(int item) {
        getView().refreshItem(item);
    }

    protected void refreshAll() {
        getView().refreshAll();
    }

    /**
     * Does nothing by default; subclasses override it to reload when a swipe refresh reaches the
     * presenter.
     */
    public void onRefresh() {
    }
}
