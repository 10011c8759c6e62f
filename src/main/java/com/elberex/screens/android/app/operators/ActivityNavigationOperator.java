/*
 * Hands module-level navigation to the first registered handler that accepts it, so new root,
 * forward, back and replace are carried out by the handlers and not here. Handlers are asked in
 * the collection's iteration order. attachContext passes the application context to each handler.
 * Container replacement and back-to-mark throw at once, and any other key is reported as Ok
 * without effect.
 */
package com.elberex.screens.android.app.operators;

import android.content.Context;

import com.elberex.modules.Module;
import com.elberex.router.StackEntry;
import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationOperator;
import com.elberex.router.navigation.NavigationResult;
import com.elberex.router.navigation.NavigationState;

import java.util.Collection;

public class ActivityNavigationOperator implements NavigationOperator<Module> {

    /**
     * Asked in iteration order and the first match wins, so the order decides which handler gets a
     * module that two of them accept.
     */
    private final Collection<ModuleHandler> moduleHandlers;

    public ActivityNavigationOperator(Collection<ModuleHandler> moduleHandlers) {
        this.moduleHandlers = moduleHandlers;
    }

    @Override
    public NavigationResult handleNavigation(NavigationKey key, NavigationState<Module> state, Navigation<Module> navigation) {
        switch (key) {
            case NewRoot:
            case Forward:
            case Back:
            case Replace:
                for (ModuleHandler moduleHandler : moduleHandlers) {
                    StackEntry<Module> entry = navigation.getEntry();
                    // The module is null when the navigation carries no entry, so a handler's
                    // check must accept a null module.
                    Module module = entry != null ? entry.getItem() : null;
                    if (moduleHandler.canHandleModuleNavigation(key, module, state)) {
                        moduleHandler.handle(key, module, state);
                        // Returns at the first accepting handler, so later handlers never see this
                        // navigation.
                        return NavigationResult.Ok;
                    }
                }
                // Reached when the collection is empty or no handler accepted this key and module
                // pair.
                throw new RuntimeException(String.format("Can't process module navigation %s. No activity specified to handle this module", key.name()));
            case ReplaceOnContainer:
            case BackToMark:
                throw new UnsupportedOperationException(String.format("Navigation %s not supported", key.name()));
            default:
                // Any other key reports success without asking a handler.
                return NavigationResult.Ok;
        }
    }

    @Override
    public void reapplyToCurrentState(NavigationState<Module> currentState) {

    }


    public void attachContext(Context context) {
        for (ModuleHandler moduleHandler : moduleHandlers) {
            // Each handler gets the application-wide context derived from the given one, not the
            // given context itself.
            moduleHandler.attachContext(context.getApplicationContext());
        }
    }

    public interface ModuleHandler {
        boolean canHandleModuleNavigation(NavigationKey key, Module module, NavigationState<Module> currentState);

        void handle(NavigationKey key, Module module, NavigationState<Module> currentState);

        void attachContext(Context context);
    }
}
