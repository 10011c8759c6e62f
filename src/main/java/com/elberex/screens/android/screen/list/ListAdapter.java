/*
 * Base RecyclerView adapter that passes the presenter it was built with to every view holder it
 * creates. It binds a position by fetching that position's item through getItem and handing it to
 * the holder's setData. With stable ids on, item ids come from the items' hash codes.
 */
package com.elberex.screens.android.screen.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.elberex.screens.types.base.presenter.Presenter;

public abstract class ListAdapter<PRESENTER extends Presenter<?, ?, ?, ?>, DATA,
        VIEWHOLDER extends ScreenViewHolder<DATA, PRESENTER>>
        extends RecyclerView.Adapter<VIEWHOLDER> {

    private final PRESENTER presenter;

    public ListAdapter(PRESENTER presenter) {
        this.presenter = presenter;
    }

    @Override
    public final VIEWHOLDER onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent, viewType, presenter);
    }

    protected abstract VIEWHOLDER onCreateViewHolder(ViewGroup parent, int viewType,
                                                     PRESENTER presenter);

    protected abstract DATA getItem(int position);

    @Override
    public void onBindViewHolder(VIEWHOLDER holder, int position) {
        DATA data = getItem(position);
        holder.setData(data);
    }

    protected PRESENTER getPresenter() {
        return presenter;
    }

    @Override
    public long getItemId(int position) {
        // Ids come from hashCode only when stable ids are enabled and the item is non-null;
        // otherwise the base RecyclerView id is used. Equal items therefore share an id.
        if (hasStableIds()) {
            DATA item = getItem(position);
            if (item != null) {
                return item.hashCode();
            }
        }
        return super.getItemId(position);
    }

    protected View inflateView(ViewGroup parent, @LayoutRes int layout) {
        // The parent supplies layout parameters only; the view is not attached, because
        // RecyclerView adds holder views itself.
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }
}
