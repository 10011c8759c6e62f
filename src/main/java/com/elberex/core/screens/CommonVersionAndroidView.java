/*
 * Wraps each screen's main view in a common layout with a background image. initAndroidView
 * inflates the wrapper and keeps its background image view. onRootInitialized places the main view
 * inside the wrapper's container. addToContainer attaches the wrapper, not the main view, to the
 * screen root, and getRoot returns that wrapper.
 */
package com.elberex.core.screens;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.elberex.core.R;
import com.elberex.core.view.ElberexAuthorizationCropImageView;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.types.base.presenter.Presenter;

public abstract class CommonVersionAndroidView<PRESENTER extends Presenter<?,?,?,?>> extends AndroidView<PRESENTER> {

    private ViewGroup root;
    private ElberexAuthorizationCropImageView backgroundImage;

    @Override
    public void initAndroidView(ViewGroup screenRoot, View mainView, @NonNull Activity activity) {
        // The wrapper is inflated without being attached to screenRoot; addToContainer attaches it
        // later. Both fields are set before the super call, so getRoot already returns the wrapper
        // while that call runs.
        root = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.screen_version_common, screenRoot, false);
        backgroundImage = root.findViewById(R.id.background_image);
        super.initAndroidView(screenRoot, mainView, activity);
    }

    @Override
    public void onRootInitialized(View mainView) {
        super.onRootInitialized(mainView);
        ViewGroup container = root.findViewById(R.id.container);
        container.addView(mainView);
    }

    @Override
    public void addToContainer(ViewGroup screenRoot) {
        screenRoot.addView(getRoot());
    }

    @Override
    public ViewGroup getRoot() {
        return root;
    }

    public void setBackground(@DrawableRes int id) {
        // Works only after initAndroidView, since backgroundImage is null before it.
        backgroundImage.setImageResource(id);
    }

    public void setRelativePosition(String position) {
        backgroundImage.setRelativePosition(position);
    }
}
