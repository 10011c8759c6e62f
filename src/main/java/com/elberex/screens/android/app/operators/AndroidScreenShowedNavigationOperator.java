/*
 * Tells the screen that becomes visible after a navigation that it is shown. New root, replace and
 * forward notify the incoming entry's screen. Back notifies the parent of the current node, and
 * back-to-mark notifies the entry's screen, or the root's screen when there is no entry. Container
 * replacement notifies the incoming screen only when the current screen is a container screen. The
 * current node is taken as the screen being left, which is why back reads its parent.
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
import com.elberex.screens.android.screen.container.ContainerScreen;

public class AndroidScreenShowedNavigationOperator implements NavigationOperator<Screen<?, ?, ?, ?, ?>> {

    @Override
    public NavigationResult handleNavigation(NavigationKey key, NavigationState<Screen<?, ?, ?, ?, ?>> state, Navigation<Screen<?, ?, ?, ?, ?>> navigation) {
        switch (key) {
            case NewRoot:
                // New root expects the navigation to carry an entry.
                Screen<?, ?, ?, ?, ?> screen = navigation.getEntry().getItem();
                screen.showed();
                break;
            case Replace:
            case Forward:
                screen = navigation.getEntry().getItem();
                screen.showed();
                break;
            case BackToMark:
                Screen<?, ?, ?, ?, ?> currentScreen = getCurrentScreenOrNull(state);
                // With no current screen, back-to-mark shows nothing.
                if (currentScreen != null) {
                    StackEntry<Screen<?, ?, ?, ?, ?>> entry = navigation.getEntry();
                    // Without an entry, the mark target is the root.
                    screen = entry != null ? entry.getItem() : state.getRoot().getData().getItem();
                    screen.showed();
                }
                break;
            case Back:
                currentScreen = getCurrentScreenOrNull(state);
                if (currentScreen != null) {
                    Node<StackEntry<Screen<?, ?, ?, ?, ?>>> parentNode = state.getCurrentNode().getParent();
                    // At the root there is no parent, so back shows nothing.
                    if (parentNode != null) {
                        screen = parentNode.getData().getItem();
                        screen.showed();
                    }
                }
                break;
            case ReplaceOnContainer:
                currentScreen = getCurrentScreenOrNull(state);
                // The incoming screen is marked shown only when a container screen is current.
                if (currentScreen != null && currentScreen instanceof ContainerScreen) {
                    screen = navigation.getEntry().getItem();
                    screen.showed();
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
