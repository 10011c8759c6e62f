/*
 * Resolves a request by looking up its Key among the provider bindings and calling the first one.
 * If there is none, an unqualified class is built by constructor. Constructor and provider
 * parameters are resolved by calling instance again, so one request can build a whole graph.
 * Provider singletons are cached in each Binding, while class singletons share one map keyed by
 * class. dropInstances clears both.
 */
package com.elberex.feather;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;
import javax.inject.Qualifier;
import javax.inject.Singleton;

/**
 * Small reflective injector. Modules are plain objects whose {@link Provides} methods (of the class
 * and its superclasses, any visibility) bind their return type and qualifier. For a key bound by
 * several modules the first one added wins, unless a later one is marked {@link Overrides}.
 * Classes without a binding are built through their {@link Inject} constructor, or else their
 * no-argument constructor. {@link Singleton} on a provider, a class or its constructor keeps one
 * instance until it is dropped. Modules may be added while an instance is being built.
 */
public class Feather {

    /**
     * Each key's bindings are kept in priority order, and only index 0 is used.
     * CopyOnWriteArrayList lets modules change while another thread iterates a list.
     */
    private final Map<Key<?>, List<Binding>> bindings = new ConcurrentHashMap<>();
    private final Map<Class<?>, Object> singletons = new ConcurrentHashMap<>();

    public static Feather with(Object... modules) {
        Feather feather = new Feather();
        for (Object module : modules) {
            feather.addModule(module);
        }
        return feather;
    }

