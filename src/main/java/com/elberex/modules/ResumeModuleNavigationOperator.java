/*
 * The resumed module depends on the key: the navigation's new entry for Forward, NewRoot and
 * Replace, the current node's parent for Back, and for BackToMark the entry or, when it is null,
 * the root. Only Forward pauses anything. Every key returns NavigationResult.Ok.
 */
package com.elberex.modules;

import com.elberex.dataset.tree.Node;
import com.elberex.router.StackEntry;
import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationOperator;
import com.elberex.router.navigation.NavigationResult;
import com.elberex.router.navigation.NavigationState;

/**
 * Pauses the module that goes under a new one and resumes the module that becomes current.
 */
public class ResumeModuleNavigationOperator implements NavigationOperator<Module> {

    @Override
    public NavigationResult handleNavigation(NavigationKey key, NavigationState<Module> state, Navigation<Module> navigation) {
        switch (key) {
            // Pauses the current module first, then falls through so the new entry is resumed as
            // on NewRoot and Replace.
            case Forward:
                if (!state.isCurrentNodeEmpty()) {
                    state.getCurrentNode().getData().getItem().onPause();
                }
                // falls through
            case NewRoot:
            case Replace:
                // A null entry resumes nothing; NewRoot and Replace pause nothing here, since
                // DestroyModuleNavigationOperator calls onDestroy on the current module for those
                // keys.
                if (navigation.getEntry() != null) {
                    navigation.getEntry().getItem().onResume();
                }
                break;
            case Back:
                if (!state.isCurrentNodeEmpty()) {
                    // The parent is the module under the current one, which becomes current after
                    // Back; an empty parent resumes nothing.
                    Node<StackEntry<Module>> parent = state.getCurrentNode().getParent();
                    if (!state.isEmpty(parent)) {
                        parent.getData().getItem().onResume();
                    }
                }
                break;
            case BackToMark:
                // A null entry means the target is the root of the state.
                if (!state.isCurrentNodeEmpty()) {
                    // Example: with stack A, B, C and the mark on A, a null entry resumes A
                    // through the root, while entry B resumes B.
                    StackEntry<Module> entry = navigation.getEntry();
                    (entry != null ? entry : state.getRoot().getData()).getItem().onResume();
                }
                break;
            default:
                break;
        }
        return NavigationResult.Ok;
    }

    /**
     * Left empty, so no pause or resume is repeated when reapplied to an existing state.
     */
    @Override
    public void reapplyToCurrentState(NavigationState<Module> state) {
    }
}
