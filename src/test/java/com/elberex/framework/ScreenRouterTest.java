/*
 * Checks the screen layer built on Router. RouterWrapper creates screens with presenter, view and
 * interactor, and forward and back trigger the showed and destroyed callbacks through navigation
 * operators. Other cases cover results on backWithResult, marks, screen options reapplied on
 * return to a mark, and saving and restoring state. The last tests drive a plain Router<String>
 * directly: nested routers, back on an empty stack and replacing the root. setUp gives each test a
 * new NameRouter with destroy and showed operators, and NamePresenter records its callbacks in
 * events so their order can be checked.
 */
package com.elberex.framework;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.elberex.modules.ModuleArguments;
import com.elberex.router.Router;
import com.elberex.router.commands.BackToMark;
import com.elberex.router.navigation.Navigation;
import com.elberex.screens.ResultScreenArguments;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.ScreenModule;
import com.elberex.screens.android.app.operators.AndroidScreenDestroyNavigationOperator;
import com.elberex.screens.android.app.operators.AndroidScreenShowedNavigationOperator;
import com.elberex.screens.android.app.operators.ScreenOptionsNavigationOperator;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.android.screenoptions.OptionValue;
import com.elberex.screens.android.screenoptions.Options;
import com.elberex.screens.android.screenoptions.ScreenOptions;
import com.elberex.screens.assembly.Assembly;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.screens.routing.ScreenRouterState;
import com.elberex.screens.types.base.interactor.Interactor;
import com.elberex.screens.types.base.presenter.Presenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenRouterTest {

    /**
     * Arguments carried by each screen; the tests identify screens by this name.
     */
    static class Name implements ScreenArguments {
        final String name;

        Name(String name) {
            this.name = name;
        }
    }

    /**
     * Each screen has its own presenter, so events holds only that screen's callbacks, e.g. showed
     * then destroyed for a screen that was popped.
     */
    static class NamePresenter extends Presenter<NameRouter, NameView, Interactor, Name> {
        final List<String> events = new ArrayList<>();

        @Override
        public void showed() {
            events.add("showed");
        }

        @Override
        public void destroy() {
            events.add("destroyed");
        }

        @Override
        public void setResultArguments(ResultScreenArguments resultArguments) {
            events.add("result");
        }
    }

    /**
     * Layout id 0 and an empty bindView; no test inspects the view.
     */
    static class NameView extends AndroidView<NamePresenter> {
        @Override
        protected void bindView(View rootView) {
        }

        @Override
        protected int getLayoutId() {
            return 0;
        }
    }

    static class NameScreen extends Screen<NameRouter, NamePresenter, NameView, Interactor, Name> {
        @Inject
        NameScreen(NamePresenter presenter, NameView view, Interactor interactor) {
            super(presenter, view, interactor);
        }

        /**
         * Reads the name from the arguments the screen received on forward.
         */
        String name() {
            return getPresenter().getArguments().name;
        }
    }

    /**
     * forceLandscape is ENABLED; the options test expects sensor landscape on the activity when
     * this screen becomes current again.
     */
    @ScreenOptions(forceLandscape = OptionValue.ENABLED)
    static class WideScreen extends NameScreen {
        @Inject
        WideScreen(NamePresenter presenter, NameView view, Interactor interactor) {
            super(presenter, view, interactor);
        }
    }

    static class NameRouter extends RouterWrapper {
        NameRouter() {
            super(new Router<>());
        }

        void open(String name) {
            forward(NameScreen.class, new Name(name));
        }

        void openWide(String name) {
            forward(WideScreen.class, new Name(name));
        }

        /** The step BackToMark hands a nested router: back to the mark, with no entry. */
        void backToMarkWithoutEntry(String mark) {
            // Applies BackToMark through the wrapped router with a new empty Navigation and no
            // target entry; the options operator must still reach the marked root screen.
            router.applyCommand(new BackToMark<>(mark), new Navigation<>());
        }

        void mark(String mark) {
            addMarkToCurrentScreen(mark);
        }

        String current() {
            // The cast holds because these routers only ever forward to NameScreen or its subclass
            // WideScreen.
            return ((NameScreen) getCurrentScreen()).name();
        }

        @Override
        public void handleArguments(ModuleArguments arguments) {
        }
    }

    /**
     * Id 1; the first test checks that every screen gets this module through setModule.
     */
    static class NameModule extends ScreenModule<NameRouter, ModuleArguments> {
        NameModule(NameRouter router, Assembly assembly) {
            super(router, assembly);
        }

        @Override
        public int getId() {
            return 1;
        }
    }

    private NameRouter router;
    private NameModule module;

    @Before
    public void setUp() {
        router = newRouter();
    }

    /**
     * Also overwrites the module field, so it always refers to the module of the most recently
     * built router.
     */
    private NameRouter newRouter() {
        NameRouter router = new NameRouter();
        // These two operators produce the destroyed and showed entries the tests read from
        // presenter events.
        router.addRouterNavigationOperator(new AndroidScreenDestroyNavigationOperator());
        router.addRouterNavigationOperator(new AndroidScreenShowedNavigationOperator());
        module = new NameModule(router, new Assembly());
        router.setModule(module);
        return router;
    }

    @Test
    public void forwardAndBackShowAndDestroyScreens() {
        router.open("a");
        NameScreen a = (NameScreen) router.getCurrentScreen();
        router.open("b");
        NameScreen b = (NameScreen) router.getCurrentScreen();
        assertSame(module, b.getModule());
        assertSame(router, b.getPresenter().getRouter());
        assertEquals(2, router.getLength());

        // Returns true while there is a screen to go back to: b is destroyed and a is shown again.
        // The final call on a single screen returns false.
        assertTrue(router.performOnBack());

        assertEquals("a", router.current());
        assertEquals(List.of("showed", "destroyed"), b.getPresenter().events);
        // a logs showed once when opened and again after the back.
        assertEquals(List.of("showed", "showed"), a.getPresenter().events);
        assertEquals(false, router.performOnBack());
    }

    @Test
    public void backToMarkDeliversTheResultToTheMarkedScreen() {
        router.open("a");
        router.open("b");
        router.mark("start");
        NameScreen b = (NameScreen) router.getCurrentScreen();
        router.open("c");
        router.open("d");

        // Pops d and c, leaving marked screen b current with the result; length drops from 4 to 2.
        router.backWithResult("start", new ResultScreenArguments());

        assertEquals("b", router.current());
        assertEquals(2, router.getLength());
        assertEquals("result", b.getPresenter().events.get(b.getPresenter().events.size() - 1));

        // Without a mark it goes back one step, from b to a.
        router.backWithResult(new ResultScreenArguments());
        assertEquals("a", router.current());
    }

    @Test
    public void backToMarkWithoutAnEntryAppliesTheRootOptions() {
        // A real activity gives ScreenOptionsNavigationOperator something to set the requested
        // orientation on.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        router.addRouterNavigationOperator(new ScreenOptionsNavigationOperator(activity, new Options()));
        router.openWide("a");
        router.mark("start");
        router.open("b");
        router.open("c");

        // Returns to a with no entry; a is a WideScreen, so its landscape option is expected on
        // the activity.
        router.backToMarkWithoutEntry("start");

        assertEquals("a", router.current());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void nestedRouterTakesBackAndMarksBeforeItsParent() {
        // outer holds a, b and then inner; inner holds b1, the mark m, b2 and b3.
        Router<String> outer = new Router<>();
        outer.forward("a");
        outer.forward("b");
        Router<String> inner = new Router<>();
        inner.forward("b1");
        inner.addMark("m");
        inner.forward("b2");
        inner.forward("b3");
        outer.addRouter(inner);

        // Back is taken by inner first: b3 is popped and outer stays at b.
        outer.back();
        assertEquals("b2", inner.getCurrentItem());
        assertEquals("b", outer.getCurrentItem());

        // The mark lives in inner, so back("m") pops b2 there, leaving b1.
        outer.back("m");
        assertEquals("b1", inner.getCurrentItem());

        // inner now has a single entry, so this back is taken by outer, leaving only a.
        outer.back();
        assertEquals("a", outer.getCurrentItem());
        assertEquals(1, outer.getLength());
    }

    @Test
    public void backToAMarkOnAnEmptyRouterDoesNothing() {
        Router<String> router = new Router<>();

        // No entries and no mark: returns false and the current item stays null.
        assertFalse(router.back("m"));
        assertNull(router.getCurrentItem());
    }

    @Test
    public void replacingTheFirstEntryMakesItTheRoot() {
        Router<String> router = new Router<>();
        router.forward("a");

        // Replacing the only entry makes b both root and current, so a later forward gives length
        // 2, not 3.
        router.replace("b");

        assertEquals("b", router.getRoot());
        assertSame(router.getRootItemNode(), router.getCurrentItemNode());
        router.forward("c");
        assertEquals(2, router.getLength());
    }

    @Test
    public void savedStateRestoresScreensArgumentsAndMarks() {
        router.open("a");
        router.mark("root");
        router.open("b");
        // Captures screens, their arguments and the mark. fromState on a new router is expected to
        // restore b as current and the root mark at a.
        ScreenRouterState state = router.createState();

        NameRouter restored = newRouter();
        restored.fromState(state);

        assertEquals(2, restored.getLength());
        assertEquals("b", restored.current());
        restored.backWithResult("root", new ResultScreenArguments());
        assertEquals("a", restored.current());
    }
}
