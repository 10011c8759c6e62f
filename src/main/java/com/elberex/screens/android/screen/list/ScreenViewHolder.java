/*
 * View holder that keeps the presenter given at creation and the item last bound to it.
 * ListAdapter binds through setData, which stores the item and then asks the subclass to render
 * it.
 */
package com.elberex.screens.android.screen.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elberex.screens.types.base.presenter.Presenter;

public abstract class ScreenViewHolder<DATA, PRESENTER extends Presenter<?, ?, ?, ?>> extends RecyclerView.ViewHolder {

    private final PRESENTER presenter;
    private DATA actualData;


    public ScreenViewHolder(View v, PRESENTER presenter) {
        super(v);
        this.presenter = presenter;
    }

    public PRESENTER getPresenter() {
        return presenter;
    }

    abstract public void refreshState(DATA data);

    public void setData(DATA data) {
        // Stored before refreshState runs, so getActualData already returns the new item while the
        // state is refreshed and afterwards.
        actualData = data;
        refreshState(actualData);
    }

    public DATA getActualData() {
        return actualData;
    }
}
