/*
 * Checks that Assembly resolves dependencies from DependencyContainer instances. @Provides methods
 * are matched by return type and qualifier, and @Inject constructors are built from those
 * bindings. @Singleton results are cached until clearInstances, and an @Overrides binding wins
 * until its container is removed with removeModule. Each test builds a fresh Assembly, adds
 * anonymous containers and reads values back, so the order of adds and reads decides what each
 * assertion expects.
 */
package com.elberex.framework;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.elberex.feather.Overrides;
import com.elberex.feather.Provides;
import com.elberex.screens.android.di.AppContext;
import com.elberex.screens.assembly.Assembly;
import com.elberex.screens.assembly.DependencyContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import javax.inject.Inject;
import javax.inject.Singleton;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AssemblyTest {

    static class Greeter {
        final String name;
        final boolean loud;

        @Inject
        Greeter(@AppContext String name, boolean loud) {
            this.name = name;
            this.loud = loud;
        }
    }

    @Singleton
    static class Registry {
    }

    /**
     * Provided only by the late container, which is added from inside another provider.
     */
    static class Late {
    }

    @Test
    public void resolvesContainersByTypeAndQualifierAndBuildsInjectConstructors() {
        Assembly assembly = new Assembly();
        // Not added here; addsContainer adds it while Integer is being resolved.
        DependencyContainer late = new DependencyContainer() {
            @Provides
            Late late() {
                return new Late();
            }
        };
        assembly.addDependencyContainer(new DependencyContainer() {
            @Provides
            String plain() {
                return "plain";
            }

            @Provides
            @AppContext
            String qualified() {
                return "qualified";
            }

            @Provides
            boolean loud() {
                return true;
            }

            // Boxed Boolean is a separate binding from primitive boolean: boolean.class is
            // expected to give true and Boolean.class false.
            @Provides
            Boolean boxed() {
                return false;
            }

            // A container may be added while another instance is being built.
            @Provides
            Integer addsContainer() {
                assembly.addDependencyContainer(late);
                return 1;
            }
        });

        assertEquals("plain", assembly.getInstance(String.class));
        assertEquals("qualified", assembly.getNamedInstance(String.class, AppContext.class));
        assertEquals(true, assembly.getInstance(boolean.class));
        assertEquals(false, assembly.getInstance(Boolean.class));
        Greeter greeter = assembly.getInstance(Greeter.class);
        assertEquals("qualified", greeter.name);
        assertEquals(true, greeter.loud);
        // Resolving Integer runs addsContainer, which registers late; the Late lookup on the next
        // line depends on this call coming first.
        assertEquals(Integer.valueOf(1), assembly.getInstance(Integer.class));
        assertEquals(Late.class, assembly.getInstance(Late.class).getClass());
        // Integer has only an unqualified provider, so asking for it with @AppContext is expected
        // to throw rather than fall back to the plain binding.
        assertThrows(RuntimeException.class, () -> assembly.getNamedInstance(Integer.class, AppContext.class));
    }

    @Test
    public void keepsSingletonsUntilInstancesAreCleared() {
        Assembly assembly = new Assembly();
        assembly.addDependencyContainer(new DependencyContainer() {
            @Provides
            @Singleton
            StringBuilder single() {
                return new StringBuilder();
            }

            @Provides
            Object fresh() {
                return new Object();
            }
        });

        StringBuilder single = assembly.getInstance(StringBuilder.class);
        assertSame(single, assembly.getInstance(StringBuilder.class));
        // fresh is not @Singleton, so each call is expected to return a new Object.
        assertNotSame(assembly.getInstance(Object.class), assembly.getInstance(Object.class));
        Registry registry = assembly.getInstance(Registry.class);
        assertSame(registry, assembly.getInstance(Registry.class));

        // Drops cached instances but keeps bindings: both the provided StringBuilder and the
        // constructor-built Registry are expected to be created anew afterwards.
        assembly.clearInstances();

        assertNotSame(single, assembly.getInstance(StringBuilder.class));
        assertNotSame(registry, assembly.getInstance(Registry.class));
    }

    @Test
    public void overridesReplaceBindingsUntilTheirContainerIsRemoved() {
        Assembly assembly = new Assembly();
        DependencyContainer app = new DependencyContainer() {
            @Provides
            @Singleton
            StringBuilder text() {
                return new StringBuilder("app");
            }
        };
        DependencyContainer duplicate = new DependencyContainer() {
            @Provides
            StringBuilder text() {
                return new StringBuilder("duplicate");
            }
        };
        DependencyContainer activity = new DependencyContainer() {
            @Overrides
            @Provides
            @Singleton
            StringBuilder text() {
                return new StringBuilder("activity");
            }
        };
        assembly.addDependencyContainer(app);
        StringBuilder first = assembly.getInstance(StringBuilder.class);
        // duplicate binds the same type without @Overrides, and the next assertion expects the
        // cached app singleton to keep winning.
        assembly.addDependencyContainer(duplicate);
        assertSame(first, assembly.getInstance(StringBuilder.class));

        assembly.addDependencyContainer(activity);
        assertEquals("activity", assembly.getInstance(StringBuilder.class).toString());

        // After removal app's binding applies again, but again is expected to be a new
        // StringBuilder rather than first.
        assembly.removeModule(activity);
        StringBuilder again = assembly.getInstance(StringBuilder.class);
        assertEquals("app", again.toString());
        assertNotSame(first, again);

        // With app gone, duplicate is the only remaining binding.
        assembly.removeModule(app);
        assertEquals("duplicate", assembly.getInstance(StringBuilder.class).toString());
    }
}
