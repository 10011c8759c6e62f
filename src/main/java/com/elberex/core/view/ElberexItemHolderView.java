/*
 * Lays out one grid cell whose width is a share of the screen. That share is the screen's short
 * side in portrait or long side in landscape, halved in landscape dual-pane, minus the parent's
 * horizontal padding, divided by a fractional item count. onFinishInflate binds the four children
 * by id, so the inflated layout must contain them before measuring, laying out or calling the
 * setters. onMeasure makes the icon and badge square at the cell's inner width and may widen the
 * cell to fit a visible comment. onLayout puts the icon at the top-left, the badge at the
 * top-right corner, and centres the name below the icon with the comment just above it.
 */
package com.elberex.core.view;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ColorFilter;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.elberex.commonresources.data.api.Image;
import com.elberex.core.R;
import com.elberex.core.view.image.ElberexImageView;

public class ElberexItemHolderView extends FrameLayout {

    private ElberexImageView icon;
    private BadgeView badge;
    private TextView name, comment;
    /**
     * Read once at construction; onMeasure uses these metrics rather than the parent's measure
     * specs.
     */
    private final DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
    private final int itemPadding = getResources().getDimensionPixelSize(R.dimen.elberex_item_padding);

    /**
     * Fractional cell counts across the display for portrait and landscape. Example: a 1080-pixel
     * side with no parent padding and 3.5 gives cells about 308.6 wide.
     */
    private float phoneCount = 3.5f;
    private float tabletCount = 5.5f;
    private boolean isDualPane = false;

    public ElberexItemHolderView(@NonNull Context context) {
        super(context);
    }

    public ElberexItemHolderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ElberexItemHolderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ElberexItemHolderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Takes effect on the next measure pass; unlike setDualPane it requests no layout.
     */
    public void setPhoneCount(float phoneCount) {
        this.phoneCount = phoneCount;
    }

    /**
     * Takes a string resource id and makes the comment visible, so it counts in the next measure.
     */
    public void setComment(int hasComment) {
        comment.setVisibility(View.VISIBLE);
        comment.setText(hasComment);
    }

    public void setTabletCount(float tabletCount) {
        this.tabletCount = tabletCount;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        icon = findViewById(R.id.training_icon);
        badge = findViewById(R.id.training_is_new);
        name = findViewById(R.id.training_name);
        comment = findViewById(R.id.training_comment);
    }

    private boolean isPortrait() {
        return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final boolean isPortrait = isPortrait();
        final float itemCount = isPortrait ? phoneCount : tabletCount;
        final int displayWidth = displayMetrics.widthPixels, displayHeight = displayMetrics.heightPixels;
        // Taking the min or max makes the result independent of which side the metrics report as
        // the width.
        int displaySize = isPortrait ? Math.min(displayWidth, displayHeight) : Math.max(displayWidth, displayHeight);
        // Dual-pane halves the width only in landscape.
        if (!isPortrait && isDualPane) displaySize /= 2;
        // The parent must be a View, since its padding is read.
        final View parentView = (View) getParent();
        final float cellWidth = (displaySize - parentView.getPaddingLeft() - parentView.getPaddingRight()) / itemCount;
        comment.measure(WRAP_CONTENT, WRAP_CONTENT);
        // A visible comment wider than the inner width widens the whole cell to the comment width
        // plus padding on both sides; otherwise the cell keeps cellWidth. Example: cellWidth 100,
        // itemPadding 8 and a comment 90 wide give 90 > 84, so cellSize is 106.
        float cellSize = comment.getVisibility() != GONE && comment.getMeasuredWidth() > cellWidth - 2 * itemPadding ? comment.getMeasuredWidth() + 2 * itemPadding : cellWidth;
        int childSize = Math.round(cellSize - 2 * itemPadding);
        int childSpec = MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY);
        icon.measure(childSpec, childSpec);
        badge.measure(childSpec, childSpec);
        name.measure(childSpec, WRAP_CONTENT);
        // Height is the icon square, its top and bottom padding, a 16dp gap and the name. Example:
        // 84 + 16 + 32 (16dp at density 2) + 40 = 172.
        setMeasuredDimension((int) cellSize, childSize + 2 * itemPadding + dp(16) + name.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int iconLeft = itemPadding, iconTop = itemPadding,
                iconRight = iconLeft + icon.getMeasuredWidth(), iconBottom = iconTop + icon.getMeasuredHeight();
        icon.layout(iconLeft, iconTop, iconRight, iconBottom);

        final int w = getMeasuredWidth();
        // The badge sits flush in the top-right corner and ignores itemPadding.
        badge.layout(w - badge.getMeasuredWidth(), 0, w, badge.getMeasuredHeight());

        final int nameHalfWidth = (int) (name.getMeasuredWidth() / 2.0f);
        final int padding = dp(16);
        int nameTop = iconBottom + padding, nameBottom = nameTop + name.getMeasuredHeight();
        // Centres the name horizontally in the cell, 16dp below the icon.
        name.layout(w / 2 - nameHalfWidth, nameTop, w / 2 + nameHalfWidth, nameBottom);

        if (comment.getVisibility() != GONE) {
            int halfCommentWidth = (int) (name.getMeasuredWidth() / 2.0f);
            // The comment's bottom edge meets the name's top, so it overlaps the icon's lower edge
            // by its height minus 16dp.
            int commentTop = iconBottom - comment.getMeasuredHeight() + padding, commentBottom = iconBottom + padding;
            comment.layout(w / 2 - halfCommentWidth, commentTop, w / 2 + halfCommentWidth, commentBottom);
        }

    }

    public void setName(String name) {
        this.name.setText(name);
    }

    public void setIcon(Image image) {
        icon.setImage(image);
    }

    public void setIsNew(boolean isNew) {
        badge.setVisibility(isNew ? VISIBLE : GONE);
    }

    /**
     * Turns the colour resource id into a colour value before tinting the icon.
     */
    public void setIconColorFilter(@ColorRes int color) {
        icon.setColorFilter(ContextCompat.getColor(getContext(), color));
    }

    public void setIconColorFilter(ColorFilter filter) {
        icon.setColorFilter(filter);
    }

    /**
     * Requests a layout so the new width takes effect right away.
     */
    public void setDualPane(boolean isDualPane) {
        this.isDualPane = isDualPane;
        requestLayout();
    }

    public void hideComment() {
        comment.setVisibility(GONE);
    }
}
