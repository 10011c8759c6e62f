/*
 * Attaches and detaches views for each navigation inside one activity. Opaque screens go in the
 * main container, and screens that are transparent, by view flag or by class annotation, go in a
 * separate overlay container. Every swap goes through the activity's container manager, which
 * receives the key, the target container, the incoming screen and the outgoing screen. Forward
 * moves build the new view lazily and fire created() once. Back moves show the parent and, when
 * the parent is transparent, also the screen beneath it. Container replacement is delegated to the
 * current container screen.
 */
package com.elberex.screens.android.app.operators;

import android.view.View;
import android.view.ViewGroup;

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
import com.elberex.screens.android.app.activity.BaseModuleActivity;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.android.screen.container.ContainerScreen;
import com.elberex.screens.container_manager.ContainerManager;

/**
 * Navigator работающий в рамках activity со {@link Screen} на нативных андроид вью
 */
public class AndroidScreenNavigationOperator implements NavigationOperator<Screen<?, ?, ?, ?, ?>> {

    /**
     * Holds opaque screens; it is cleared on new root and on back-to-mark.
     */
    private final ViewGroup container;

    /**
     * Overlay for transparent screens; its last child is treated as the topmost transparent view.
     */
    private final ViewGroup transparentContainer;

    /**
     * Handed to a screen's view when that view is first built.
     */
    private final View progress;

    private final BaseModuleActivity activity;
    private final ContainerManager containerManager;

    public AndroidScreenNavigationOperator(ViewGroup transparentContainer, ViewGroup container, View progress, BaseModuleActivity activity) {
        this.transparentContainer = transparentContainer;
        this.container = container;
        this.progress = progress;
        this.activity = activity;
        // Looked up once from the activity, so every view swap for the life of this operator uses
        // this manager.
        containerManager = activity.getContainerManager();
    }

    @Override
    public NavigationResult handleNavigation(NavigationKey key, NavigationState<Screen<?, ?, ?, ?, ?>> state, Navigation<Screen<?, ?, ?, ?, ?>> navigation) {

        switch (key) {
            case NewRoot:
                // New root clears the opaque container and then continues into the forward logic
                // to attach the new screen.
                container.removeAllViews();
                // falls through
            case Forward:
            case Replace:
                Screen<?, ?, ?, ?, ?> currentScreen = getCurrentScreenOrNull(state);
                boolean isCurrentScreenTransparent = false;
                boolean saveTransparentScreen = false;
                if (currentScreen != null) {
                    // A screen counts as transparent if its view says so or its class has the
                    // annotation, and the annotation's save value then replaces the view's save
                    // flag.
                    isCurrentScreenTransparent = currentScreen.getView().isTransparent();
                    saveTransparentScreen = currentScreen.getView().needSaveTranparent();
                    if (currentScreen.getClass().isAnnotationPresent(IsTransparentScreen.class)) {
                        isCurrentScreenTransparent = true;
                        IsTransparentScreen isTransparentAnnotation = currentScreen.getClass().getAnnotation(IsTransparentScreen.class);
                        if (isTransparentAnnotation != null) {
                            saveTransparentScreen = isTransparentAnnotation.save();
                        }
                    }
                }
                Screen<?, ?, ?, ?, ?> screen = navigation.getEntry().getItem();
                // The presenter is requested before the view is built; its value is not used here.
                screen.getPresenter();
                AndroidView currentNewAndroidView = screen.getView();
                boolean nowCreated = false;


                // A view is built only once, so a screen reached again keeps its view, and
                // created() fires only after the first build.
                if (!currentNewAndroidView.isConstructed()) {
                    currentNewAndroidView.initAndroidView(container, progress, activity);
                    nowCreated = true;
                }
                // Leaving a transparent screen that is not marked to save removes the topmost
                // overlay view. A saved one stays in the overlay under the new screen.
                if (isCurrentScreenTransparent && !saveTransparentScreen) {
                    int childCount = transparentContainer.getChildCount();
                    if (childCount > 0) {
                        transparentContainer.removeViewAt(childCount - 1);
                    }
                }

                boolean isScreenTransparent = currentNewAndroidView.isTransparent();

                // There are three cases. An incoming transparent screen goes to the overlay with
                // no outgoing screen. If the current screen was transparent, the opaque parent
                // under it is the screen replaced. Otherwise the current screen is swapped for the
                // incoming one.
                if (screen.getClass().isAnnotationPresent(IsTransparentScreen.class) || isScreenTransparent) {
                    applyViewChanges(key, screen, null, transparentContainer);
                } else if (isCurrentScreenTransparent) {
                    // Expects a transparent current screen to have a parent node with an entry.
                    Screen<?, ?, ?, ?, ?> nestedScreen = state.getCurrentNode().getParent().getData().getItem();
                    applyViewChanges(key, screen, nestedScreen, container);
                } else {
                    applyViewChanges(key, screen, currentScreen, container);
                }


                // created() runs only after the view has been attached.
                if (nowCreated) {
                    screen.created();
                }
                break;
            case BackToMark:
                // Removes the current transparent view from the overlay and clears the main
                // container. It then shows the mark target, or the root when the navigation has no
                // entry.
                currentScreen = getCurrentScreenOrNull(state);
                if (currentScreen != null) {
                    boolean isTransparent = currentScreen.getView().isTransparent();
                    if (currentScreen.getClass().isAnnotationPresent(IsTransparentScreen.class) || isTransparent) {
                        applyViewChanges(key, null, currentScreen, transparentContainer);
                    }
                    container.removeAllViews();
                    screen = navigation.getEntry() != null ? navigation.getEntry().getItem() : state.getRoot().getData().getItem();
                    isScreenTransparent = screen.getView().isTransparent();
                    // A transparent target goes to the overlay, and the main container instead
                    // gets the screen found by findParentInState, the node above the target in the
                    // current branch.
                    if (screen.getClass().isAnnotationPresent(IsTransparentScreen.class) || isScreenTransparent) {
                        applyViewChanges(key, screen, null, transparentContainer);
                        Node<StackEntry<Screen<?, ?, ?, ?, ?>>> lastFullScreenParentNode = findParentInState(state, screen);
                        if (lastFullScreenParentNode != null) {
                            screen = lastFullScreenParentNode.getData().getItem();
                        }
                    }
                    applyViewChanges(key, screen, currentScreen, container);
                }
                break;
            case Back:
                currentScreen = getCurrentScreenOrNull(state);
                if (currentScreen != null) {
                    boolean isTransparent = currentScreen.getView().isTransparent();
                    if (currentScreen.getClass().isAnnotationPresent(IsTransparentScreen.class) || isTransparent) {
                        // A transparent current screen only needs its overlay view removed,
                        // because the screen beneath it is still in the main container.
                        applyViewChanges(key, null, currentScreen, transparentContainer);
                    } else {
                        Node<StackEntry<Screen<?, ?, ?, ?, ?>>> parentNode = state.getCurrentNode().getParent();
                        if (parentNode != null) {
                            Screen<?, ?, ?, ?, ?> parentScreen = parentNode.getData().getItem();
                            isScreenTransparent = parentScreen.getView().isTransparent();
                            // Going back onto a transparent parent puts it back in the overlay and
                            // puts the grandparent in the main container in place of the current
                            // screen, if the grandparent exists.
                            if (parentScreen.getClass().isAnnotationPresent(IsTransparentScreen.class) || isScreenTransparent) {
                                applyViewChanges(key, parentScreen, null, transparentContainer);
                                if (parentNode != null && parentNode.getParent() != null && parentNode.getParent().getData() != null && parentNode.getParent().getData().getItem() != null) {
                                    applyViewChanges(key, parentNode.getParent().getData().getItem(), currentScreen, container);
                                }
                            } else {
                                // Plain back swaps the current screen for its opaque parent.
                                applyViewChanges(key, parentScreen, currentScreen, container);
                            }
                        }
                    }
                }
                break;
            case ReplaceOnContainer:
                currentScreen = getCurrentScreenOrNull(state);
                // Only a container screen takes an in-container replacement; otherwise nothing
                // changes.
                if (currentScreen != null && currentScreen instanceof ContainerScreen) {
                    screen = navigation.getEntry().getItem();
                    ((ContainerScreen<?, ?, ?, ?, ?>) currentScreen).showScreen(screen);
                }
                break;
        }
        return NavigationResult.Ok;
    }

