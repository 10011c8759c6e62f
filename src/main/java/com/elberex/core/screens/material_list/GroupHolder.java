/*
 * Binds a group header row from a MaterialGroupBean. The row shows a status-styled title with the
 * group's count and an expand button. A click on the button passes the holder's current expanded
 * state and adapter position to the presenter. The presenter decides the change, and setExpanded()
 * then updates the button label.
 */
package com.elberex.core.screens.material_list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.elberex.commonresources.views.StatusTextView;
import com.elberex.core.ExtensionsKt;
import com.elberex.core.R;
import com.elberex.core.data.MaterialGroupBean;
import com.elberex.core.providers.CommonResourcesStringProvider;
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder;

public class GroupHolder<PRESENTER extends MaterialCommonListPresenter<?, ?, ?, ?>> extends ExpandableViewHolder<PRESENTER> {

    private final StatusTextView title;
    private final TextView expand;

    public GroupHolder(View itemView, PRESENTER presenter) {
        super(itemView, presenter);

        title = itemView.findViewById(R.id.title);
        title.setStringProvider(new CommonResourcesStringProvider(itemView.getContext()));
        expand = itemView.findViewById(R.id.expand);
        // The holder does not toggle itself here; it reports the state before the click.
        expand.setOnClickListener(v -> getPresenter().onExpandClick(isExpanded(), getAdapterPosition()));
    }

    @Override
    public void refreshState(Object item) {
        final MaterialGroupBean group = (MaterialGroupBean) item;

        // The bean's status is converted through ExtensionsKt.toStatusMaterial() to style the
        // title.
        title.setStatus(ExtensionsKt.toStatusMaterial(group.status));

        // Only these three statuses set text; any other value leaves the title text as it was.
        switch (group.status) {
            case NOT_PASSED_YET:
                // The count fills the format string, so a count of 3 is inserted where the
                // resource expects a number.
                title.setText(string(R.string.myresults_not_yet_passed_course_status_text_android, group.count));
                break;
            case FAILED:
                title.setText(itemView.getContext().getResources().getString(R.string.myresults_failed_course_status_text_android, group.count));
                break;
            case PASSED:
                title.setText(itemView.getContext().getResources().getString(R.string.myresults_passed_course_status_text_android, group.count));
                break;
        }

        // Whether the button appears comes from the base holder's canExpand().
        expand.setVisibility(canExpand() ? View.VISIBLE : View.GONE);
    }

    private String string(@StringRes int id) {
        return itemView.getContext().getResources().getString(id);
    }

    private String string(@StringRes int id, int value) {
        return itemView.getContext().getResources().getString(id, value);
    }

    @Override
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);

        // The label names the next action: an expanded group shows roll up, a collapsed one shows
        // expand.
        expand.setText(string(expanded ? R.string.common_roll_up_button : R.string.common_expand_button));
    }
}
