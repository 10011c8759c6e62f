/*
 * Routes module navigation that ModuleChains places inside a container. A forward move to a
 * container module of this platform starts that module's container activity. Every other case goes
 * to the container activity held by the provider, which shows, replaces or goes back between
 * modules in its frames. The context must be attached before handle starts an activity.
 */
package com.elberex.screens.android.app.modulehandlers;

import android.content.Context;
import android.content.Intent;

import com.elberex.modules.Module;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationState;
import com.elberex.screens.ScreenModule;
import com.elberex.screens.android.app.activity.ContainerActivity;
import com.elberex.screens.android.app.operators.ActivityNavigationOperator;
import com.elberex.screens.android.module.AndroidContainerModule;

/**
 * Starts the activity of a container module, and hands the modules inside a container to the live
 * container activity.
 */
public class ContainerModuleHandler implements ActivityNavigationOperator.ModuleHandler {

    private final ContainerActivityProvider containerActivityProvider;
    private Context context;

    public ContainerModuleHandler(ContainerActivityProvider containerActivityProvider) {
        this.containerActivityProvider = containerActivityProvider;
    }

    @Override
    public boolean canHandleModuleNavigation(NavigationKey key, Module module, NavigationState<Module> currentState) {
        return ModuleChains.isInContainer(key, module, currentState);
    }

    @Override
    public void handle(NavigationKey key, Module module, NavigationState<Module> currentState) {
        // Back never starts an activity, even for a container module. For NewRoot the old task is
        // also cleared, so the container activity is left alone in its task.
        if (key != NavigationKey.Back && module instanceof AndroidContainerModule) {
            Intent intent = new Intent(context, ((AndroidContainerModule<?>) module).getContainerActivityClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (key == NavigationKey.NewRoot) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            context.startActivity(intent);
            return;
        }
        // With no live container activity held, the move is dropped and nothing is shown.
        ContainerActivity activity = containerActivityProvider.get();
        if (activity == null) {
            return;
        }
        switch (key) {
            case Back:
                // Back goes to the item of the current node's parent, the module beneath the one
                // that leaves; a top-level node has no parent to read.
                activity.backModule(currentState.getCurrentNode().getParent().getData().getItem());
                break;
            case Replace:
                activity.replaceModule((ScreenModule<?, ?>) module);
                break;
            default:
                activity.startModule((ScreenModule<?, ?>) module);
                break;
        }
    }

    @Override
    public void attachContext(Context context) {
        this.context = context;
    }
}
