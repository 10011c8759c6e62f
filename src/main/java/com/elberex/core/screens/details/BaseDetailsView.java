/*
 * Wraps a subclass's content view in a common details layout that holds a content container, an
 * empty panel with refresh and support controls, an optional placeholder, and a toolbar. The
 * presenter switches among three states through this class: placeholder while fetching, container
 * when loaded, and empty when loading failed. The wrapper layout, not the subclass view, is what
 * gets attached to and removed from the screen container. Clicks on support, refresh and toolbar
 * navigation are forwarded to the presenter.
 */
package com.elberex.core.screens.details;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elberex.core.R;
import com.elberex.core.services.Notifier;
import com.elberex.core.view.ElberexToolbar;
import com.elberex.screens.Screen;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.android.screenoptions.OptionValue;
import com.elberex.screens.android.screenoptions.ScreenOptions;

/**
 * Base android view for material details
 */

public abstract class BaseDetailsView<T extends BaseDetailsPresenter<?, ?, ?, ?>> extends AndroidView<T> {

    // State
    private String title;
    // Containers and views
    private ViewGroup placeHolder;
    protected View empty;
    private ViewGroup container;
    private View refresh;
    private View supportText;
    private View support;
    /**
     * This is the inflated wrapper; getRoot() is the subclass content, which is placed inside
     * container.
     */
    private ViewGroup root;


    @Override
    public void initAndroidView(final ViewGroup rootContainer, final View root, final Activity activity) {
        super.initAndroidView(rootContainer, root, activity);

        // Inflated without attaching; addToContainer() attaches it later.
        this.root = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.screen_details_common, rootContainer, false);
        container = this.root.findViewById(R.id.container);
        empty = this.root.findViewById(R.id.empty);
        support = this.root.findViewById(R.id.support);
        supportText = this.root.findViewById(R.id.support_text);
        support.setOnClickListener(v -> getPresenter().onSupportClick());
        refresh = this.root.findViewById(R.id.refresh);
        refresh.setOnClickListener(v -> getPresenter().onRefreshClick());
        // The empty panel starts hidden until the presenter reports a load result.
        empty.setVisibility(View.GONE);
        placeHolder = this.root.findViewById(R.id.placeholder);
        // Hierarchy
        container.addView(getRoot());

        ElberexToolbar toolbar = this.root.findViewById(R.id.details_toolbar);
        toolbar.setNavigationOnClickListener(v -> getPresenter().back());

        // A placeholder layout is inflated and shown only when a subclass returns a nonzero id;
        // otherwise the placeholder group stays empty.
        if (getPlaceHolderLayoutId() != 0) {
            setPlaceHolder(getPlaceHolderLayoutId());
            showPlaceHolder();
        }
    }

    @Override
    public void addToContainer(ViewGroup container) {
        // Adds the wrapper layout, so the toolbar and state panels come along with the content.
        container.addView(root);
    }

    @Override
    public void removeFromContainer(ViewGroup container) {
        container.removeView(root);
    }

    /**
     * Zero means there is no placeholder layout.
     */
    public int getPlaceHolderLayoutId() {
        return 0;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(final String title) {
        this.title = title;

        super.setTitle(title);
    }

    public void onDataLoaded() {
        placeHolder.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);

        container.setVisibility(View.VISIBLE);
        // The action bar is shown only if the screen's options do not disable it and the screen is
        // currently showed; a screen annotated with a disabled action bar keeps it hidden.
        if (isActionBarEnabled() && getActionBar() != null && getScreen().getState()==Screen.ScreenState.STATE_SHOWED) {
            getActionBar().show();
        }
    }

    public void onDataNotLoaded() {

        placeHolder.setVisibility(View.GONE);
        empty.setVisibility(View.VISIBLE);

        container.setVisibility(View.GONE);
        // Hiding skips the options check, so an action bar is hidden whatever the options say.
        if (getActionBar() != null && getScreen().getState()==Screen.ScreenState.STATE_SHOWED) {
            getActionBar().hide();
        }
    }

    public void setTitleNothingHere() {
        // Goes through this class's setTitle(), so getTitle() also returns the message.
        setTitle(getContext().getString(R.string.common_nothing_here_error_text));
    }

    /**
     * Shows refresh button
     */
    public void showRefreshButton() {
        refresh.setVisibility(View.VISIBLE);
        supportText.setVisibility(View.GONE);
        support.setVisibility(View.GONE);
    }

    public void showSupportButton() {
        refresh.setVisibility(View.GONE);
        supportText.setVisibility(View.VISIBLE);
        support.setVisibility(View.VISIBLE);
    }

    public void showNoNetworkToast() {
        Notifier.notify(getRoot(),
                R.string.common_internet_connect_error_alert_text,
                Notifier.Length.LONG);
    }

    /**
     * The support text stays visible; only the buttons are hidden.
     */
    public void hideSupportButtons() {
        refresh.setVisibility(View.GONE);
        supportText.setVisibility(View.VISIBLE);
        support.setVisibility(View.GONE);
    }

    private void setPlaceHolder(int layoutId) {
        // Passing placeHolder as the parent attaches the inflated layout to it.
        LayoutInflater.from(getActivity()).inflate(layoutId, placeHolder);
    }

    public void showPlaceHolder() {
        placeHolder.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);

        container.setVisibility(View.GONE);
    }

    /**
     * The presenter calls this before every branch; with the empty panel made visible here,
     * onDataLoaded() and showPlaceHolder() hide it again.
     */
    public void hidePlaceHolder() {
        if (placeHolder != null) {
            placeHolder.setVisibility(View.GONE);
        }
        empty.setVisibility(View.VISIBLE);
    }

    private boolean isActionBarEnabled() {
        ScreenOptions screenOptions = getScreen().getClass().getAnnotation(ScreenOptions.class);

        // A screen without the annotation counts as having the action bar enabled.
        return (screenOptions == null || screenOptions.hasActionBar() != OptionValue.DISABLED);
    }
}
