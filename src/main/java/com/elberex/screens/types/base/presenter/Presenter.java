/*
 * Keeps the view, router, interactor, arguments and owning screen, each supplied through a setter,
 * and offers empty lifecycle callbacks that subclasses can override. Disposables are handed to the
 * screen rather than kept here, so their lifetime follows the screen's.
 */
package com.elberex.screens.types.base.presenter;

import com.elberex.screens.ResultScreenArguments;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.screens.types.base.interactor.Interactor;

import io.reactivex.disposables.Disposable;

public class Presenter<ROUTER extends RouterWrapper,
        VIEW extends AndroidView<?>,
        INTERACTOR extends Interactor,
        ARGUMENTS extends ScreenArguments> {

    private VIEW view;
    private ROUTER router;
    private INTERACTOR interactor;
    private ARGUMENTS arguments;
    private Screen<?, ?, ?, ?, ?> screen;

    public VIEW getView() {
        return view;
    }

    public void setView(VIEW view) {
        this.view = view;
    }

    public ROUTER getRouter() {
        return router;
    }

    /**
     * Leaves back navigation to the view's own back handling, so setView must have been called
     * before this.
     */
    public void back() {
        view.onBackPressed();
    }

    public void setRouter(ROUTER router) {
        this.router = router;
    }

    public INTERACTOR getInteractor() {
        return interactor;
    }

    public void setInteractor(INTERACTOR interactor) {
        this.interactor = interactor;
    }

    public ARGUMENTS getArguments() {
        return arguments;
    }

    public void setArguments(ARGUMENTS arguments) {
        this.arguments = arguments;
    }

    /**
     * Throws if setScreen has not been called yet, because getScreen() would return null.
     */
    public void addDisposable(Disposable disposable) {
        getScreen().addDisposable(disposable);
    }

    public Screen<?, ?, ?, ?, ?> getScreen() {
        return screen;
    }

    public void setScreen(Screen<?, ?, ?, ?, ?> screen) {
        this.screen = screen;
    }

    /**
     * Empty by default, so a subclass overrides only the callbacks it needs.
     */
    public void viewCreated() {
    }

    public void destroy() {

    }

    public void showed() {

    }

    public void hided() {

    }

    /**
     * Empty by default; a subclass overrides it to react to result arguments.
     */
    public void setResultArguments(ResultScreenArguments resultArguments) {

    }

    public void paused() {

    }
}
