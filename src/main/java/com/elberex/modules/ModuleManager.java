/*
 * Drives navigation between modules through a Router. Each operation sets the arguments on a
 * module, then starts, replaces or roots it through the router, and back is passed to the router.
 * The constructor adds a destroy operator through addOperatorBeforeAll and a resume operator
 * through addOperator. One field holds router state: saveState fills it from createState, and
 * restoreState hands it out once.
 */
package com.elberex.modules;

import com.elberex.router.Router;
import com.elberex.router.StackEntry;
import com.elberex.router.commands.StartModule;
import com.elberex.router.navigation.Navigation;

import java.util.List;

public class ModuleManager {

    private final Router<Module> router;

    private ModuleRouterState savedState = null;


    public ModuleManager(Router<Module> router) {
        this.router = router;
        router.addOperatorBeforeAll(new DestroyModuleNavigationOperator());
        router.addOperator(new ResumeModuleNavigationOperator());
    }

    public void route(String module) {

    }

    public void startFirstModule(int moduleId, ModuleArguments args) {
        Module module = getModule(moduleId);
        module.setArguments(args);
        // The start command is applied with a navigation holding a single stack entry for the
        // module.
        StartModule command = new StartModule(this);
        router.applyCommand(command, new Navigation<>(new StackEntry(module)));
    }

    public void replaceModule(int moduleId, ModuleArguments args) {
        replaceModule(getModule(moduleId), args);
    }

    public void appendChain(List<ModuleRouterState.ModuleState> chain) {

    }

    /**
     * Returns the saved state once and clears it.
     */
    public ModuleRouterState restoreState() {
        // After the state has been handed out, later calls return null until saveState runs again.
        if (savedState != null) {
            ModuleRouterState state = savedState;
            savedState = null;
            return state;
        }
        return null;
    }

    public ModuleRouterState createState() {

        return null;
    }

    public void back() {
        router.back();
    }

    public void fromState(ModuleRouterState routerState) {

    }

    public Router<Module> getRouter() {
        return router;
    }

    public Module getModule(int type) {
        return null;
    }

    public void replace(String moduleName) {

    }

    public void forward(String module) {

    }

    public void rootModule(Module module, ModuleArguments args) {
        // Arguments are set on the module before it is handed to the router as the new root.
        module.setArguments(args);
        router.setNewRoot(module);
    }

    public void replaceModule(Module module, ModuleArguments args) {
        module.setArguments(args);
        router.replace(module);
    }

    public void rootModule(int moduleId, ModuleArguments args) {
        rootModule(getModule(moduleId), args);
    }

    public void saveState() {
        savedState = createState();
    }

}
