package com.elberex.framework;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.elberex.modules.ContainerModule;
import com.elberex.modules.Module;
import com.elberex.modules.ModuleArguments;
import com.elberex.modules.ModuleManager;
import com.elberex.router.Router;
import com.elberex.router.StackEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModuleNavigationTest {

    private final List<String> events = new ArrayList<>();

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

    class Container extends ContainerModule {
        @Override
        public int getId() {
            return 1;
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
            return type == 1 ? new Container() : new Plain(type);
        }
    }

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

        container.startFirstModule(manager);
        assertEquals(List.of(1, 2), stack(manager));
        assertSame(arguments, manager.getRouter().getCurrentItem().getArguments());

        manager.startFirstModule(3, null);
        assertEquals(List.of(1, 3), stack(manager));

        manager.replaceModule(4, null);
        assertEquals(List.of(1, 4), stack(manager));

        manager.back();
        assertEquals(List.of(1), stack(manager));
        assertEquals(List.of("resume 2", "pause 2", "resume 3", "destroy 3", "resume 4", "destroy 4"), events);
    }
}
