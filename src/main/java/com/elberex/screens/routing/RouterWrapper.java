/*
 * Turns screen-class navigation requests into router calls: each forward, replace,
 * replaceOnContainer or setRoot asks the module to assemble a screen instance, hands it its
 * arguments, then passes it to the wrapped router. The constructor registers a
 * ScreenNavigationOperator so that pushed and new-root screens get constructed. The remaining
 * methods expose the router's operator and controller lists, back navigation, lifecycle calls on
 * the top screen, and saving and restoring the stack through ScreenRouterState. The module must be
 * set before any screen is assembled.
 */
package com.elberex.screens.routing;

import com.elberex.dataset.tree.Node;
import com.elberex.modules.ModuleArguments;
import com.elberex.router.NavigationController;
import com.elberex.router.Router;
import com.elberex.router.StackEntry;
import com.elberex.router.navigation.NavigationOperator;
import com.elberex.screens.ResultScreenArguments;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.ScreenModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Router Wrapper
 * <p>
 * Wraps the screen router and assembles screens through the module before navigating to them.
 */
public abstract class RouterWrapper implements RouterInterface {

    /**
     * The router which handles navigation between screens.
     */
    protected final Router<Screen<?, ?, ?, ?, ?>> router;

    /**
     * Null until setModule is called, and every method that assembles a screen dereferences it.
     */
    protected ScreenModule<?, ?> module;

    /**
     * The screen operator is added here, before any operator registered through this wrapper's add
     * methods.
     */
    public RouterWrapper(Router<Screen<?, ?, ?, ?, ?>> router) {
        this.router = router;
        router.addOperator(new ScreenNavigationOperator());
    }

    public void setModule(ScreenModule<?, ?> module) {
        this.module = module;
    }

    public void addRouterNavigationOperator(NavigationOperator<Screen<?, ?, ?, ?, ?>> operator) {
        router.addOperator(operator);
    }

    public void addRouterNavigationOperatorToTop(NavigationOperator<Screen<?, ?, ?, ?, ?>> operator) {
        router.addOperatorBeforeAll(operator);
    }

    public void addRouterPostNavigationController(
            NavigationController<Screen<?, ?, ?, ?, ?>> router
    ) {
        this.router.addPostPreparingController(router);
    }

    public void addRouterPostNavigationControllerToTop(
            NavigationController<Screen<?, ?, ?, ?, ?>> router
    ) {
        this.router.addPostPreparingControllerToTop(router);
    }

    public void addRouterPreNavigationController(
            NavigationController<Screen<?, ?, ?, ?, ?>> router
    ) {
        this.router.addPrePreparingController(router);
    }

    public void addRouterPreNavigationControllerToTop(
            NavigationController<Screen<?, ?, ?, ?, ?>> router
    ) {
        this.router.addPrePreparingControllerToTop(router);
    }


    protected void forward(Class<? extends Screen<?, ?, ?, ?, ?>> screen) {
        forward(screen, null);
    }

    protected void forward(
            Class<? extends Screen<?, ?, ?, ?, ?>> screen,
            ScreenArguments args
    ) {
        // Arguments may be null, as the one-argument overload passes, and the instance receives
        // them before the router sees it.
        Screen screenInstance = module.assembleScreen(screen);
        screenInstance.setArguments(args);
        router.forward(screenInstance);
    }

    protected void addMarkToCurrentScreen(String mark) {
        router.addMark(mark);
    }

    /**
     * Returns an empty string when the router has no current node or the node carries no entry;
     * otherwise returns the entry's own mark.
     */
    protected String getMarkFromCurrentScreen() {
        Node currentNode = router.getCurrentItemNode();
        if (currentNode == null) {
            return "";
        }
        StackEntry entry = (StackEntry) currentNode.getData();
        if (entry == null) {
            return "";
        }
        return entry.getMark();
    }


    /**
     * Assumes a current screen exists; the pop happens only when that screen's canGoBack agrees.
     */
    public void back() {
        if (router.getCurrentItem().canGoBack()) {
            router.back();
        }
    }

    public void backWithResult(ResultScreenArguments args) {
        if (router.getCurrentItem().canGoBack()) {
            // Popping first means the result arguments land on the screen that becomes current,
            // not on the one being left.
            router.back();
            router.getCurrentItem().setResultArguments(args);
        }
    }

    /**
     * Unlike the other back methods, this passes straight to the router without asking the current
     * screen's canGoBack.
     */
    protected void back(String mark) {
        router.back(mark);
    }

