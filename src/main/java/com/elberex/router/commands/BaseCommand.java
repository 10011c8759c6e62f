/*
 * Shared base for commands: it holds the NavigationState bound by setEnvironment and gives nested
 * routers the first chance at each command. Its default check hands a fresh copy of the command to
 * the current entry's router, and reports Stop when that router carried the command out, so the
 * outer router leaves its own history alone.
 */
package com.elberex.router.commands;

import androidx.annotation.NonNull;

import com.elberex.router.Router;
import com.elberex.router.StackEntry;
import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationResult;
import com.elberex.router.navigation.NavigationState;

public abstract class BaseCommand<T> implements NavigationCommand<T> {

    /**
     * Null until setEnvironment is called; Router.applyCommand always calls it before the check.
     */
    protected NavigationState<T> state;

    @Override
    public void setEnvironment(NavigationState<T> state) {
        this.state = state;
    }

    @Override
    public NavigationResult checkNavigation(@NonNull Navigation<T> navigation) {
        // The nested router is only looked up when a current node exists, since its data is read
        // directly.
        if (!state.isCurrentNodeEmpty() && canInnerRouterHandleNavigation(navigation)) {
            return NavigationResult.Stop;
        }
        return NavigationResult.Ok;
    }

    protected boolean canInnerRouterHandleNavigation(@NonNull Navigation<T> navigation) {
        final Router<T> router = state.getCurrentNode().getData().getRouter();
        if (router != null) {
            // This actually runs the command on the nested router, so the check has side effects
            // there. A fresh instance is needed because applyCommand rebinds the command's state,
            // which would otherwise point this command at the nested history.
            return router.applyCommand(constructSelf(), navigation);
        }
        return false;
    }

    public abstract NavigationCommand<T> constructSelf();
}
