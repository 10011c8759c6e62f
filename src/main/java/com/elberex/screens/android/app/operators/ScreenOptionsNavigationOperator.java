/*
 * Applies Android window and activity settings (keep-screen-on flag, action bar visibility,
 * requested orientation and navigation drawer lock) for the screen that is visible after
 * navigation. handleNavigation works out which screen will appear, while reapplyToCurrentState
 * takes the screen of the current node. Both skip transparent screens and combine the defaults
 * with the screen class's ScreenOptions annotation through mergeWith. They then hand the result to
 * applyOptions. View-level flags from the screen further restrict the action bar or request
 * portrait, and the drawer is only touched on a ContainerActivity.
 */
package com.elberex.screens.android.app.operators;

import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.elberex.router.StackEntry;
import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationOperator;
import com.elberex.router.navigation.NavigationResult;
import com.elberex.router.navigation.NavigationState;
import com.elberex.screens.Screen;
import com.elberex.screens.android.IsTransparentScreen;
import com.elberex.screens.android.app.activity.ContainerActivity;
import com.elberex.screens.android.screenoptions.Options;
import com.elberex.screens.android.screenoptions.ScreenOptions;

/**
 * Обрабатывает нативыне для андроида оперции с экраном в зависимости от аннотации {@link ScreenOptions} на экране.
 */

public class ScreenOptionsNavigationOperator implements NavigationOperator<Screen<?, ?, ?, ?, ?>> {

    /**
     * Activity whose window, support action bar, requested orientation and drawer every setting is
     * written to.
     */
    private final AppCompatActivity activity;
    /**
     * Used unchanged when the screen is null or has no ScreenOptions annotation, and as the base
     * of the merge otherwise.
     */
    private final Options defaultOptions;

    /**
     * Constructor.
     *
     * @param activity
     *         {@link AppCompatActivity}, родительская для экрана.
     */
    public ScreenOptionsNavigationOperator(
            final AppCompatActivity activity,
            final Options defaultOptions
    ) {
        this.activity = activity;
        this.defaultOptions = defaultOptions;
    }

    @Override
    public NavigationResult handleNavigation(
            @NonNull final NavigationKey navigationKey,
            @NonNull final NavigationState<Screen<?, ?, ?, ?, ?>> state,
            @NonNull final Navigation<Screen<?, ?, ?, ?, ?>> navigation
    ) {

        // Определяем, какой экран покажется после выполнения операции.
        Screen sourceScreen;
        // The entry being navigated to wins; with none, a back-to-mark step goes to the root of
        // the state, and a back step to the parent of the current node.
        if (navigation.getEntry() != null) {
            sourceScreen = navigation.getEntry().getItem();
        } else if (navigationKey == NavigationKey.BackToMark) {
            sourceScreen = state.getRoot().getData().getItem();
        } else if ((state.getCurrentNode() != null)
                && (state.getCurrentNode().getParent() != null)
                && (state.getCurrentNode().getParent().getData() != null)) {
            sourceScreen = state.getCurrentNode().getParent().getData().getItem();
        } else {
            // With no screen found, the defaults still get applied, and applyOptions receives
            // null, so the screen's view neither hides the action bar nor forces portrait.
            sourceScreen = null;
        }

        // A transparent screen changes nothing, so the settings applied for the screen beneath it
        // stay in effect.
        if (sourceScreen != null && isTransparentScreen(sourceScreen)) {
            return NavigationResult.Ok;
        }

        Options options;
        // The annotation is checked first because new Options(Class) is built from the screen
        // class; without it the defaults are kept as they are.
        if (sourceScreen != null && sourceScreen.getClass().getAnnotation(ScreenOptions.class) != null) {
            options = defaultOptions.mergeWith(new Options(sourceScreen.getClass()));
        } else {
            options = defaultOptions;
        }

        applyOptions(options, sourceScreen);

        return NavigationResult.Ok;
    }

