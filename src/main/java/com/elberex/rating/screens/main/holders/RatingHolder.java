/*
 * Binds one rating row: refreshState copies a RatingItem's rating into the order label, medal
 * image, name, pluralized score text and avatar, and a row click reports the bound rating and user
 * ids to the presenter. Rows ranked 1 to 3 show a medal image in place of the numeric order.
 */
package com.elberex.rating.screens.main.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elberex.core.view.ThrottleFirstClickListener;
import com.elberex.core.view.image.ElberexImageView;
import com.elberex.core.view.image.ErrorDesc;
import com.elberex.rating.R;
import com.elberex.rating.data.beans.Rating;
import com.elberex.rating.screens.main.RatingMainPresenter;
import com.elberex.screens.android.screen.list.ScreenViewHolder;

/**
 * Rating holder
 */
public class RatingHolder extends ScreenViewHolder<RatingItem, RatingMainPresenter> {

    private final ImageView avatarPlaceholder;

    private final ElberexImageView avatar;

    private final TextView name;

    private final TextView scores;

    private final TextView order;

    public RatingHolder(View itemView, RatingMainPresenter presenter) {
        super(itemView, presenter);

        this.order = itemView.findViewById(R.id.order);
        this.avatarPlaceholder = itemView.findViewById(R.id.avatar_placeholder);
        this.avatar = itemView.findViewById(R.id.avatar);
        this.name = itemView.findViewById(R.id.name);
        this.scores = itemView.findViewById(R.id.scores);

        // The ids are read through getActualData() at click time rather than captured here, so the
        // click reports whichever item is bound to this holder at that moment.
        itemView.setOnClickListener(new ThrottleFirstClickListener(v -> getPresenter().onDetalizationClick(getActualData().getRating().getRatingId(), getActualData().getRating().getUserId())));
    }

    @Override
    public void refreshState(RatingItem data) {
        final Rating rating = data.getRating();

        itemView.setSelected(data.isSelected());

        // The current user's row gets a different error drawable for its avatar than every other
        // row.
        if (rating.isCurrentUser()) {
            avatar.setErrorDesc(new ErrorDesc(R.drawable.ic_avatar_dark));
        } else {
            avatar.setErrorDesc(new ErrorDesc(R.drawable.ic_avatar_stub));
        }

        // Both views are reset before the switch because only the default branch changes
        // visibility; a holder refreshed from rank 7 to rank 2 would otherwise keep its medal
        // hidden.
        avatarPlaceholder.setVisibility(View.VISIBLE);
        order.setVisibility(View.GONE);

        switch (rating.getOrder()) {
            case RATING_FIRST: {
                avatarPlaceholder.setImageResource(R.drawable.gold);
                break;
            }
            case RATING_SECOND: {
                avatarPlaceholder.setImageResource(R.drawable.silver);
                break;
            }
            case RATING_THIRD: {
                avatarPlaceholder.setImageResource(R.drawable.bronze);
                break;
            }
            default: {
                avatarPlaceholder.setVisibility(View.GONE);
                this.order.setVisibility(View.VISIBLE);
                break;
            }
        }

        // The text is set for every rank, even on medal rows where the label is hidden; order 12
        // becomes "12.".
        order.setText(String.format("%s.", rating.getOrder()));
        name.setText(rating.getName());
        // The points value selects the plural form and also fills the format argument.
        scores.setText(scores.getContext().getResources().getQuantityString(R.plurals.achievements_scores, rating.getPoints(), rating.getPoints()));
        avatar.setImage(rating.getImage());
    }

    public static final int RATING_FIRST = 1;
    public static final int RATING_SECOND = 2;
    public static final int RATING_THIRD = 3;
    public static final int RATING_FOURTH = 4;
}
