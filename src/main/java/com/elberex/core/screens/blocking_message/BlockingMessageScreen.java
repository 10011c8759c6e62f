package com.elberex.core.screens.blocking_message;

import com.elberex.core.screens.screen_interfaces.ContentScreen;
import com.elberex.core.screens.BaseRouter;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.android.screenoptions.OptionValue;
import com.elberex.screens.android.screenoptions.ScreenOptions;

import javax.inject.Inject;

/**
 * The messages the user must read before using the app. Back is refused until the presenter
 * allows it, once every message is acknowledged or none is left. A content screen: the navigation
 * controller that opens it opens no second one over it.
 */
@ScreenOptions(hasActionBar = OptionValue.DISABLED)
public class BlockingMessageScreen extends Screen<BaseRouter, BlockingMessagePresenter,
        BlockingMessageAndroidView, BlockingMessageInteractor, ScreenArguments> implements ContentScreen {

    public boolean canGoBack = false;

    @Inject
    public BlockingMessageScreen(BlockingMessagePresenter presenter, BlockingMessageAndroidView view,
                                 BlockingMessageInteractor interactor) {
        super(presenter, view, interactor);
    }

    public void setCanGoBack(boolean canGoBack) {
        this.canGoBack = canGoBack;
    }

    @Override
    public boolean canGoBack() {
        return canGoBack;
    }
}
