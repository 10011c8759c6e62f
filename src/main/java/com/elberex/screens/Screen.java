/*
 * Holds the presenter, view and interactor of a screen and relays each lifecycle step and argument
 * change to them and to registered listeners, recording the step in state. The presenter gets its
 * view, router, interactor and screen only in bind, so the lifecycle calls, which reach the
 * presenter, depend on bind having run. destroy is the last step; it also clears the Rx
 * subscriptions added through addDisposable.
 */
package com.elberex.screens;

import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.screens.types.base.interactor.Interactor;
import com.elberex.screens.types.base.presenter.Presenter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * One screen: a presenter, a view and an interactor, bound to the module whose router shows it.
 * The router's operators drive its lifecycle: construct, created, showed, paused, hided, destroy.
 */
public abstract class Screen<ROUTER extends RouterWrapper,
        PRESENTER extends Presenter<ROUTER, ?, INTERACTOR, ARGUMENTS>,
        VIEW extends AndroidView<PRESENTER>,
        INTERACTOR extends Interactor,
        ARGUMENTS extends ScreenArguments> {

    /**
     * A part replaced through its setter is not joined to the others until bind runs again.
     */
    private PRESENTER presenter;
    private VIEW view;
    private INTERACTOR interactor;
    /**
     * Set by bind; null before it.
     */
    private ScreenModule<?, ?> module;
    /**
     * Starts as STATE_NONE, and only the lifecycle methods change it. isConstructed does not read
     * it.
     */
    private ScreenState state = ScreenState.STATE_NONE;

    /**
     * Subscriptions tied to this screen; destroy clears them.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Copy-on-write, so a listener may add or remove listeners while it is being notified; each
     * loop sees the list as it was when it began.
     */
    private final List<LifecycleListener> lifecycleListeners = new CopyOnWriteArrayList<>();

    public Screen(PRESENTER presenter, VIEW view, INTERACTOR interactor) {
        this.presenter = presenter;
        this.view = view;
        this.interactor = interactor;
    }

    public PRESENTER getPresenter() {
        return presenter;
    }

    public void setPresenter(PRESENTER presenter) {
        this.presenter = presenter;
    }

    public VIEW getView() {
        return view;
    }

    public void setView(VIEW view) {
        this.view = view;
    }

    public INTERACTOR getInteractor() {
        return interactor;
    }

    public void setInteractor(INTERACTOR interactor) {
        this.interactor = interactor;
    }

    public ScreenModule<?, ?> getModule() {
        return module;
    }

    /**
     * Joins the parts to each other and to the router of the module.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void bind(ScreenModule<?, ?> module) {
        this.module = module;
        ((Presenter) presenter).setView(view);
        presenter.setRouter((ROUTER) module.getRouter());
        presenter.setInteractor(interactor);
        presenter.setScreen(this);
        view.setPresenter(presenter);
        view.setScreen(this);
        interactor.setScreen(this);
    }

    public ARGUMENTS getArguments() {
        return presenter.getArguments();
    }

    public void setArguments(ARGUMENTS arguments) {
        // The presenter gets the arguments first, then the listeners in the order they were added.
        presenter.setArguments(arguments);
        for (LifecycleListener listener : lifecycleListeners) {
            listener.setArguments(arguments);
        }
    }

    public void setResultArguments(ResultScreenArguments arguments) {
        // Result arguments take the same path as arguments: the presenter first, then the
        // listeners.
        presenter.setResultArguments(arguments);
        for (LifecycleListener listener : lifecycleListeners) {
            listener.setResultArguments(arguments);
        }
    }

    /**
     * Called when the screen is pushed or set as root, before its view is built.
     */
    public void construct() {
        state = ScreenState.STATE_CONSTRUCTED;
    }

    /**
     * Called once the view is built and attached.
     */
    public void created() {
        state = ScreenState.STATE_CREATED;
        // The presenter runs before the listeners, so a listener's onCreate comes after
        // viewCreated.
        presenter.viewCreated();
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onCreate();
        }
    }

    public void showed() {
        // In showed, paused, hided and destroy the state is set first, and then the view, the
        // presenter and the listeners are told, in that order.
        state = ScreenState.STATE_SHOWED;
        view.showed();
        presenter.showed();
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onShowed();
        }
    }

    public void paused() {
        state = ScreenState.STATE_PAUSED;
        view.paused();
        presenter.paused();
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onPaused();
        }
    }

    public void hided() {
        state = ScreenState.STATE_HIDED;
        view.hided();
        presenter.hided();
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onHided();
        }
    }

    public void destroy() {
        state = ScreenState.STATE_DESTROYED;
        view.destroy();
        presenter.destroy();
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onDestroy();
        }
        // Cleared last, so the subscriptions stay live while the parts and listeners handle
        // destroy.
        disposables.clear();
    }

    /**
     * True once the view is built.
     */
    public boolean isConstructed() {
        // Asks the view, not the state field, because construct only records STATE_CONSTRUCTED.
        // The two can differ.
        return view.isConstructed();
    }

    /**
     * The last lifecycle step the router drove this screen through.
     */
    public ScreenState getState() {
        return state;
    }

    public boolean canGoBack() {
        // True for every screen that does not override this method.
        return true;
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void addLifecycleListener(LifecycleListener listener) {
        lifecycleListeners.add(listener);
    }

    public void removeLifecycleListener(LifecycleListener listener) {
        lifecycleListeners.remove(listener);
    }

    /**
     * Listens to the lifecycle and the arguments of a screen; every call is optional.
     */
    public interface LifecycleListener {
        default void setArguments(ScreenArguments arguments) {
        }

        default void setResultArguments(ResultScreenArguments arguments) {
        }

        default void onCreate() {
        }

        default void onShowed() {
        }

        default void onHided() {
        }

        default void onPaused() {
        }

        default void onDestroy() {
        }
    }

    public enum ScreenState {
        /**
         * The constants follow the order of the lifecycle methods above. getState returns
         * whichever was set last; nothing here checks that the steps come in this order.
         */
        STATE_NONE, STATE_CONSTRUCTED, STATE_CREATED, STATE_SHOWED, STATE_PAUSED, STATE_HIDED, STATE_DESTROYED
    }
}