    public void addModule(Object module) {
        // The walk climbs from the module's class up to Object without including it, so inherited
        // providers bind too.
        for (Class<?> cls = module.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Method method : cls.getDeclaredMethods()) {
                if (method.isBridge() || method.isSynthetic() || !method.isAnnotationPresent(Provides.class)) {
                    continue;
                }
                // This lets private and package-level providers be invoked.
                method.setAccessible(true);
                // Only the raw return class enters the key, so generic arguments do not separate
                // bindings.
                Key<?> key = Key.of(method.getReturnType(), qualifier(method.getAnnotations()));
                Binding binding = new Binding(module, method, method.isAnnotationPresent(Singleton.class));
                List<Binding> list = bindings.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>());
                // Say module A provides Foo and module B later provides Foo with Overrides. The
                // list becomes [B, A], A's cached instance is dropped, and B's Foo is returned.
                // Without Overrides the list is [A, B] and A still wins.
                if (method.isAnnotationPresent(Overrides.class)) {
                    for (Binding replaced : list) {
                        replaced.drop();
                    }
                    list.add(0, binding);
                } else {
                    list.add(binding);
                }
            }
        }
    }

    /**
     * Bindings are matched by module identity. A key left with an empty list falls back to
     * building, or throws if it is qualified.
     */
    public void removeModule(Object module) {
        for (List<Binding> list : bindings.values()) {
            for (Binding binding : list) {
                if (binding.module == module) {
                    list.remove(binding);
                }
            }
        }
    }

    /**
     * The bindings stay registered, and the next request builds every singleton again.
     */
    public void dropInstances() {
        for (List<Binding> list : bindings.values()) {
            for (Binding binding : list) {
                binding.drop();
            }
        }
        singletons.clear();
    }

    public <T> T instance(Class<T> type) {
        return instance(Key.of(type));
    }

    @SuppressWarnings("unchecked")
    public <T> T instance(Key<T> key) {
        List<Binding> list = bindings.get(key);
        if (list != null && !list.isEmpty()) {
            return (T) list.get(0).get();
        }
        // A qualified key is never built by constructor, since nothing links the qualifier to a
        // class.
        if (key.qualifier != null) {
            throw new FeatherException("No provider for " + key);
        }
        return build(key.type);
    }

    @SuppressWarnings("unchecked")
    private <T> T build(Class<T> type) {
        Constructor<T> constructor = constructor(type);
        // Without Singleton on the class or its constructor, each request builds a new object.
        if (!type.isAnnotationPresent(Singleton.class) && !constructor.isAnnotationPresent(Singleton.class)) {
            return newInstance(constructor);
        }
        // Locking on the Class makes the check and the put atomic, so two threads can't both build
        // one singleton.
        synchronized (type) {
            Object instance = singletons.get(type);
            if (instance == null) {
                instance = newInstance(constructor);
                singletons.put(type, instance);
            }
            return (T) instance;
        }
    }

    @SuppressWarnings("unchecked")
    private <T> Constructor<T> constructor(Class<T> type) {
        Constructor<T> noArgs = null;
        // The first @Inject constructor met is used even if the class has no-argument ones. An
        // interface or abstract class with an @Inject constructor passes this point.
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            if (constructor.isAnnotationPresent(Inject.class)) {
                constructor.setAccessible(true);
                return (Constructor<T>) constructor;
            }
            if (constructor.getParameterTypes().length == 0) {
                noArgs = (Constructor<T>) constructor;
            }
        }
        if (noArgs == null || type.isInterface() || java.lang.reflect.Modifier.isAbstract(type.getModifiers())) {
            throw new FeatherException("No provider for " + type.getName()
                    + " and no @Inject or no-argument constructor to build it");
        }
        noArgs.setAccessible(true);
        return noArgs;
    }

    private <T> T newInstance(Constructor<T> constructor) {
        try {
            // Each parameter is resolved through instance, so its own bindings and singletons
            // apply.
            return constructor.newInstance(arguments(constructor.getParameterTypes(), constructor.getParameterAnnotations()));
        } catch (InvocationTargetException e) {
            // The constructor's own exception is unwrapped, so callers see the original exception
            // rather than a reflection wrapper.
            throw rethrow(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new FeatherException("Can't build " + constructor.getDeclaringClass().getName(), e);
        }
    }

    private Object[] arguments(Class<?>[] types, Annotation[][] annotations) {
        Object[] arguments = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            arguments[i] = instance(Key.of(types[i], qualifier(annotations[i])));
        }
        return arguments;
    }

    private static Class<? extends Annotation> qualifier(Annotation[] annotations) {
        for (Annotation annotation : annotations) {
            // A qualifier is any annotation whose type carries @Qualifier, and only the first one
            // counts. Only its type enters the key, so @Named("a") and @Named("b") give the same
            // key.
            if (annotation.annotationType().isAnnotationPresent(Qualifier.class)) {
                return annotation.annotationType();
            }
        }
        return null;
    }

    /**
     * A RuntimeException is returned for the caller to throw, an Error is thrown here, and a
     * checked exception is wrapped in a FeatherException.
     */
    private static RuntimeException rethrow(Throwable cause) {
        if (cause instanceof RuntimeException) {
            return (RuntimeException) cause;
        }
        if (cause instanceof Error) {
            throw (Error) cause;
        }
        return new FeatherException("Provider failed", cause);
    }

    /**
     * One provider method of one module. Its singleton flag comes from a Singleton annotation on
     * that method.
     */
    private class Binding {
        final Object module;
        final Method method;
        final boolean singleton;
        private Object instance;
        private boolean built;

        Binding(Object module, Method method, boolean singleton) {
            this.module = module;
            this.method = method;
            this.singleton = singleton;
        }

        /**
         * The built flag, not a null test, marks the cache, so a provider that returns null is
         * still called only once.
         */
        Object get() {
            if (!singleton) {
                return invoke();
            }
            synchronized (this) {
                if (!built) {
                    instance = invoke();
                    built = true;
                }
                return instance;
            }
        }

        /**
         * After this the next get calls the provider again.
         */
        synchronized void drop() {
            instance = null;
            built = false;
        }

        private Object invoke() {
            try {
                // Provider parameters resolve the same way constructor parameters do.
                return method.invoke(module, arguments(method.getParameterTypes(), method.getParameterAnnotations()));
            } catch (InvocationTargetException e) {
                throw rethrow(e.getCause());
            } catch (IllegalAccessException e) {
                throw new FeatherException("Can't call provider " + method, e);
            }
        }
    }

    /**
     * This exception is unchecked, so lookups throw it without any throws clauses.
     */
    public static class FeatherException extends RuntimeException {

        public FeatherException(String message) {
            super(message);
        }

        public FeatherException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