    @Override
    public void reapplyToCurrentState(@NonNull final NavigationState<Screen<?, ?, ?, ?, ?>> state) {
        Screen<?, ?, ?, ?, ?> sourceScreen;
        // No navigation is pending here, so the current node itself, not an entry or parent, is
        // the screen to configure.
        if (state.getCurrentNode() != null) {
            sourceScreen = state.getCurrentNode().getData().getItem();
        } else {
            sourceScreen = null;
        }

        if (sourceScreen != null && isTransparentScreen(sourceScreen)) {
            return;
        }
        Options options;
        if ((sourceScreen != null && sourceScreen.getClass().getAnnotation(ScreenOptions.class) != null)) {
            options = defaultOptions.mergeWith(new Options(sourceScreen.getClass()));
        } else {
            options = defaultOptions;
        }

        // Reached after the same transparency and annotation rules as handleNavigation, so
        // re-applying gives the same result as the last navigation to this screen.
        applyOptions(options, sourceScreen);
    }

    /**
     * Применяет параметры экрана.
     */
    private void applyOptions(
            final Options options,
            final Screen<?, ?, ?, ?, ?> screen
    ) {
        // Нативные опции:
        // 1. Не выключать экран.
        if (options.isKeepScreenOn()) {
            // Every option sets one of two opposite states, so nothing left by the previous screen
            // carries over.
            lockScreenOn();
        } else {
            unlockScreenOn();
        }

        // 2. Отобразить или скрыть системный ActionBar.
        if (hasActionBar(options, screen)) {
            // Shown only when both the options and the screen's view allow it; for example,
            // options allowing it but a view returning false from hasActionBar hides the bar.
            showActionBar();
        } else {
            hideActionBar();
        }

        // 3. Форсировать ориентацию.
        if (options.isForceLandscape()) {
            // Landscape is checked before portrait, so options with both set, or landscape plus a
            // view forcing portrait, end up in landscape.
            forceLandscapeOrientation();
        } else if (isForcePortrait(options, screen)) {
            forcePortraitOrientation();
        } else {
            // With no forced orientation, the activity follows the user's rotation preference.
            unlockOrientation();
        }

        // 4. Блокировка боковое меню.
        if (options.isLockNavigationDrawer()) {
            lockDrawer();
        } else {
            unlockDrawer();
        }
    }

    /**
     * Скрывает ActionBar приложения.
     */
    private void hideActionBar() {
        // getSupportActionBar returns null when the activity has no support action bar, in which
        // case nothing is hidden.
        final ActionBar bar = activity.getSupportActionBar();
        if (bar != null) {
            bar.hide();
        }
    }

    /**
     * Отображает ActionBar приложения.
     */
    private void showActionBar() {
        final ActionBar bar = activity.getSupportActionBar();
        if (bar != null) {
            bar.show();
        }
    }

    /**
     * Принудительно включает портретная ориентация.
     */
    private void forcePortraitOrientation() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Принудительно включает ландшафтная ориентация.
     */
    private void forceLandscapeOrientation() {
        // Sensor landscape lets the device turn between both landscape directions, while portrait
        // is fixed.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /**
     * Разрешает свободную ориентацию устройства.
     */
    private void unlockOrientation() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    /**
     * Включает состояние KeepScreenOn.
     */
    private void lockScreenOn() {
        // The window flag keeps the screen on only while this activity's window is shown, so a
        // screen left for another app turns off as usual.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Отключает состояние KeepScreenOn.
     */
    private void unlockScreenOn() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Блокировка навигационной панели.
     */
    private void lockDrawer() {
        // Other activity types have no drawer to lock, so this does nothing for them.
        if (activity instanceof ContainerActivity) {
            ((ContainerActivity) activity).lockDrawer();
        }
    }

    /**
     * Разблокировка навигационной панели.
     */
    private void unlockDrawer() {
        if (activity instanceof ContainerActivity) {
            ((ContainerActivity) activity).unlockDrawer();
        }
    }

    private boolean isTransparentScreen(final Screen<?, ?, ?, ?, ?> screen) {
        // Either the class annotation or the view's own flag marks the screen as transparent.
        return screen.getClass().isAnnotationPresent(IsTransparentScreen.class)
                || screen.getView().isTransparent();
    }

    private boolean isForcePortrait(final Options options, final Screen<?, ?, ?, ?, ?> screen) {
        // The view is only asked when a screen exists; either source alone can force portrait.
        return options.isForcePortrait() || (screen != null && screen.getView().isForcePortrait());
    }

    private boolean hasActionBar(Options options, Screen<?, ?, ?, ?, ?> screen) {
        return options.hasActionBar() && (screen == null || screen.getView().hasActionBar());
    }
}