    @Override
    public void reapplyToCurrentState(NavigationState<Screen<?, ?, ?, ?, ?>> currentState) {
    }

    private void applyViewChanges(NavigationKey key, Screen<?, ?, ?, ?, ?> newScreen, Screen<?, ?, ?, ?, ?> oldScreen, ViewGroup container) {
        // The manager takes the container before the screens, and the incoming screen before the
        // outgoing one.
        containerManager.applyViewChanges(key, container, newScreen, oldScreen);
    }

    /**
     * Walks up from the current node to the node whose screen equals the given one and returns
     * that node's parent. If the walk first reaches a null node or one without an entry, that node
     * is returned instead. For example, current C under B under A with screen B yields A.
     */
    @Nullable
    private Node<StackEntry<Screen<?, ?, ?, ?, ?>>> findParentInState(NavigationState<Screen<?, ?, ?, ?, ?>> state, Screen<?, ?, ?, ?, ?> screen) {
        Node<StackEntry<Screen<?, ?, ?, ?, ?>>> currentNode = state.getCurrentNode();
        boolean needFinish = currentNode == null || currentNode.getData() == null;
        if (needFinish) {
            return currentNode;
        }
        boolean isNeedScreen = currentNode.getData().getItem().equals(screen);
        while (!needFinish && !isNeedScreen) {
            currentNode = currentNode.getParent();
            needFinish = currentNode == null || currentNode.getData() == null;
            if (!needFinish) {
                isNeedScreen = currentNode.getData().getItem().equals(screen);
            }
        }

        if (isNeedScreen) {
            // Steps past the matched node to its parent, which is null when the match is the root.
            currentNode = currentNode.getParent();
        }
        return currentNode;
    }

    @Nullable
    private Screen<?, ?, ?, ?, ?> getCurrentScreenOrNull(NavigationState<Screen<?, ?, ?, ?, ?>> state) {
        Node<StackEntry<Screen<?, ?, ?, ?, ?>>> node = state.getCurrentNode();
        // Null when the state has no current node or the node carries no entry.
        return node != null && node.getData() != null ? node.getData().getItem() : null;
    }
}
