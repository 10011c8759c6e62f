/*
 * Binds a HeaderComponent row as a plain title whose color depends on the component's type.
 */
package com.elberex.core.screens.material_list;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elberex.core.R;
import com.elberex.core.data.HeaderComponent;
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder;
import com.elberex.screens.types.base.presenter.Presenter;

public class LevelHolder extends ExpandableViewHolder<Presenter<?, ?, ?, ?>> {

    private final TextView title;
    private HeaderComponent group;

    public LevelHolder(View itemView, Presenter<?, ?, ?, ?> presenter) {
        super(itemView, presenter);

        title = itemView.findViewById(R.id.title);
    }

    @Override
    public void refreshState(Object item) {
        this.group = (HeaderComponent) item;
        // Type 0 gets the headline color; every other type value gets the section color.
        if(group.getType() == 0) {
            title.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.headline_text));
        } else {
            title.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.section_text));
        }
        title.setText(group.getName());
    }

}
