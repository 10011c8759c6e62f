/*
 * Exercises ModuleManager and its Router with modules built by id: id 1 is a container whose start
 * module is 2, and any other id is a Plain that logs resume, pause and destroy into events. The
 * first two tests check the stack of module ids and the order of lifecycle calls for start,
 * replace, back and back to a mark. The third attaches an ActivityNavigationOperator to the router
 * and reads the Intents Robolectric records to see which Activity each module opens. JUnit creates
 * a new test instance per test, so events starts empty in each.
 */
package com.elberex.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import com.elberex.modules.ContainerModule;
import com.elberex.modules.Module;
import com.elberex.modules.ModuleArguments;
import com.elberex.modules.ModuleManager;
import com.elberex.router.Router;
import com.elberex.router.StackEntry;
import com.elberex.screens.android.app.activity.ContainerActivity;
import com.elberex.screens.android.app.modulehandlers.ContainerActivityProvider;
import com.elberex.screens.android.app.modulehandlers.ContainerModuleHandler;
import com.elberex.screens.android.app.modulehandlers.SingleModuleHandler;
import com.elberex.screens.android.app.operators.ActivityNavigationOperator;
import com.elberex.screens.android.module.AndroidContainerModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModuleNavigationTest {

    /**
     * Shared by every Plain created in the current test, in call order; the expected lists compare
     * against it directly.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Inner class so its lifecycle callbacks can append to events.
     */
    class Plain extends Module {
        private final int id;

        Plain(int id) {
            this.id = id;
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public void onResume() {
            events.add("resume " + id);
        }

        @Override
        public void onPause() {
            events.add("pause " + id);
        }

        @Override
        public void onDestroy() {
            events.add("destroy " + id);
        }
    }

    /**
     * Id 1 and start module 2 match the mapping in Modules.getModule, so startFirstModule on it
     * yields a Plain with id 2.
     */
    class Container extends AndroidContainerModule<ModuleArguments> {
        @Override
        public int getId() {
            return 1;
        }

        @Override
        public Class<? extends ContainerActivity> getContainerActivityClass() {
            return ContainerActivity.class;
        }

        @Override
        public int getStartModuleId() {
            return 2;
        }
    }

    /**
     * Builds modules by id, as ModuleRouter does from the configuration.
     */
    class Modules extends ModuleManager {
        Modules() {
            super(new Router<>());
        }

        @Override
        public Module getModule(int type) {
            // Any id other than 1 gives a new Plain with that id, e.g. getModule(4) returns a
            // Plain whose getId is 4.
            return type == 1 ? new Container() : new Plain(type);
        }
    }

    /**
     * Maps the router's flattened entries to module ids, root first, giving lists such as [1, 2].
     */
    private List<Integer> stack(ModuleManager manager) {
        List<Integer> ids = new ArrayList<>();
        for (StackEntry<Module> entry : manager.getRouter().flatten()) {
            ids.add(entry.getItem().getId());
        }
        return ids;
    }

    @Test
    public void containerStartsReplacesAndLeavesModules() {
        Modules manager = new Modules();
        ModuleArguments arguments = new ModuleArguments() {
        };
        manager.rootModule(1, arguments);
        ContainerModule container = (ContainerModule) manager.getRouter().getCurrentItem();

        // Starts module 2 inside the container; the next assertion expects the container's
        // arguments object to be handed on unchanged.
        container.startFirstModule(manager);
        assertEquals(List.of(1, 2), stack(manager));
        assertSame(arguments, manager.getRouter().getCurrentItem().getArguments());

        // The expected events show module 2 paused, not destroyed, before 3 resumes.
        manager.startFirstModule(3, null);
        assertEquals(List.of(1, 3), stack(manager));

        // Replacing 3 with 4 logs destroy 3 before resume 4.
        manager.replaceModule(4, null);
        assertEquals(List.of(1, 4), stack(manager));

        // Back from 4 destroys it and leaves only the container, which logs nothing because it is
        // not a Plain.
        manager.back();
        assertEquals(List.of(1), stack(manager));
        assertEquals(List.of("resume 2", "pause 2", "resume 3", "destroy 3", "resume 4", "destroy 4"), events);
    }

    @Test
    public void backToAMarkResumesTheMarkedModule() {
        Modules manager = new Modules();
        manager.rootModule(5, null);
        manager.getRouter().addMark("list");
        manager.getRouter().forward(new Plain(6));
        // Back to the mark set on 5 destroys 6 and resumes 5 a second time.
        manager.getRouter().back("list");
        assertEquals(List.of(5), stack(manager));
        assertEquals(List.of("resume 5", "pause 5", "resume 6", "destroy 6", "resume 5"), events);
    }

    @Test
    public void modulesOpenTheActivityThatHostsThem() {
        Application app = RuntimeEnvironment.getApplication();
        ContainerActivityProvider provider = new ContainerActivityProvider();
        // The test expects plain module 7 to open Activity and container module 1 to open
        // ContainerActivity.
        ActivityNavigationOperator operator = new ActivityNavigationOperator(List.of(
                new SingleModuleHandler(Activity.class), new ContainerModuleHandler(provider)));
        // Gives the operator a Context to start Intents from; Robolectric records them on the
        // application's shadow.
        operator.attachContext(app);
        Modules manager = new Modules();
        manager.getRouter().addOperator(operator);

        manager.rootModule(7, null);
        Intent single = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity.class.getName(), single.getComponent().getClassName());
        // Masks the flags so only FLAG_ACTIVITY_CLEAR_TASK is compared; a root module is expected
        // to set it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, single.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);

        manager.rootModule(1, null);
        Intent container = shadowOf(app).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), container.getComponent().getClassName());

        // A module inside the container goes to the live container activity, not to a new one.
        ((ContainerModule) manager.getRouter().getCurrentItem()).startFirstModule(manager);
        // Null means no Activity was started for module 2.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(List.of(1, 2), stack(manager));
    }
}
