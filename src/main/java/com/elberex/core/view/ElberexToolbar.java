/*
 * Toolbar with a logo view that is hidden for titles longer than 26 characters, and that uses taps
 * to scroll one or two registered RecyclerViews back to the top. A tap on the right half scrolls
 * the right list, or the left list if no right list is set. A tap on the left half scrolls the
 * left list. Touch events within 300 ms of the last accepted one are dropped. A listener, when
 * set, is told of each setVisibility call.
 */
package com.elberex.core.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.elberex.commonresources.data.api.Image;
import com.elberex.core.R;
import com.elberex.core.utils.svg.GlideApp;

public class ElberexToolbar extends Toolbar {


    interface OnVisibilityChangeListener {
        void onVisibilityChanged(int visibility);
    }

    public ElberexToolbar(Context context) {
        super(context);
    }

    public ElberexToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElberexToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private ImageView logoView;

    /**
     * Loads the image's origin URL into the logo view with Glide, and does nothing when the image
     * has no origin or the layout has no logo view.
     */
    public void setLogo(Image logo) {
        if (logo.getOrigin() != null && logoView != null)
            GlideApp.with(getContext())
                    .load(logo.getOrigin().getUrl())
                    .into(logoView);
    }

    public void showLogo() {
        if (logoView != null)
            logoView.setVisibility(View.VISIBLE);
    }

    public void hideLogo() {
        if (logoView != null)
            logoView.setVisibility(View.GONE);
    }

    @Override
    public void setLogo(Drawable logo) {
        if (logoView != null) {
            logoView.setImageDrawable(logo);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);

        if (title != null) {
            // Titles over 26 characters hide the logo and shorter ones show it; a null title
            // leaves the logo as it is.
            if (title.length() > 26) {
                hideLogo();
            } else {
                showLogo();
            }
        }
    }

    /**
     * The first list given becomes the left one, and later lists go to the right slot while a left
     * one exists. Example: registering A then B gives left A and right B; a third list C replaces
     * B.
     */
    public void setRecyclerView (RecyclerView recyclerView) {
        if (leftList != null && recyclerView != null) {
            rightList = recyclerView;
        } else if (recyclerView != null) {
            leftList = recyclerView;
        }
    }

    /**
     * The right slot is checked first, and a list that matches neither slot is ignored.
     */
    public void removeRecyclerView (RecyclerView recyclerView) {
        if (rightList != null && rightList.equals(recyclerView)) {
            rightList = null;
        } else if (leftList != null && leftList.equals(recyclerView)) {
            leftList = null;
        }
    }

    private boolean scrollEnabled = true;

    private OnVisibilityChangeListener visibilityChangeListener;

    private long lastClickTime = 0;

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibilityChangeListener != null) visibilityChangeListener.onVisibilityChanged(visibility);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // logoView stays null when the layout has no view with this id; every logo method checks
        // for that.
        logoView = findViewById(R.id.company_logo);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // A rejected event does not reset the timer, so the 300 ms window runs from the last
        // accepted event.
        if (System.currentTimeMillis() - lastClickTime < 300)
            return false;
        lastClickTime = System.currentTimeMillis();
        // Scrolling runs for each accepted event before the toolbar's own touch handling.
        menuClicked(event);
        return super.onTouchEvent(event);
    }

    public void setVisibilityChangeListener(OnVisibilityChangeListener visibilityChangeListener) {
        this.visibilityChangeListener = visibilityChangeListener;
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    private void menuClicked(final MotionEvent event) {
        // Disabling scroll stops only the list scrolling; the 300 ms filter still applies.
        if (!scrollEnabled) return;
        float x = event.getX();
        // A tap exactly at the midpoint counts as the right half.
        float leftSide = getWidth() / 2f;
        if (x >= leftSide && rightList != null) {
            rightList.smoothScrollToPosition(0);
            return;
        }

        if (x >= leftSide && rightList == null) {
            if (leftList != null) {
                leftList.smoothScrollToPosition(0);
                return;
            }
        }

        if (x < leftSide && leftList != null) {
            leftList.smoothScrollToPosition(0);
        }
    }

    private RecyclerView leftList, rightList;
}