    /**
     * The top screen's canGoBack is checked before popping to the mark, and the result then goes
     * to whichever screen is current afterward.
     */
    public void backWithResult(String mark, ResultScreenArguments args) {
        if (router.getCurrentItem().canGoBack()) {
            router.back(mark);
            router.getCurrentItem().setResultArguments(args);
        }
    }

    protected void replace(Class<? extends Screen<?, ?, ?, ?, ?>> screen) {
        replace(screen, null);
    }

    protected void replace(
            Class<? extends Screen<?, ?, ?, ?, ?>> screen,
            ScreenArguments args
    ) {
        Screen screenInstance = module.assembleScreen(screen);
        screenInstance.setArguments(args);
        router.replace(screenInstance);
    }

    protected void replaceOnContainer(
        Class<? extends Screen<?, ?, ?, ?, ?>> screen
    ) {
        replaceOnContainer(screen, null);
    }

    protected void replaceOnContainer(
        Class<? extends Screen<?, ?, ?, ?, ?>> screen,
        ScreenArguments args
    ) {
        Screen screenInstance = module.assembleScreen(screen);
        screenInstance.setArguments(args);
        router.replaceOnContainer(screenInstance);
    }

    protected void setRoot(Class<? extends Screen<?, ?, ?, ?, ?>> screen) {
        setRoot(screen, null);
    }

    protected void setRoot(
            Class<? extends Screen<?, ?, ?, ?, ?>> screen,
            ScreenArguments args
    ) {
        Screen screenInstance = module.assembleScreen(screen);
        screenInstance.setArguments(args);
        router.setNewRoot(screenInstance);
    }

    public void reapplyOperatorsToCurrentState() {
        router.reapplyAllOperatorsToCurrentState();
    }

    public int getLength() {
        return router.getLength();
    }

    /**
     * Counts stack entries only, so a length of 1 gives false; the screen's own canGoBack is not
     * consulted.
     */
    public Boolean canGoBack() {
        return getLength() > 1;
    }

    /**
     * Each of these lifecycle calls does nothing on an empty stack.
     */
    public void callShowedOnCurrentScreen() {
        if (router.getCurrentItem() != null)
            router.getCurrentItem().showed();
    }

    public void callPausedOnCurrentScreen() {
        if (router.getCurrentItem() != null)
            router.getCurrentItem().paused();
    }

    public void callHidedOnCurrentScreen() {
        if (router.getCurrentItem() != null)
            router.getCurrentItem().hided();
    }

    public void callDestroyOnCurrentScreen() {
        if (router.getCurrentItem() != null)
            router.getCurrentItem().destroy();
    }

    public Screen<?, ?, ?, ?, ?> getCurrentScreen() {
        return router.getCurrentItem();
    }

    /**
     * Assumes a current screen exists; the raw cast lets any ScreenArguments through.
     */
    protected void setArgumentsToCurrentScreen(ScreenArguments arguments) {
        ((Screen) getCurrentScreen()).setArguments(arguments);
    }


    /**
     * Snapshots the stack as screen classes with their arguments and marks.
     */
    public ScreenRouterState createState() {
        // Each entry records the screen's class, the arguments held by its presenter and the stack
        // mark, in the order router.flatten returns them.
        List<ScreenRouterState.ScreenState> stateList = new ArrayList<>();
        for (StackEntry stackEntry : router.flatten()) {
            Screen stackEntryItem = (Screen) stackEntry.getItem();
            stateList.add(new ScreenRouterState.ScreenState(
                    (Class) stackEntryItem.getClass(),
                    stackEntryItem.getPresenter().getArguments(),
                    stackEntry.getMark()
            ));
        }
        return new ScreenRouterState(stateList);
    }

    /**
     * Clears the stack and replays it with forward, so every screen is assembled anew and passes
     * through the forward operators. Example: a state of [A, B marked "x"] gives forward A,
     * forward B, then mark "x" on B. The module must already be set.
     */
    public void fromState(ScreenRouterState routerState) {
        router.clear();
        for (ScreenRouterState.ScreenState screenState : routerState.stack) {
            forward(screenState.screenCls, screenState.arguments);
            if (screenState.tag != null)
                addMarkToCurrentScreen(screenState.tag);
        }
    }

    /**
     * True means more than one entry existed and back() ran; back() itself still defers to the
     * current screen's canGoBack.
     */
    public boolean performOnBack() {
        if (getLength() > 1) {
            back();
            return true;
        }
        return false;
    }

    @Override
    public abstract void handleArguments(ModuleArguments arguments);
}
