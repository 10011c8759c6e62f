/*
 * Handles the navigation moves that ModuleChains does not place inside a container, starting the
 * one activity class given at construction for each forward move. The context must be attached
 * before handle runs.
 */
package com.elberex.screens.android.app.modulehandlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elberex.modules.Module;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationState;
import com.elberex.screens.android.app.operators.ActivityNavigationOperator;

/**
 * Shows a module outside any container in its own activity. On Back the leaving activity finishes
 * itself, so nothing is started.
 */
public class SingleModuleHandler implements ActivityNavigationOperator.ModuleHandler {

    private final Class<? extends Activity> activityClass;
    private Context context;

    public SingleModuleHandler(Class<? extends Activity> activityClass) {
        this.activityClass = activityClass;
    }

    @Override
    public boolean canHandleModuleNavigation(NavigationKey key, Module module, NavigationState<Module> currentState) {
        return !ModuleChains.isInContainer(key, module, currentState);
    }

    @Override
    public void handle(NavigationKey key, Module module, NavigationState<Module> currentState) {
        if (key == NavigationKey.Back) {
            return;
        }
        // The intent carries no module. FLAG_ACTIVITY_NEW_TASK lets the start work from a context
        // that is not an activity, such as the application's.
        Intent intent = new Intent(context, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NewRoot also clears the task, so earlier activities are finished and the new one is left
        // alone.
        if (key == NavigationKey.NewRoot) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void attachContext(Context context) {
        this.context = context;
    }
}
