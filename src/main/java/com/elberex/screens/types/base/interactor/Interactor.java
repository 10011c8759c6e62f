/*
 * Keeps a reference to the owning screen and passes disposables to it, so subscriptions started
 * here are tracked by that screen.
 */
package com.elberex.screens.types.base.interactor;

import com.elberex.screens.Screen;

import io.reactivex.disposables.Disposable;

public class Interactor {

    private Screen<?, ?, ?, ?, ?> screen;

    public void setScreen(Screen<?, ?, ?, ?, ?> screen) {
        this.screen = screen;
    }

    public Screen<?, ?, ?, ?, ?> getScreen() {
        return screen;
    }

    protected void addDisposable(Disposable disposable) {
        // Needs setScreen called first; a null screen makes this throw.
        getScreen().addDisposable(disposable);
    }

}
