package com.elberex.screens.android.view;

import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Sets the home icon of the action bar. The last change is kept and applied again to every new
 * action bar that is set (callers assign it as a property or through the setter).
 */
public class ToolbarController {

    private ActionBar bar;

    protected Function0<Unit> applyActionBarFunction;

    /**
     * Needs an action bar to be set first.
     */
    public ActionBar getActionBar() {
        return bar;
    }

    public void setActionBar(@Nullable ActionBar actionBar) {
        bar = actionBar;
        applyChanges();
    }

    protected void applyChanges() {
        if (bar != null && applyActionBarFunction != null) {
            applyActionBarFunction.invoke();
        }
    }

    protected void setIconAutoTint(@DrawableRes int res) {
        applyActionBarFunction = () -> {
            bar.setHomeAsUpIndicator(getDrawable(res));
            return Unit.INSTANCE;
        };
        applyChanges();
    }

    public void setBackIconToBackArrow() {
        applyActionBarFunction = () -> {
            bar.setHomeAsUpIndicator(null);
            return Unit.INSTANCE;
        };
        applyChanges();
    }

    public void setBackIconToClose() {
        setIconAutoTint(android.R.drawable.ic_menu_close_clear_cancel);
    }

    public Drawable getDrawable(@DrawableRes int res) {
        return ContextCompat.getDrawable(bar.getThemedContext(), res);
    }
}
