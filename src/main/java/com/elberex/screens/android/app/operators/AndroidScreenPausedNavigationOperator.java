/*
 * Tells screens they are paused as navigation moves away from them. Every stack move pauses the
 * current screen if there is one; forward keeps that screen on the stack but still pauses it. For
 * a container replacement in a dual-pane screen, only the pane whose container accepts the
 * incoming screen's class is paused. Unlike the hidden step, this step is not skipped when the
 * incoming screen is transparent.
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

public class AndroidScreenPausedNavigationOperator implements NavigationOperator<Screen<?, ?, ?, ?, ?>> {

    @Override
    public NavigationResult handleNavigation(NavigationKey key, NavigationState<Screen<?, ?, ?, ?, ?>> state, Navigation<Screen<?, ?, ?, ?, ?>> navigation) {
        Screen<?, ?, ?, ?, ?> currentScreen = getCurrentScreenOrNull(state);
        switch (key) {
            case NewRoot:
            case Replace:
            case Forward:
                // A null current screen means the stack is empty, so nothing is paused.
                if (currentScreen != null) {
                    currentScreen.paused();
                }
                break;
            // Back-to-mark and back pause the current screen in the same way as forward moves.
            case BackToMark:
                if (currentScreen != null) {
                    currentScreen.paused();
                }
                break;
            case Back:
                if (currentScreen != null) {
                    currentScreen.paused();
                }
                break;
            case ReplaceOnContainer:
                StackEntry<Screen<?, ?, ?, ?, ?>> nextScreen = navigation.getEntry();
                // Needs a dual-pane current screen and an incoming entry; any other current screen
                // is left running here.
                if (currentScreen != null && currentScreen instanceof DualPaneScreen && nextScreen != null) {
                    DualPaneScreen<?, ?, ?, ?, ?> dualPaneScreen = (DualPaneScreen<?, ?, ?, ?, ?>) currentScreen;
                    // The left pane is checked first, so a class that both panes accept pauses
                    // only the left one.
                    if (dualPaneScreen.isScreenForLeftContainer(nextScreen.getItem().getClass())) {
                        dualPaneScreen.getLeft().paused();
                    } else if (dualPaneScreen.isScreenForRightContainer(nextScreen.getItem().getClass())) {
                        dualPaneScreen.getRight().paused();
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
