/*
 * Destroys the screen that a navigation removes. New root, replace, back-to-mark and back destroy
 * the current screen, while forward leaves it alive beneath the new one. For a container
 * replacement in a dual-pane screen, only the pane whose container takes the incoming screen's
 * class is destroyed, with the left pane checked first. The result is always Ok.
 */
package com.elberex.screens.android.app.operators;

import androidx.annotation.Nullable;

import com.elberex.dataset.tree.Node;
import com.elberex.router.StackEntry;
import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationOperator;
import com.elberex.router.navigation.NavigationResult;
import com.elberex.router.navigation.NavigationState;
import com.elberex.screens.Screen;
import com.elberex.screens.android.screen.dualpane.DualPaneScreen;

public class AndroidScreenDestroyNavigationOperator implements NavigationOperator<Screen<?, ?, ?, ?, ?>> {

    @Override
    public NavigationResult handleNavigation(NavigationKey key, NavigationState<Screen<?, ?, ?, ?, ?>> state, Navigation<Screen<?, ?, ?, ?, ?>> navigation) {
        Screen<?, ?, ?, ?, ?> currentScreen = getCurrentScreenOrNull(state);
        switch (key) {
            case Forward:
                // Forward keeps the current screen on the stack, so it must not be destroyed.
                break;
            case NewRoot:
            case Replace:
            case BackToMark:
            case Back:
                if (currentScreen != null) {
                    currentScreen.destroy();
                }
                break;
            case ReplaceOnContainer:
                StackEntry<Screen<?, ?, ?, ?, ?>> nextScreenEntry = navigation.getEntry();
                // Nothing is destroyed unless the current screen is dual-pane and the navigation
                // carries an entry.
                if (currentScreen instanceof DualPaneScreen && nextScreenEntry != null) {
                    DualPaneScreen<?, ?, ?, ?, ?> dualPaneScreen = (DualPaneScreen<?, ?, ?, ?, ?>) currentScreen;
                    // Panes are matched by the incoming screen's class; if neither pane claims it,
                    // nothing is destroyed.
                    if (dualPaneScreen.isScreenForLeftContainer(nextScreenEntry.getItem().getClass())) {
                        dualPaneScreen.getLeft().destroy();
                    } else if (dualPaneScreen.isScreenForRightContainer(nextScreenEntry.getItem().getClass())) {
                        dualPaneScreen.getRight().destroy();
                    }
                }
                break;
        }
        return NavigationResult.Ok;
    }

    @Override
    public void reapplyToCurrentState(NavigationState<Screen<?, ?, ?, ?, ?>> currentState) {

    }

    @Nullable
    private Screen<?, ?, ?, ?, ?> getCurrentScreenOrNull(NavigationState<Screen<?, ?, ?, ?, ?>> state) {
        Node<StackEntry<Screen<?, ?, ?, ?, ?>>> node = state.getCurrentNode();
        // Null when the state has no current node or the node carries no entry.
        return node != null && node.getData() != null ? node.getData().getItem() : null;
    }
}
