/*
 * Supplies the four pane containers of the quad layout and maps a screen class to its pane. It
 * asks the owning QuadPaneAndroidScreen's class predicates, so the screen and the view agree on
 * where each child goes.
 */
package com.elberex.results.screens.quad_pane_screen;

import android.view.View;
import android.view.ViewGroup;

import com.elberex.results.R;
import com.elberex.screens.android.screen.container.ContainerView;

public class QuadPaneAndroidView extends ContainerView<QuadPanePresenter> {

    private ViewGroup firstContainer;
    private ViewGroup secondContainer;
    private ViewGroup thirdContainer;
    private ViewGroup fourContainer;


    @Override
    protected void collectContainersFromRootView(View root) {
        // Ids pane_1 to pane_4 pair with the first to fourth child screen classes, in the same
        // order the predicates are checked.
        firstContainer = root.findViewById(R.id.pane_1);
        secondContainer = root.findViewById(R.id.pane_2);
        thirdContainer = root.findViewById(R.id.pane_3);
        fourContainer = root.findViewById(R.id.pane_4);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_quad_pane;
    }

    @Override
    protected ViewGroup getContainerForScreen(Class<?> screenClass) {
        // Assumes the owning screen is a QuadPaneAndroidScreen; a class that matches no pane
        // yields null.
        QuadPaneAndroidScreen containerScreen = (QuadPaneAndroidScreen) getScreen();
        if (containerScreen.isScreenForFirstContainer(screenClass)) {
            return firstContainer;
        } else if (containerScreen.isScreenForSecondContainer(screenClass)) {
            return secondContainer;
        } else if (containerScreen.isScreenForThirdContainer(screenClass)){
            return thirdContainer;
        } else if (containerScreen.isScreenForFourContainer(screenClass)){
            return fourContainer;
        }
        return null;
    }
}
