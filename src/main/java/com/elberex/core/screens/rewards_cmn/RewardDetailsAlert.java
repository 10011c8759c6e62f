/*
 * Shows one reward in a dialog with its icon, name, linked description, score, optional comment,
 * award date and an optional reject button. Each show call builds the layout once through prepare,
 * opens the window, then fills the views through setItem, so one instance can be shown again for
 * another reward. The time handler formats the award date, and the deep link handler renders the
 * description and closes the dialog through its callback. The dialog closes when the positive
 * button or the content root is tapped.
 */
package com.elberex.core.screens.rewards_cmn;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.elberex.commonresources.data.api.Image;
import com.elberex.core.R;
import com.elberex.core.data.Reward;
import com.elberex.core.services.time.TimeHandler;
import com.elberex.core.utils.DeepLinkHandler;
import com.elberex.core.utils.StringUtils;
import com.elberex.core.view.image.ElberexImageView;

import java.util.Locale;

public class RewardDetailsAlert extends Dialog {

    private ElberexImageView image;
    private TextView title;
    private TextView description;
    private TextView scores;
    private TextView comment;
    private TextView received, received_date;
    private ImageView lockedReward;
    private TextView cancelAward;

    public RewardDetailsAlert(final Context context,
                              final TimeHandler timeHandler,
                              final DeepLinkHandler deepLinkHandler) {
        super(context);
        this.timeHandler = timeHandler;
        this.deepLinkHandler = deepLinkHandler;
    }

    public RewardDetailsAlert(final Context context,
                              final int themeResId,
                              final TimeHandler timeHandler,
                              final DeepLinkHandler deepLinkHandler) {
        super(context, themeResId);
        this.timeHandler = timeHandler;
        this.deepLinkHandler = deepLinkHandler;
    }

    public RewardDetailsAlert(final Context context,
                              final boolean cancelable,
                              final DialogInterface.OnCancelListener cancelListener,
                              final TimeHandler timeHandler,
                              final DeepLinkHandler deepLinkHandler) {
        super(context, cancelable, cancelListener);
        this.timeHandler = timeHandler;
        this.deepLinkHandler = deepLinkHandler;
    }

    /**
     * Inflates the layout and caches its views; requestWindowFeature has to come before
     * setContentView, because Android rejects feature requests once content is set.
     */
    private void prepare() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_reward_details);

        lockedReward = findViewById(R.id.locked_reward);
        image = findViewById(R.id.image);
        title = findViewById(R.id.title);
        description = findViewById(R.id.description);
        scores = findViewById(R.id.scores);
        received = findViewById(R.id.received);
        received_date = findViewById(R.id.received_date);
        comment = findViewById(R.id.comment);
        cancelAward = findViewById(R.id.cancel);
        findViewById(R.id.positive).setOnClickListener(v -> dismiss());

        // The content root also dismisses on a tap, so clicks that reach the root close the dialog
        // as well as the positive button.
        findViewById(android.R.id.content).setOnClickListener(v -> dismiss());
    }

    /**
     * Passes resource id 0, which makes setItem hide the reject button, so this overload never
     * offers rejection.
     */
    public void show(final Reward badge) {
        show(badge, 0, null);
    }

    /**
     * Views are looked up on the first call only, so one instance can be shown again with a new
     * reward; setItem runs after super.show() because the views must exist first.
     */
    public void show(final Reward badge, final int resCancelText, View.OnClickListener onCancelClickListener) {
        if (title == null) {
            prepare();
        }
        super.show();
        setItem(badge, resCancelText, onCancelClickListener);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the default window background with a transparent one, leaving only what the
        // layout draws visible.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Every constructor sets both handlers, and only setItem reads them.
     */
    private final TimeHandler timeHandler;
    private final DeepLinkHandler deepLinkHandler;

    /**
     * Requires prepare to have run, since it writes to the cached views, and a non-null reward;
     * most views are set on each call, replacing values left by an earlier reward.
     */
    public void setItem(final Reward badge, final int resId, final View.OnClickListener listener) {
        final Image imageObject = new Image();
        imageObject.setMedium(badge.getIcon());

        // The lock overlay is visible exactly when the reward is not awarded.
        lockedReward.setVisibility(badge.isAwarded() ? View.GONE : View.VISIBLE);
        image.setImage(imageObject);
        title.setText(badge.getName());
        // The description is parsed as HTML before the handler places it in the view; the callback
        // handed over closes the dialog and returns null.
        deepLinkHandler.handle(description, Html.fromHtml(badge.getDescription()), () -> { dismiss(); return null; });

        {
            final int scoresCount = badge.getScores();
            scores.requestFocus();

            // A count of 5 yields "+" followed by the plural text for 5; counts of 0 or below get
            // no prefix.
            String scoretext = String.format(
                            Locale.getDefault(),
                            "%s%s", scoresCount > 0 ? "+" : "",
                            getContext().getResources().getQuantityString(R.plurals.achievements_scores, scoresCount, scoresCount));
            scores.setText(scoretext);
        }

        if (StringUtils.isEmpty(badge.getComment())) {
            comment.setVisibility(View.GONE);
        } else {
            comment.setVisibility(View.VISIBLE);
            comment.setText(badge.getComment());
        }

        // The reject button appears only when the caller gives a non-zero text resource and the
        // reward allows rejection; otherwise it is hidden.
        if (resId != 0 && badge.getCanReject()) {
            cancelAward.setVisibility(View.VISIBLE);
            cancelAward.setText(resId);
            cancelAward.setOnClickListener(listener);
        } else {
            cancelAward.setVisibility(View.GONE);
        }

        // check award status
        if (badge.isAwarded()) {
            received.setVisibility(View.VISIBLE);
            received_date.setText(timeHandler.getFormattedDate(badge.getAwardDate()));
            // Clearing the filter matters because the instance is reused, and an earlier unawarded
            // reward may have left its tint on the image.
            image.setColorFilter(null);
        } else {
            received.setVisibility(View.GONE);
            // Only unawarded rewards that have an icon get the tint.
            if (badge.getIcon() != null)
                image.setColorFilter(getContext().getResources().getColor(R.color.surfaceTransparent));
        }
    }
}
