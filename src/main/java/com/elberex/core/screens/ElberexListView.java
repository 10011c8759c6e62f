/*
 * Links a list screen's RecyclerView to the activity toolbar, so the toolbar can follow list
 * scrolling while the screen is shown. The toolbar is found in bindView, attached with scrolling
 * on in showed, and detached in hided. Each use checks for a null toolbar, since the activity may
 * have none.
 */
package com.elberex.core.screens;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elberex.core.R;
import com.elberex.core.view.ElberexToolbar;
import com.elberex.screens.android.screen.list.AndroidListView;
import com.elberex.screens.android.screen.list.ListPresenter;

public abstract class ElberexListView<PRESENTER extends ListPresenter<?,?,?,?>, ADAPTER extends RecyclerView.Adapter<?>> extends AndroidListView<PRESENTER, ADAPTER> {

    private ElberexToolbar toolbar;

    @Override
    protected void bindView(View view) {
        super.bindView(view);
        // The cast throws ClassCastException if the host activity is not an AppCompatActivity.
        toolbar = ((AppCompatActivity) getActivity()).findViewById(R.id.toolbar);
    }

    @Override
    public void showed() {
        super.showed();
       if (toolbar != null) {
           toolbar.setRecyclerView(getRecyclerView());
           toolbar.setScrollEnabled(true);
       }
    }

    @Override
    public void hided() {
        super.hided();
        // Detaching here stops the toolbar from tracking this list once the screen is hidden.
        removeRecyclerFromToolbar();
    }

    public void setScrolableEnable(boolean enable) {
        if (toolbar != null) {
            toolbar.setScrollEnabled(enable);
        }
    }

    private void removeRecyclerFromToolbar() {
        if (toolbar != null) {
            toolbar.removeRecyclerView(getRecyclerView());
        }
    }
}
