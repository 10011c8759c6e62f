/*
 * Tells screens that navigation has hidden them. When the incoming screen's class has the
 * transparent-screen annotation, the whole step is skipped and no screen is marked hidden.
 * Otherwise the current screen is marked hidden for every stack move. For a dual-pane container
 * replacement, only the pane that the incoming class maps to is marked.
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
import com.elberex.screens.android.IsTransparentScreen;
import com.elberex.screens.android.screen.dualpane.DualPaneScreen;

public class AndroidScreenHidedNavigationOperator implements NavigationOperator<Screen<?, ?, ?, ?, ?>> {

    @Override
    public NavigationResult handleNavigation(NavigationKey key, NavigationState<Screen<?, ?, ?, ?, ?>> state,
                                             Navigation<Screen<?, ?, ?, ?, ?>> navigation) {
        Screen<?, ?, ?, ?, ?> currentScreen = getCurrentScreenOrNull(state);
        StackEntry<Screen<?, ?, ?, ?, ?>> nextEntry = navigation.getEntry();
        // Checked before the switch, so it applies to every key whose navigation carries an entry,
        // back and back-to-mark included, and not only to forward moves.
        if (nextEntry != null && nextEntry.getItem().getClass().isAnnotationPresent(IsTransparentScreen.class)) {
            return NavigationResult.Ok;
        }

        switch (key) {
            case NewRoot:
            case Replace:
            case Forward:
                // A null current screen means the stack is empty, so there is nothing to hide.
                if (currentScreen != null) {
                    currentScreen.hided();
                }
                break;
            // Back-to-mark and back hide the current screen in the same way as the forward group.
            case BackToMark:
                if (currentScreen != null) {
                    currentScreen.hided();
                }
                break;
            case Back:
                if (currentScreen != null) {
                    currentScreen.hided();
                }
                break;
            case ReplaceOnContainer:
                StackEntry<Screen<?, ?, ?, ?, ?>> nextScreenEntry = navigation.getEntry();
                // Without a dual-pane current screen and an incoming entry, a container
                // replacement hides nothing.
                if (currentScreen != null && currentScreen instanceof DualPaneScreen && nextScreenEntry != null) {
                    DualPaneScreen<?, ?, ?, ?, ?> dualPaneScreen = (DualPaneScreen<?, ?, ?, ?, ?>) currentScreen;
                    // The left pane is matched first, so a class that both panes accept hides only
                    // the left one.
                    if (dualPaneScreen.isScreenForLeftContainer(nextScreenEntry.getItem().getClass())) {
                        dualPaneScreen.getLeft().hided();
                    } else if (dualPaneScreen.isScreenForRightContainer(nextScreenEntry.getItem().getClass())) {
                        dualPaneScreen.getRight().hided();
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
