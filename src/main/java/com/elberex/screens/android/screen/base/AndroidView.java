package com.elberex.screens.android.screen.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.MainThread;
import androidx.appcompat.app.ActionBar;

import com.elberex.screens.Screen;
import com.elberex.screens.android.R;
import com.elberex.screens.android.app.activity.MenuActivity;
import com.elberex.screens.types.base.presenter.Presenter;

/**
 * Базовый класс android-view.
 *
 * @param <PRESENTER>
 *         Класс, представляющий presenter-часть слоя MVP.
 */

public abstract class AndroidView<PRESENTER extends Presenter<?, ?, ?, ?>> {

    private View root;
    private ViewGroup container;
    private View progress;
    private Activity activity;

    private ActionBar actionBar;

    private PRESENTER presenter;
    private Screen<?, ?, ?, ?, ?> screen;

    private String title;

    private boolean isConstructed;

    private long animationLength;

    /**
     * <p>[АНДРОИД] Вызывается для инициализации.
     */
    public void initAndroidView(
            final ViewGroup container,
            final View progress,
            final Activity activity
    ) {
        this.container = container;
        this.progress = progress;
        this.activity = activity;
        // The root is inflated with the container as parent for layout params but not attached;
        // addToContainer attaches it later.
        root = LayoutInflater.from(activity).inflate(getLayoutId(), container, false);
        // onRootInitialized runs before bindView, so subclasses can adjust the root before its
        // children are looked up.
        onRootInitialized(root);
        bindView(root);
        // Marked constructed only after binding, so isConstructed never reports a view whose
        // components are still unbound.
        isConstructed = true;
        // Fade animations use the platform medium animation time; before this runs,
        // animationLength is 0 and fades are instant.
        animationLength = getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime);
    }

    /**
     * Добавляет корневую вью в контейнер.
     */
    public void addToContainer(final ViewGroup container) {
        // A view may have only one parent, so the root is detached from any previous parent before
        // being added, which would otherwise throw.
        final ViewParent parent = root.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(root);
        }
        container.addView(root);
    }

    /**
     * Убирает корневую вью из контейнера.
     */
    public void removeFromContainer(final ViewGroup container) {
        container.removeView(root);
    }

    /**
     * <p>Находит подлежащие управлению View-компоненты.</p>
     * <p>Вызывается из {@link #initAndroidView(ViewGroup, View, Activity)} после {@link #onRootInitialized(View)}.</p>
     */
    protected abstract void bindView(final View rootView);

    /**
     * Вызывается из {@link #initAndroidView(ViewGroup, View, Activity)}.
     */
    public void onRootInitialized(View root) {
    }

    /**
     * [АНДРОИД] Возвращает View корня шаблона.
     */
    public View getRoot() {
        return root;
    }

    /**
     * [АНДРОИД] Возвращает контекст активити.
     */
    @MainThread
    public Context getContext() {
        return activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Возвращает id layout файла для меню.
     *
     * @return id меню.
     */
    public int getMenuResourceId() {
        return R.menu.empty;
    }

    /**
     * Заполняет меню опциями экрана.
     *
     * @param menu
     *         Меню.
     */
    public void prepareMenu(final Menu menu
    ) {
    }

    /**
     * Вызывается при выборе опции в {@link Menu}.
     *
     * @return true если выбор обработан и {@link MenuItem} более не нуждается в обработке.
     */
    @SuppressWarnings({"BooleanMethodIsAlwaysInverted", "SameReturnValue"})
    public boolean onMenuItemSelected(final MenuItem item) {
        return false;
    }

    /**
     * Возвращает, нужен ли экрану ActionBar.
     */
    public boolean hasActionBar() {
        return true;
    }

    /**
     * Возвращает, нужно ли принудительно включить портретную ориентацию.
     */
    public boolean isForcePortrait() {
        return false;
    }

    /**
     * Возвращает флаг прозрачности экрана.
     * Для установки прозрачности всего экрана можно также пользоваться аннотацией IsTransparentScreen.
     *
     * @return флаг прозрачности
     */
    public boolean isTransparent() {
        return false;
    }

    /**
     * Вызывается при показе экрана пользователю.
     */
    public void showed() {
    }

    /**
     * Вызывается при приостановке экрана.
     */
    public void paused() {
    }

    /**
     * Используется для освобождения ресурсов, занятых в {@link #initAndroidView(ViewGroup, View, Activity)}.
     */
    public void destroy() {
    }

    /**
     * Вызывается при смене конфигурации.
     */
    @SuppressWarnings("EmptyMethod")
    public void onConfigurationChanged(final Configuration newConfig) {
    }

    /**
     * Вызывается при скрытии экрана.
     */
    public void hided() {
    }

    /**
     * Возвращает presenter этой вью.
     *
     * @return presenter.
     */
    public PRESENTER getPresenter() {
        return presenter;
    }

    /**
     * Устанавливает presenter этой вью.
     *
     * @param presenter
     *         presenter.
     */
    public void setPresenter(PRESENTER presenter) {
        this.presenter = presenter;
    }

    /**
     * Возвращает {@link Screen}, которому принадлежит данная презентация.
     *
     * @return Данный {@link Screen}.
     */
    public Screen<?, ?, ?, ?, ?> getScreen() {
        return screen;
    }

    public void setScreen(final Screen<?, ?, ?, ?, ?> screen) {
        this.screen = screen;
    }

    /**
     * Возвращает заголовок экрана.
     *
     * @return Заголовок.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Устанавливает заголовок экрана.
     *
     * @param title
     *         Заголовок.
     */
    public void setTitle(final String title) {
        this.title = title;
        // Only a MenuActivity shows the title, so it is asked to refresh; other activities just
        // keep the stored value.
        if (activity instanceof MenuActivity) {
            ((MenuActivity) activity).updateActionBarTitle();
        }
    }

    /**
     * Asks the activity to rebuild its options menu, e.g. after a menu icon changed.
     */
    public void invalidateOptionsMenu() {
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    public boolean needSaveTranparent() {
        return false;
    }

    /**
     * Возвращает идентификатор разметки шаблона.
     *
     * @return Идентификатор разметки.
     */
    protected abstract int getLayoutId();

    /**
     * Возвращает контейнер.
     */
    protected ViewGroup getContainer() {
        return container;
    }

    /**
     * Возвращает view прогресса.
     */
    protected View getProgress() {
        return progress;
    }

    /**
     * Анимирует показ прогресс контейнера.
     */
    public void fadeInProgress() {
        if (progress != null) {
            // Posting defers the animation to the progress view's message queue, so it also works
            // when called before layout or off the main thread.
            progress.post(() -> {
                fadeIn(progress);
                // The background fades in after a 1000 ms delay, while the container and spinner
                // appear right away.
                fadeIn(progress.findViewById(R.id.progress_background), 1000);
                fadeIn(progress.findViewById(R.id.progress_circle));
            });
        }
    }

    /**
     * Анимирует скрытие прогресс контейнера.
     */
    public void fadeOutProgress() {
        if (progress != null) {
            progress.post(() -> {
                fadeOut(progress);
                fadeOut(progress.findViewById(R.id.progress_background));
            });
        }
    }

    /**
     * Передаёт нажатие кнопки возврата активити.
     */
    public void onBackPressed() {
        activity.onBackPressed();
    }

    // // // Animations // // //

    protected void fadeIn(View view) {
        fadeIn(view, 0);
    }

    protected void fadeOut(View view) {
        fadeOut(view, 0);
    }

    protected void fadeIn(View view, long delay) {
        if (view == null) {
            return;
        }
        // Alpha is reset to 0 first so the fade always starts from invisible, even if the view was
        // partly visible.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setStartDelay(delay).setDuration(animationLength).setListener(null);
    }

    protected void fadeOut(View view, long delay) {
        if (view == null) {
            return;
        }
        // A view that is not visible is left alone, so repeated fade-outs do not start new
        // animations.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }

        view.setVisibility(View.VISIBLE);
        // A fade-out always sets its own end listener, and fadeIn clears it with null so a
        // fade-out that was cut short does not hide the view after a fade-in.
        view.animate().alpha(0f).setStartDelay(delay).setDuration(animationLength).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // On completion the view is hidden and alpha restored to 1, so a later plain
                // setVisibility(VISIBLE) shows it fully opaque.
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
            }

        });
    }

    // // // Utils // // //

    protected int dpToPx(float valueInDp) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // Truncates toward zero, e.g. 10 dp at density 1.5 gives 15 px, and 1.3 dp at that density
        // gives 1 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    protected float pxToDp(int pixels) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // Inverse of dpToPx without rounding, e.g. 15 px at density 1.5 gives 10.0 dp.
        return pixels / metrics.density;
    }

    public void hideKeyboard() {
        hideKeyboard(null);
    }

    protected void hideKeyboard(View view) {
        if (view == null) {
            // Falls back to the focused view, then to the root, since any view in the window
            // provides the needed window token.
            view = getActivity().getCurrentFocus();
        }
        if (view == null) {
            view = getRoot();
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public boolean isConstructed() {
        return isConstructed;
    }

    public void setActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public ActionBar getActionBar() {
        return actionBar;
    }
}
