/*
 * Inflates the select-material layout and colours its empty-state view according to whether the
 * device is a tablet.
 */
package com.elberex.results.screens.select_material;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.elberex.core.di.annotations.IsTablet;
import com.elberex.results.R;
import com.elberex.screens.android.screen.base.AndroidView;

import javax.inject.Inject;

public class SelectMaterialAndroidView extends AndroidView<SelectMaterialPresenter> {

    private final boolean isTablet;

    @Inject
    public SelectMaterialAndroidView(@IsTablet boolean isTablet) {
        this.isTablet = isTablet;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_select_material;
    }

    @Override
    protected void bindView(View root) {
        // Tablets get the background colour and other devices get the surface colour.
        View view = root.findViewById(R.id.empty);
        view.setBackgroundColor(ContextCompat.getColor(getContext(),
                isTablet ? R.color.background : R.color.surface));
    }
}
