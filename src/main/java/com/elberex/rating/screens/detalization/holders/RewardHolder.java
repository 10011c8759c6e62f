/*
 * Binds one Reward to a list row with an icon, a new badge, a score label, a comment line and a
 * lock mark for rewards not yet awarded. A click sends the row's adapter position and current data
 * to the presenter, which must also implement OnRewardClickListener.
 */
package com.elberex.rating.screens.detalization.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elberex.commonresources.data.api.Image;
import com.elberex.core.R;
import com.elberex.core.data.Reward;
import com.elberex.core.screens.rewards_cmn.OnRewardClickListener;
import com.elberex.core.utils.StringUtils;
import com.elberex.core.view.BadgeView;
import com.elberex.core.view.image.ElberexImageView;
import com.elberex.screens.android.screen.list.ListPresenter;
import com.elberex.screens.android.screen.list.ScreenViewHolder;

import java.util.Locale;

public class RewardHolder<P extends ListPresenter<?, ?, ?, ?> & OnRewardClickListener>
        extends ScreenViewHolder<Reward, P> {

    private final ElberexImageView icon;
    private final BadgeView badge;
    private final TextView name;
    private final TextView comment;
    private final ImageView lockedReward;
    /**
     * One Image is reused across binds; each refresh overwrites its large icon before passing it
     * to the view.
     */
    private final Image image;

    RewardHolder(View itemView, P presenter) {
        super(itemView, presenter);

        icon = (ElberexImageView) itemView.findViewById(R.id.training_icon);
        badge = (BadgeView) itemView.findViewById(R.id.training_is_new);
        name = (TextView) itemView.findViewById(R.id.training_name);
        comment = (TextView) itemView.findViewById(R.id.training_comment);
        lockedReward = (ImageView) itemView.findViewById(com.elberex.rating.R.id.locked_reward);
        image = new Image();

        itemView.setOnClickListener(v -> getPresenter().onRewardItemClick(
                    getAbsoluteAdapterPosition(), getActualData()
                )
        );
    }

    @Override
    public void refreshState(Reward data) {
        // The row shows a fixed string resource, not the reward's own comment text; the reward's
        // comment only decides whether the line is visible.
        comment.setVisibility(View.VISIBLE);
        comment.setText(com.elberex.rating.R.string.achievements_comment_text);
        if (StringUtils.isEmpty(data.getComment())) {
            comment.setVisibility(View.GONE);
        }
        image.setLarge(data.getIcon());
        // Examples: awarded with 5 gives "+5", with 0 gives "0", with -3 gives "-3"; a reward not
        // yet awarded shows an empty label.
        String label = data.isAwarded() ?
                String.format(Locale.getDefault(), (data.getScores() > 0 ? "%+d" : "%d"), data.getScores()) :
                "" ;

        name.setText(label);

        icon.setImage(image);
        badge.setVisibility(data.isNew() ? View.VISIBLE : View.GONE);
        lockedReward.setVisibility(data.isAwarded() ? View.GONE : View.VISIBLE);
        // Rewards not yet awarded that have an icon get a translucent color filter. Otherwise the
        // filter is cleared, so a recycled row does not keep the previous reward's tint.
        if (!data.isAwarded() && data.getIcon() != null) {
            icon.setColorFilter(ContextCompat.getColor(icon.getContext(), com.elberex.rating.R.color.surfaceTransparent));
        } else {
            icon.setColorFilter(null);
        }
    }
}
