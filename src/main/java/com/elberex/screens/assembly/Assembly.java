package com.elberex.screens.assembly;

import com.elberex.feather.Feather;
import com.elberex.feather.Key;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenModule;

import java.lang.annotation.Annotation;

/**
 * Assembly item, that consisting module with dependencies, and screens.
 */
public class Assembly {
    private final Feather injector;

    /**
     * The injector starts with an empty placeholder module; real bindings come from
     * addDependencyContainer.
     */
    public Assembly() {
        this.injector = Feather.with(new Object());
    }


    /**
     * Add new module with dependencies.
     *
     * @param dependencies dependencies for module or dependency container.
     */
    public void addDependencyContainer(DependencyContainer dependencies) {
        // Modules are added to one shared injector, so bindings from every added container are
        // visible to every screen assembled afterwards.
        injector.addModule(dependencies);
    }


    /**
     * Remove container with dependencies.
     *
     * @param dependencies dependencies for module or dependency container.
     */
    public void removeModule(DependencyContainer dependencies) {
        injector.removeModule(dependencies);
    }


    /**
     * Clear all instances, that was build by dependency container.
     */
    public void clearInstances() {
        // Cached instances are dropped so the next request builds fresh ones; registered modules
        // stay in place.
        injector.dropInstances();
    }


    /**
     * Assemble screen with injected dependencies.
     *
     * @param screenModule screenModule
     * @param screenCls possible screen
     * @return screen, that were injected with dependencies.
     */
    public Screen<?, ?, ?, ?, ?> assembleScreen(ScreenModule<?, ?> screenModule, Class<?> screenCls) {
        // Any failure, including a class that is not a Screen (ClassCastException), is printed and
        // rethrown wrapped in AssemblyException.
        try {
            //get a new instance of screen class describer and construct an instance using the injector
            Screen screen = (Screen) injector.instance(screenCls);
            // The screen is bound to its module straight after construction, before the caller
            // gets it.
            screen.bind(screenModule);
            return screen;
        } catch (Exception e) {
            e.printStackTrace();
            throw new AssemblyException(e);
        }
    }


    /**
     * Get instance of class.
     *
     * @param cls class of instance.
     * @return instance of class.
     */
    public <T> T getInstance(Class<T> cls) {
        return injector.instance(cls);
    }


    /**
     * Get named instance of class.
     *
     * @param cls class of instance.
     * @param qualifierCls qualifier indicating, which instance we need to choose.
     * @return instance of class.
     */
    public <T> T getNamedInstance(Class<T> cls, Class<? extends Annotation> qualifierCls) {
        // The key pairs the class with a qualifier annotation, so the same type can resolve to
        // different bindings.
        Key key = Key.of(cls, qualifierCls);
        // Unchecked cast; a binding of another type fails only where the result is used.
        return (T) injector.instance(key);
    }


    /**
     * Что-то пошло не так при сборке.
     */
    public static class AssemblyException extends RuntimeException {

        public AssemblyException(String message, Throwable cause) {
            super(message, cause);
        }


        public AssemblyException(Throwable cause) {
            super(cause);
        }
    }
}
